/*
 * Reads and writes rows of playlist_movies as VideoModel objects. Inserts go through an insertion
 * adapter, each delete goes through the shared execute helper with its own reusable statement, and
 * each read goes through the query helper, which turns cursor rows into models. Each write runs in
 * its own transaction on the shared database. Single-item lookups take the first row of the list,
 * or null when the list is empty.
 */
package com.evvotor.serials.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvotor.serials.data.db.model.playlist.VideoModel;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistMoviesDAO_Impl implements PlaylistMoviesDAO {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<VideoModel> insertionAdapterOfVideoModel;
    private final SharedSQLiteStatement preparedStmtOfDeleteVideo;
    private final SharedSQLiteStatement preparedStmtOfDeleteByName;
    private final SharedSQLiteStatement preparedStmtOfDeleteAllFromPlaylist;
    private final SharedSQLiteStatement preparedStmtOfClear;

    public PlaylistMoviesDAO_Impl(RoomDatabase database) {
        this.db = database;
        // INSERT OR ABORT means a row whose id already exists fails with a constraint error, and
        // insertVideo's transaction is then rolled back.
        this.insertionAdapterOfVideoModel = new EntityInsertionAdapter<VideoModel>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `playlist_movies`(`id`,`playlistId`,`name`,`movieid`,`imageURL`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoModel value) {
                // A null id is stored as NULL, which lets AUTOINCREMENT assign the next id.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                stmt.bindLong(2, value.getPlaylistId());
                bindString(stmt, 3, value.getName());
                bindString(stmt, 4, value.getMovieid());
                bindString(stmt, 5, value.getImageURL());
            }
        };
        this.preparedStmtOfDeleteVideo = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist_movies WHERE id =?";
            }
        };
        this.preparedStmtOfDeleteByName = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist_movies WHERE name = ?";
            }
        };
        this.preparedStmtOfDeleteAllFromPlaylist = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist_movies WHERE playlistId = ?";
            }
        };
        this.preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist_movies";
            }
        };
    }

    /**
     * Sends a null string as SQL NULL instead of passing it to bindString. The nullable text
     * columns and the name lookup rely on this.
     */
    private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insertVideo(VideoModel videoModel) {
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfVideoModel.insert(videoModel);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Shared by the four delete methods. acquire takes the reusable compiled statement, the write
     * runs in its own transaction, and release hands the statement back only after the transaction
     * ends. The argument picks the binding: an Integer goes to bindLong, any other non-null value
     * is cast to String, and null binds nothing, which suits clear, whose query has no
     * placeholder.
     */
    private void execute(SharedSQLiteStatement shared, Object arg) {
        SupportSQLiteStatement stmt = shared.acquire();
        this.db.beginTransaction();
        try {
            if (arg instanceof Integer) {
                stmt.bindLong(1, (Integer) arg);
            } else if (arg != null) {
                stmt.bindString(1, (String) arg);
            }
            // If this throws, setTransactionSuccessful is skipped, so endTransaction rolls the
            // delete back.
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            shared.release(stmt);
        }
    }

    @Override
    public void deleteVideo(int idItem) {
        // idItem is boxed to Integer, so execute binds it as a long.
        execute(this.preparedStmtOfDeleteVideo, idItem);
    }

    @Override
    public void deleteByName(String value) {
        // Removes every row with this name, not just one, because name has no unique index.
        execute(this.preparedStmtOfDeleteByName, value);
    }

    @Override
    public void deleteAllFromPlaylist(int itemId) {
        // Empties one playlist by removing all rows with the given playlistId.
        execute(this.preparedStmtOfDeleteAllFromPlaylist, itemId);
    }

    @Override
    public void clear() {
        execute(this.preparedStmtOfClear, null);
    }

    @Override
    public List<VideoModel> getMovies(int itemId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist_movies WHERE playlistId = ?", 1);
        _statement.bindLong(1, itemId);
        return query(_statement);
    }

    @Override
    public List<VideoModel> getCountMovies(int itemId) {
        // Runs the same query as getMovies and returns the full list of matching rows.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist_movies WHERE playlistId = ?", 1);
        _statement.bindLong(1, itemId);
        return query(_statement);
    }

    @Override
    public VideoModel getVideoById(int itemId) {
        // id is the primary key, so at most one row comes back.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist_movies WHERE id = ?", 1);
        _statement.bindLong(1, itemId);
        List<VideoModel> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public VideoModel getByName(String value) {
        // Several rows can share a name, and without ORDER BY the first row the cursor yields is
        // returned. A null name binds NULL, and name = NULL matches no row, so the result is null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist_movies WHERE name = ?", 1);
        bindString(_statement, 1, value);
        List<VideoModel> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    /**
     * Looks up each column index once by name and throws if a column is missing. It then presizes
     * the list from the row count and builds one VideoModel per row. The finally block closes the
     * cursor and returns the statement to Room's pool even on failure, so callers must not touch
     * the statement afterwards.
     */
    private List<VideoModel> query(RoomSQLiteQuery _statement) {
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfMovieid = CursorUtil.getColumnIndexOrThrow(_cursor, "movieid");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            List<VideoModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // id is read through isNull, so a NULL id becomes a null Integer rather than 0.
                // playlistId is NOT NULL and is read as a plain int.
                Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
                _result.add(new VideoModel(_tmpId, _cursor.getInt(_cursorIndexOfPlaylistId), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfMovieid), _cursor.getString(_cursorIndexOfImageURL)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
