/*
 * Keeps the playlist table: each row holds an id, a name, a movie count and a selected flag,
 * mapped to and from PlaylistModel. Besides insert, delete and clear, it offers an update that
 * rewrites only the movie count of one row. Every write acquires its statement, runs in its own
 * transaction and releases the statement in finally. Reads close the cursor and release the pooled
 * query once mapping ends.
 */
package com.evvotor.serials.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvotor.serials.data.db.model.playlist.PlaylistModel;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistDAO_Impl implements PlaylistDAO {
    private final RoomDatabase db;
    private final EntityInsertionAdapter insertionAdapterOfPlaylistModel;
    private final SharedSQLiteStatement preparedStmtOfClear;
    private final SharedSQLiteStatement preparedStmtOfDeletePlaylist;
    private final SharedSQLiteStatement preparedStmtOfUpdatePlaylist;

    public PlaylistDAO_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapterOfPlaylistModel = new EntityInsertionAdapter<PlaylistModel>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, PlaylistModel value) {
                // The id is a nullable Long, so the null check binds SQL NULL instead of unboxing,
                // which would throw NullPointerException.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getCountMovies());
                // SQLite has no boolean type, so the flag is stored as 1 or 0, and reads turn it
                // back with != 0.
                stmt.bindLong(4, value.isSelected() ? 1 : 0);
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `playlist`(`id`,`name`,`countMovies`,`isSelected`) VALUES (?,?,?,?)";
            }
        };
        // Placeholders run countMovies first, then id, and updatePlaylist must bind them in that
        // order.
        this.preparedStmtOfUpdatePlaylist = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE playlist SET countMovies = ? WHERE id =?";
            }
        };
        this.preparedStmtOfDeletePlaylist = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist WHERE id =?";
            }
        };
        this.preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist";
            }
        };
    }

    @Override
    public void insertPlaylist(PlaylistModel playlist) {
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfPlaylistModel.insert(playlist);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updatePlaylist(long id, int countMovies) {
        SupportSQLiteStatement stmt = this.preparedStmtOfUpdatePlaylist.acquire();
        this.db.beginTransaction();
        try {
            stmt.bindLong(1, countMovies);
            stmt.bindLong(2, id);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfUpdatePlaylist.release(stmt);
        }
    }

    @Override
    public void deletePlaylist(int id) {
        SupportSQLiteStatement stmt = this.preparedStmtOfDeletePlaylist.acquire();
        this.db.beginTransaction();
        try {
            // The int id is widened to long for binding; a missing row deletes nothing.
            stmt.bindLong(1, id);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeletePlaylist.release(stmt);
        }
    }

    @Override
    public void clear() {
        SupportSQLiteStatement stmt = this.preparedStmtOfClear.acquire();
        this.db.beginTransaction();
        try {
            // Deletes all playlists in one statement inside a transaction, so a failure leaves the
            // table unchanged.
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfClear.release(stmt);
        }
    }

    @Override
    public List<PlaylistModel> getPlaylist() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist", 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfCountMovies = _cursor.getColumnIndexOrThrow("countMovies");
            int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
            List<PlaylistModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // isNull is checked first because getLong on NULL could yield 0, which would make
                // a null id look like id 0.
                Long _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                int _tmpCountMovies = _cursor.getInt(_cursorIndexOfCountMovies);
                // Any nonzero stored value counts as selected: 1 or 2 give true, and only 0 gives
                // false.
                boolean _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected) != 0;
                _result.add(new PlaylistModel(_tmpId, _tmpName, _tmpCountMovies, _tmpIsSelected));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PlaylistModel getPlaylistById(int id) {
        PlaylistModel _result;
        // One argument slot is reserved, and the id is bound at index 1 before the query runs.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist WHERE id = ?", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfCountMovies = _cursor.getColumnIndexOrThrow("countMovies");
            int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
            // If no row has this id, null is returned; when rows exist, only the first is mapped.
            if (_cursor.moveToFirst()) {
                Long _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                int _tmpCountMovies = _cursor.getInt(_cursorIndexOfCountMovies);
                boolean _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected) != 0;
                _result = new PlaylistModel(_tmpId, _tmpName, _tmpCountMovies, _tmpIsSelected);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
