/*
 * Builds and opens the SQLite database at schema version 11, creating eight tables and their
 * unique indexes when the file has no schema yet, and checking the file against that same schema
 * after creation or migration. TABLES drives dropping, change tracking and bulk clearing, so all
 * three act on the same eight tables in the same order. CREATE holds the full schema plus the
 * identity row. The open helper delegate plugs into Room's open sequence: create or migrate, then
 * validate, then onOpen. Each DAO accessor lazily builds one DAO bound to this database and
 * returns that same instance on later calls.
 */
package com.evvotor.serials.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evvotor.serials.data.db.dao.DownloadDAO;
import com.evvotor.serials.data.db.dao.DownloadDAO_Impl;
import com.evvotor.serials.data.db.dao.FavoriteDAO;
import com.evvotor.serials.data.db.dao.FavoriteDAO_Impl;
import com.evvotor.serials.data.db.dao.PlaylistDAO;
import com.evvotor.serials.data.db.dao.PlaylistDAO_Impl;
import com.evvotor.serials.data.db.dao.PlaylistMoviesDAO;
import com.evvotor.serials.data.db.dao.PlaylistMoviesDAO_Impl;
import com.evvotor.serials.data.db.dao.UserDAO;
import com.evvotor.serials.data.db.dao.UserDAO_Impl;
import com.evvotor.serials.data.db.dao.ViewedDAO;
import com.evvotor.serials.data.db.dao.ViewedDAO_Impl;
import com.evvotor.serials.data.db.dao.WatchLaterDAO;
import com.evvotor.serials.data.db.dao.WatchLaterDAO_Impl;
import com.evvotor.serials.data.db.dao.WatchingDAO;
import com.evvotor.serials.data.db.dao.WatchingDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Schema version 11 as the entities and MIGRATION_10_11 describe it.
 */
public final class AbsDatabase_Impl extends AbsDatabase {
    /**
     * Table names shared by dropAllTables, the invalidation tracker and clearAllTables. A table
     * added to CREATE must also be listed here, or it is not dropped, observed or cleared.
     */
    private static final String[] TABLES = {"user", "watching", "favorite", "watch_later", "download", "viewed", "playlist", "playlist_movies"};

    /**
     * Runs in array order, so each unique index follows its table. The last two statements create
     * room_master_table and store the identity hash, which must equal the two hash strings passed
     * to RoomOpenHelper below.
     */
    private static final String[] CREATE = {
        "CREATE TABLE IF NOT EXISTS `user` (`id` TEXT NOT NULL, `name` TEXT, `surname` TEXT, `imageUrl` TEXT, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `watching` (`id` INTEGER NOT NULL, `imageURL` TEXT NOT NULL, `videoUrl` TEXT NOT NULL, `name` TEXT NOT NULL, `nameSeason` TEXT NOT NULL, `nameSeria` TEXT NOT NULL, `time` TEXT NOT NULL, `timeInLong` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        "CREATE UNIQUE INDEX IF NOT EXISTS `index_watching_videoUrl` ON `watching` (`videoUrl`)",
        "CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER NOT NULL, `serialName` TEXT NOT NULL, `seasonName` TEXT NOT NULL, `imageURL` TEXT NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `watch_later` (`id` INTEGER NOT NULL, `serialName` TEXT NOT NULL, `seasonName` TEXT NOT NULL, `imageURL` TEXT NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER NOT NULL, `imageURL` TEXT NOT NULL, `videoUrl` TEXT NOT NULL, `name` TEXT NOT NULL, `nameSeason` TEXT NOT NULL, `nameSeria` TEXT NOT NULL, PRIMARY KEY(`id`))",
        "CREATE UNIQUE INDEX IF NOT EXISTS `index_download_videoUrl` ON `download` (`videoUrl`)",
        "CREATE TABLE IF NOT EXISTS `viewed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `imageURL` TEXT, `videoUrl` TEXT, `name` TEXT, `nameSeason` TEXT, `nameSeria` TEXT, `isViewing` INTEGER)",
        "CREATE UNIQUE INDEX IF NOT EXISTS `index_viewed_videoUrl` ON `viewed` (`videoUrl`)",
        "CREATE TABLE IF NOT EXISTS `playlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `countMovies` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL)",
        "CREATE UNIQUE INDEX IF NOT EXISTS `index_playlist_name` ON `playlist` (`name`)",
        "CREATE TABLE IF NOT EXISTS `playlist_movies` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `playlistId` INTEGER NOT NULL, `name` TEXT, `movieid` TEXT, `imageURL` TEXT)",
        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c4a9d009976e6530c366d6a274bd7754')"
    };

    /**
     * Each DAO field starts null and is set at most once by its accessor. volatile lets the
     * unsynchronized first check see a fully built instance published by another thread.
     */
    private volatile UserDAO userDAO;
    private volatile WatchingDAO watchingDAO;
    private volatile FavoriteDAO favoriteDAO;
    private volatile WatchLaterDAO watchLaterDAO;
    private volatile DownloadDAO downloadDAO;
    private volatile ViewedDAO viewedDAO;
    private volatile PlaylistDAO playlistDAO;
    private volatile PlaylistMoviesDAO playlistMoviesDAO;

    /** Column spec: name, then the Room type with " NOT NULL" and/or " PK" appended. */
    private static TableInfo table(String name, String uniqueIndex, String... columns) {
        // Splits each spec at the first space. For "id INTEGER NOT NULL PK" the name is id, the
        // type is the first remaining word INTEGER, NOT NULL makes it non-null, and the trailing
        // PK gives primary key position 1. "name TEXT" yields type TEXT, nullable, position 0.
        // Only positions 0 and 1 arise, which fits single-column keys.
        HashMap<String, TableInfo.Column> map = new HashMap<>(columns.length);
        for (String spec : columns) {
            String[] parts = spec.split(" ", 2);
            map.put(parts[0], new TableInfo.Column(parts[0], parts[1].split(" ")[0], parts[1].contains("NOT NULL"),
                    parts[1].endsWith("PK") ? 1 : 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        HashSet<TableInfo.Index> indices = new HashSet<>(1);
        if (uniqueIndex != null) {
            // The name is built as index_<table>_<column>, for example index_watching_videoUrl, so
            // it must match the index names in CREATE or validation fails.
            indices.add(new TableInfo.Index("index_" + name + "_" + uniqueIndex, true, Arrays.asList(uniqueIndex)));
        }
        // The expected table declares no foreign keys, so an actual table carrying any would
        // compare unequal.
        return new TableInfo(name, map, new HashSet<TableInfo.ForeignKey>(0), indices);
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Room compares this version with the version stored in the file to choose between create,
        // migrate or plain open.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Creates the whole schema in one pass, including the master table row; IF NOT
                // EXISTS turns a repeated statement into a no-op.
                for (String sql : CREATE) {
                    _db.execSQL(sql);
                }
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops the eight app tables by name, then tells each registered callback that a
                // destructive migration happened, so callbacks see the database after the drop.
                for (String name : TABLES) {
                    _db.execSQL("DROP TABLE IF EXISTS `" + name + "`");
                }
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Forwards creation to registered callbacks once the tables exist.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set first, so the database is reachable through this instance
                // before the tracker starts and before user callbacks get onOpen.
                mDatabase = _db;
                // Starts change tracking for the names in TABLES on this connection, so observers
                // are told about writes.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // These shapes mirror CREATE column for column. Any difference in type,
                // nullability, primary key position or unique index makes the comparison fail.
                TableInfo[] expected = {
                    table("user", null, "id TEXT NOT NULL PK", "name TEXT", "surname TEXT", "imageUrl TEXT"),
                    table("watching", "videoUrl", "id INTEGER NOT NULL PK", "imageURL TEXT NOT NULL", "videoUrl TEXT NOT NULL", "name TEXT NOT NULL",
                            "nameSeason TEXT NOT NULL", "nameSeria TEXT NOT NULL", "time TEXT NOT NULL", "timeInLong INTEGER NOT NULL"),
                    table("favorite", null, "id INTEGER NOT NULL PK", "serialName TEXT NOT NULL", "seasonName TEXT NOT NULL", "imageURL TEXT NOT NULL"),
                    table("watch_later", null, "id INTEGER NOT NULL PK", "serialName TEXT NOT NULL", "seasonName TEXT NOT NULL", "imageURL TEXT NOT NULL"),
                    table("download", "videoUrl", "id INTEGER NOT NULL PK", "imageURL TEXT NOT NULL", "videoUrl TEXT NOT NULL", "name TEXT NOT NULL",
                            "nameSeason TEXT NOT NULL", "nameSeria TEXT NOT NULL"),
                    table("viewed", "videoUrl", "id INTEGER PK", "imageURL TEXT", "videoUrl TEXT", "name TEXT", "nameSeason TEXT", "nameSeria TEXT", "isViewing INTEGER"),
                    table("playlist", "name", "id INTEGER PK", "name TEXT NOT NULL", "countMovies INTEGER NOT NULL", "isSelected INTEGER NOT NULL"),
                    table("playlist_movies", null, "id INTEGER PK", "playlistId INTEGER NOT NULL", "name TEXT", "movieid TEXT", "imageURL TEXT")
                };
                for (TableInfo _info : expected) {
                    // TableInfo.read loads the table's actual columns, keys and indexes from the
                    // open file.
                    TableInfo _existing = TableInfo.read(_db, _info.name);
                    if (!_info.equals(_existing)) {
                        // Stops at the first mismatching table. The message lists the expected and
                        // found shapes, and a false result makes Room refuse the database.
                        return new RoomOpenHelper.ValidationResult(false, _info.name + "\n Expected:\n" + _info + "\n Found:\n" + _existing);
                    }
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "c4a9d009976e6530c366d6a274bd7754", "c4a9d009976e6530c366d6a274bd7754");
        // The file name comes from the configuration; Room passes a null name for an in-memory
        // database.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The configured factory builds the real helper, which calls back into the delegate above
        // when the database is opened.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty and only the names in TABLES
        // are observed.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Clearing does disk I/O, so calls from the main thread are rejected.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes run in one transaction, so either every table is emptied or, on failure,
            // none is.
            super.beginTransaction();
            for (String name : TABLES) {
                _db.execSQL("DELETE FROM `" + name + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even when a delete failed. The full checkpoint writes the write-ahead log back
            // into the main file, and the returned cursor is closed at once because its rows are
            // not needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside an open transaction, so it is skipped when the caller
            // already holds one; otherwise it shrinks the file after the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public UserDAO userDAO() {
        // This fast path takes no lock once the DAO exists. The synchronized block re-checks the
        // field, so two racing first calls still create only one instance.
        if (userDAO != null) {
            return userDAO;
        }
        synchronized (this) {
            if (userDAO == null) {
                userDAO = new UserDAO_Impl(this);
            }
            return userDAO;
        }
    }

    @Override
    public WatchingDAO watchingDAO() {
        // Uses the same double-checked pattern as userDAO. Each accessor guards its own field, but
        // all of them lock on this database instance.
        if (watchingDAO != null) {
            return watchingDAO;
        }
        synchronized (this) {
            if (watchingDAO == null) {
                watchingDAO = new WatchingDAO_Impl(this);
            }
            return watchingDAO;
        }
    }

    @Override
    public FavoriteDAO favoriteDAO() {
        if (favoriteDAO != null) {
            return favoriteDAO;
        }
        synchronized (this) {
            if (favoriteDAO == null) {
                favoriteDAO = new FavoriteDAO_Impl(this);
            }
            return favoriteDAO;
        }
    }

    @Override
    public WatchLaterDAO watchLaterDAO() {
        if (watchLaterDAO != null) {
            return watchLaterDAO;
        }
        synchronized (this) {
            if (watchLaterDAO == null) {
                watchLaterDAO = new WatchLaterDAO_Impl(this);
            }
            return watchLaterDAO;
        }
    }

    @Override
    public DownloadDAO downloadDAO() {
        if (downloadDAO != null) {
            return downloadDAO;
        }
        synchronized (this) {
            if (downloadDAO == null) {
                downloadDAO = new DownloadDAO_Impl(this);
            }
            return downloadDAO;
        }
    }

    @Override
    public ViewedDAO viewedDAO() {
        if (viewedDAO != null) {
            return viewedDAO;
        }
        synchronized (this) {
            if (viewedDAO == null) {
                viewedDAO = new ViewedDAO_Impl(this);
            }
            return viewedDAO;
        }
    }

    @Override
    public PlaylistDAO playListDAO() {
        if (playlistDAO != null) {
            return playlistDAO;
        }
        synchronized (this) {
            if (playlistDAO == null) {
                playlistDAO = new PlaylistDAO_Impl(this);
            }
            return playlistDAO;
        }
    }

    @Override
    public PlaylistMoviesDAO playListMoviesDAO() {
        if (playlistMoviesDAO != null) {
            return playlistMoviesDAO;
        }
        synchronized (this) {
            if (playlistMoviesDAO == null) {
                playlistMoviesDAO = new PlaylistMoviesDAO_Impl(this);
            }
            return playlistMoviesDAO;
        }
    }
}
