/*
 * Tests the app's local storage through TvSerials.localProvider and through new DbManager
 * instances, all on the database file "tv-serials". oldFile writes that file by hand before the
 * app first opens it: a user table with row u1, any version-specific tables, a room_master_table
 * row with a foreign hash, and an older user_version. The first call on localProvider then opens
 * and upgrades that file. reopen closes the app's database and builds a fresh DbManager on the
 * same file, so a test can check that rows written after the upgrade survive a second open.
 */
package com.evvotor.serials.library

import android.database.sqlite.SQLiteDatabase
import com.evvotor.serials.AppTest
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.AbsDatabase
import com.evvotor.serials.data.db.DbBridge
import com.evvotor.serials.data.db.DbManager
import com.evvotor.serials.data.db.model.download.DownloadModel
import com.evvotor.serials.data.db.model.favorite.FavoriteModel
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.playlist.VideoModel
import com.evvotor.serials.data.db.model.user.UserModel
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Local storage (job 20): DbManager as TvSerials.localProvider on Room, fresh and upgraded files. */
class StorageTest : AppTest() {

    /**
     * A getter, so the Robolectric application is looked up again on every use rather than
     * captured once.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Writes a database file as an older app version left it, before the app first opens it. */
    private fun oldFile(version: Int, vararg sql: String) {
        // Opens the file at the path the app uses for its own database; mkdirs is there because
        // the databases directory may not exist before the app has opened anything.
        val raw = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("tv-serials").apply { parentFile!!.mkdirs() }, null)
        // Every old file gets this table and the u1 row, so each upgrade test can check that user
        // data survives.
        raw.execSQL("CREATE TABLE `user` (`id` TEXT NOT NULL, `name` TEXT, `surname` TEXT, `imageUrl` TEXT, PRIMARY KEY(`id`))")
        raw.execSQL("INSERT INTO user VALUES ('u1', 'Ivan', NULL, NULL)")
        // Version-specific statements run after the user row and before the identity table is
        // written.
        sql.forEach { raw.execSQL(it) }
        // Room's bookkeeping table, seeded with a hash that does not match the app's schema.
        raw.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        raw.execSQL("INSERT INTO room_master_table VALUES (42, 'older')")
        // Sets SQLite's user_version, the number Room compares with its own version to pick
        // migrations.
        raw.version = version
        raw.close()
    }

    /** Closes the app's database and opens the file again through a new DbManager. */
    private fun reopen(): DbBridge {
        // Closes the app's open connection first, so the new DbManager opens the file itself
        // rather than reusing it.
        AbsDatabase.getDatabase(app).close()
        forgetDatabase()
        // Uses the same executor as the app's own provider and is returned through the DbBridge
        // interface.
        return DbManager(app, TvSerials.executor)
    }

    @Test
    fun everyBridgeCallWorksThroughLocalProvider() {
        val db = TvSerials.localProvider
        db.insertUser(UserModel("g1", "Ivan", "Petrov"))
        assertEquals("g1", db.getUser("Ivan").id)
        assertEquals("Petrov", db.getUserById("g1").surname)

        // Both rows for v1 share id 1, and the second replaces the first: history ends as [20,
        // 99000] once v2 is updated, not as three rows.
        db.insertToHistory(WatchingModel(1, "p", "v1", "S", "Сезон 1", "Серия 1", "0:10", 10))
        db.insertToHistory(WatchingModel(1, "p", "v1", "S", "Сезон 1", "Серия 1", "0:20", 20))
        db.insertToHistory(WatchingModel(2, "p", "v2", "S", "Сезон 1", "Серия 2", "0:00", 0))
        db.updateHistory("v2", 99000, "1:39")
        assertEquals(listOf(20L, 99000L), db.getHistory().map { it.timeInLong })
        // Deleting id 1 leaves only v2, whose text time "1:39" was set by updateHistory.
        db.deleteHistory(1)
        assertEquals(listOf("1:39"), db.getHistory().map { it.time })

        db.insertToFavorite(FavoriteModel(5, "S", "Сезон 2", "p"))
        db.insertToWatchLater(WatchLaterModel(6, "T", "Сезон 3", "p"))
        db.insertToDownload(DownloadModel(7, "p", "d7", "S", "Сезон 1", "Серия 7"))
        assertEquals("Сезон 2", db.getFavoritesById(5).seasonName)
        assertEquals("T", db.getWatchLaterById(6).serialName)
        assertEquals("d7", db.getDownloadById(7).videoUrl)
        assertEquals(listOf(1, 1, 1), listOf(db.getFavorites().size, db.getWatchLater().size, db.getDownload().size))
        db.deleteFavorite(5); db.deleteWatchLater(6); db.deleteDownload(7)
        assertEquals(listOf(0, 0, 0), listOf(db.getFavorites().size, db.getWatchLater().size, db.getDownload().size))

        // The third argument is the video link, so the second u1 row replaces "A", and the list
        // becomes [B, C].
        db.insertToViewed(ViewedModel(null, "p", "u1", "A"))
        db.insertToViewed(ViewedModel(null, "p", "u1", "B"))
        db.insertToViewed(ViewedModel(null, "p", "u2", "C"))
        assertEquals(listOf("B", "C"), db.getViewed().map { it.name })
        // The id was null on insert, so the database generated it; the test reads it back before
        // deleting.
        db.deleteViewed(db.getViewed()[0].id!!.toInt())
        assertEquals(listOf("C"), db.getViewed().map { it.name })

        db.insertPlaylist(PlaylistModel(null, "Drama", 0))
        db.insertPlaylist(PlaylistModel(null, "Comedy", 0))
        // The first two ids are taken in list order, so p1 is Drama and p2 is Comedy, as the last
        // check of this block confirms.
        val (p1, p2) = db.getPlaylist().map { it.id!!.toInt() }
        db.insertMoviesForPlaylist(VideoModel(null, p1, "M1", "11"))
        db.insertMoviesForPlaylist(VideoModel(null, p1, "M2", "12"))
        db.insertMoviesForPlaylist(VideoModel(null, p2, "M3", "13"))
        // Inserting movies does not change countMovies; it is written here from getCount, which is
        // 2 for M1 and M2.
        db.updatePlayList(p1.toLong(), db.getCount(p1).size)
        assertEquals(2, db.getPlaylistById(p1).countMovies)
        val m2 = db.getMoviesForPlaylistByName("M2")
        assertEquals("12", db.getMoviesForPlaylistById(m2.id!!).movieid)
        // One movie is removed by id and the other by name, leaving p1 empty.
        db.deleteMoviesForPlaylist(m2.id!!)
        db.deleteMoviesForPlaylistByName("M1")
        assertEquals(0, db.getMoviesForPlaylist(p1).size)
        // p2's movies are cleared before the playlist row itself is deleted.
        db.deleteAlMoviesFromPlaylist(p2)
        db.deletePlaylist(p2)
        assertEquals(listOf("Drama"), db.getPlaylist().map { it.name })

        db.insertToHistory(WatchingModel(3, "p", "v3", "S", "s", "e", "0:00", 0))
        db.insertMoviesForPlaylist(VideoModel(null, p1, "M4", "14"))
        // clearDb must empty playlists, playlist movies, history and viewed; these are the four
        // tables checked afterwards.
        db.clearDb()
        assertTrue(db.getPlaylist().isEmpty() && db.getMoviesForPlaylist(p1).isEmpty() && db.getHistory().isEmpty() && db.getViewed().isEmpty())
    }

    @Test
    fun freshFileValidatesLikeAnUpgradedOne() {
        // Writes through the app, so the file holds the schema the app itself created.
        TvSerials.localProvider.insertPlaylist(PlaylistModel(null, "Drama", 0))
        AbsDatabase.getDatabase(app).close()
        // Without Room's identity row the schema the app wrote is validated on the next open.
        SQLiteDatabase.openDatabase(app.getDatabasePath("tv-serials").path, null, 0).run { execSQL("DROP TABLE room_master_table"); close() }
        forgetDatabase()
        // The new DbManager has to accept that schema and still return the row written before.
        assertEquals("Drama", DbManager(app, TvSerials.executor).getPlaylist().single().name)
    }

    @Test
    fun version10FileOpensWithItsRows() {
        // A version 10 file with watching (unique on videoUrl) and favorite tables, but no
        // playlist or viewed tables.
        oldFile(10,
            "CREATE TABLE `watching` (`id` INTEGER NOT NULL, `imageURL` TEXT NOT NULL, `videoUrl` TEXT NOT NULL, `name` TEXT NOT NULL, `nameSeason` TEXT NOT NULL, `nameSeria` TEXT NOT NULL, `time` TEXT NOT NULL, `timeInLong` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE UNIQUE INDEX `index_watching_videoUrl` ON `watching` (`videoUrl`)",
            "INSERT INTO watching VALUES (9, 'p', 'v9', 'S', 'Сезон 1', 'Серия 3', '1:00', 60000)",
            "CREATE TABLE `favorite` (`id` INTEGER NOT NULL, `serialName` TEXT NOT NULL, `seasonName` TEXT NOT NULL, `imageURL` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "INSERT INTO favorite VALUES (4, 'S', 'Сезон 2', 'p')")
        // This first access opens and upgrades the file.
        val db = TvSerials.localProvider
        assertEquals("Ivan", db.getUserById("u1").name)
        assertEquals(60000L, db.getHistory().single().timeInLong)
        assertEquals("Сезон 2", db.getFavoritesById(4).seasonName)
        // Playlist and viewed tables were absent from the old file, so these inserts only work if
        // the upgrade created them.
        db.insertPlaylist(PlaylistModel(null, "Drama", 0))
        db.insertToViewed(ViewedModel(null, "p", "v9", "S"))
        // The reopen shows that rows written after the upgrade persist in the file.
        val again = reopen()
        assertEquals(listOf("Drama", "v9"), listOf(again.getPlaylist().single().name, again.getViewed().single().videoUrl))
    }

    @Test
    fun version7FileFillsSeasonAndSeriaFromDescription() {
        // A version 7 watching table has one description column instead of nameSeason and
        // nameSeria.
        oldFile(7,
            "CREATE TABLE `watching` (`id` INTEGER NOT NULL, `imageURL` TEXT NOT NULL, `videoUrl` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `time` TEXT NOT NULL, `timeInLong` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "INSERT INTO watching VALUES (9, 'p', 'v9', 'S', 'Сезон 1, Серия 3', '1:00', 60000)",
            "INSERT INTO watching VALUES (8, 'p', 'v8', 'T', 'Сезон 2', '0:30', 30000)")
        // Sorted by id, so row 8 comes before row 9.
        val rows = TvSerials.localProvider.getHistory().sortedBy { it.id }
        // The upgrade copies the whole description into both columns without splitting it: "Сезон
        // 1, Серия 3" lands in nameSeason and nameSeria alike.
        assertEquals(listOf("Сезон 2", "Сезон 1, Серия 3"), rows.map { it.nameSeason })
        assertEquals(rows.map { it.nameSeason }, rows.map { it.nameSeria })
        assertEquals(listOf(30000L, 60000L), rows.map { it.timeInLong })
        assertEquals("Ivan", TvSerials.localProvider.getUserById("u1").name)
    }
}
