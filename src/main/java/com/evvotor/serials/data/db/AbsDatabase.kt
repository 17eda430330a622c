/*
 * Room database for the app's local data, with eight entity tables, one DAO getter per table and a
 * lazily built single instance. getDatabase opens the "tv-serials" file with a migration for every
 * step from version 1 up to 11, so an install on any earlier version is upgraded in place. Only
 * the 7→8 and 10→11 steps change the schema. The other steps have empty bodies and only complete
 * the chain.
 */
package com.evvotor.serials.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.evvotor.serials.data.db.dao.DownloadDAO
import com.evvotor.serials.data.db.dao.FavoriteDAO
import com.evvotor.serials.data.db.dao.PlaylistDAO
import com.evvotor.serials.data.db.dao.PlaylistMoviesDAO
import com.evvotor.serials.data.db.dao.UserDAO
import com.evvotor.serials.data.db.dao.ViewedDAO
import com.evvotor.serials.data.db.dao.WatchLaterDAO
import com.evvotor.serials.data.db.dao.WatchingDAO
import com.evvotor.serials.data.db.model.download.DownloadModel
import com.evvotor.serials.data.db.model.favorite.FavoriteModel
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.playlist.VideoModel
import com.evvotor.serials.data.db.model.user.UserModel
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel

/**
 * The version must equal the end version of the last migration, 11. With exportSchema false, Room
 * writes no schema file.
 */
@Database(
    entities = [
        UserModel::class,
        WatchingModel::class,
        FavoriteModel::class,
        WatchLaterModel::class,
        DownloadModel::class,
        ViewedModel::class,
        PlaylistModel::class,
        VideoModel::class
    ],
    version = 11,
    exportSchema = false
)
abstract class AbsDatabase : RoomDatabase() {

    abstract fun userDAO(): UserDAO

    abstract fun watchingDAO(): WatchingDAO

    abstract fun favoriteDAO(): FavoriteDAO

    abstract fun watchLaterDAO(): WatchLaterDAO

    abstract fun downloadDAO(): DownloadDAO

    abstract fun viewedDAO(): ViewedDAO

    abstract fun playListDAO(): PlaylistDAO

    abstract fun playListMoviesDAO(): PlaylistMoviesDAO

    companion object {

        /**
         * Holds the one built database; it stays null until the first getDatabase call.
         */
        private var sInstance: AbsDatabase? = null

        /**
         * Builds the database only when no instance exists yet, then returns the stored one. On
         * later calls the context argument is ignored.
         */
        fun getDatabase(context: Context): AbsDatabase {
            if (sInstance == null) {
                // Keeps only the application context. allowMainThreadQueries below lets DAO calls
                // run on the UI thread without Room throwing.
                sInstance = Room.databaseBuilder(
                    context.applicationContext,
                    AbsDatabase::class.java,
                    "tv-serials"
                )
                    .addMigrations(
                        MIGRATION_1_2,
                        MIGRATION_2_3,
                        MIGRATION_3_4,
                        MIGRATION_4_5,
                        MIGRATION_5_6,
                        MIGRATION_6_7,
                        MIGRATION_7_8,
                        MIGRATION_8_9,
                        MIGRATION_9_10,
                        MIGRATION_10_11
                    )
                    .allowMainThreadQueries()
                    .build()

            }
            // The cast succeeds because the branch above assigns sInstance whenever it was null.
            return sInstance as AbsDatabase
        }
    }
}

/**
 * No-op step that leaves the schema unchanged. Room needs a migration for each version jump it
 * crosses, and the other empty migrations serve the same purpose.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {

    }
}

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {

    }
}

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {

    }
}

val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {

    }
}

val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {

    }
}

val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {

    }
}

/**
 * Rebuilds the watching table by copying. It creates watching_new with the new columns, copies the
 * rows, drops the old table and renames the new one into place.
 */
val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE `watching_new` (`id` INTEGER NOT NULL, `imageURL` TEXT NOT NULL, `videoUrl` TEXT NOT NULL, `name` TEXT NOT NULL, `nameSeason` TEXT NOT NULL, `nameSeria` TEXT NOT NULL, `time` TEXT NOT NULL, `timeInLong` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // If the old table has two rows with the same videoUrl, the insert below violates this
        // unique index and the migration throws.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_watching_videoUrl` ON `watching_new` (`videoUrl`)")
        // The old description column fills both nameSeria and nameSeason, so after the upgrade
        // both columns hold the same text.
        database.execSQL("INSERT INTO watching_new (nameSeria, nameSeason, imageURL, time, timeInLong, id, videoUrl, name) SELECT description, description, imageURL, time, timeInLong, id, videoUrl, name FROM watching")
        // Dropping the old table first frees the name watching; the videoUrl index stays attached
        // to the renamed table.
        database.execSQL("DROP TABLE watching")
        database.execSQL("ALTER TABLE watching_new RENAME TO watching")
    }
}

val MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {

    }
}

val MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {

    }
}

val MIGRATION_10_11 = object : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets this step run on a database that already has some of these tables.
        // Existing tables are kept as they are, not altered.
        database.execSQL("CREATE TABLE IF NOT EXISTS `viewed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `imageURL` TEXT, `videoUrl` TEXT, `name` TEXT, `nameSeason` TEXT, `nameSeria` TEXT, `isViewing` INTEGER)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER NOT NULL, `imageURL` TEXT NOT NULL, `videoUrl` TEXT NOT NULL, `name` TEXT NOT NULL, `nameSeason` TEXT NOT NULL, `nameSeria` TEXT NOT NULL, PRIMARY KEY(`id`))")
        database.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER NOT NULL, `serialName` TEXT NOT NULL, `seasonName` TEXT NOT NULL, `imageURL` TEXT NOT NULL, PRIMARY KEY(`id`))")
        database.execSQL("CREATE TABLE IF NOT EXISTS `watch_later` (`id` INTEGER NOT NULL, `serialName` TEXT NOT NULL, `seasonName` TEXT NOT NULL, `imageURL` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // These unique indexes stop two download rows or two viewed rows from sharing a videoUrl,
        // and stop two playlists from sharing a name.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_download_videoUrl` ON `download` (`videoUrl`)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_viewed_videoUrl` ON `viewed` (`videoUrl`)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `playlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `countMovies` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_playlist_name` ON `playlist` (`name`)")
        // playlist_movies refers to playlist only through the playlistId column; no foreign key or
        // index is declared.
        database.execSQL("CREATE TABLE IF NOT EXISTS `playlist_movies` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `playlistId` INTEGER NOT NULL, `name` TEXT, `movieid` TEXT, `imageURL` TEXT)")
    }
}
