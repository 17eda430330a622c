/*
 * Manages the watch_later table as WatchLaterModel objects, each holding a caller-chosen integer
 * id plus serial name, season name and image URL. Inserts abort on a duplicate id, and deletes go
 * by id or clear the table. Both reads share one query helper that maps rows to models. Each write
 * runs in its own transaction on the shared database.
 */
package com.evvotor.serials.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel;

import java.util.ArrayList;
import java.util.List;

public final class WatchLaterDAO_Impl implements WatchLaterDAO {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<WatchLaterModel> insertionAdapterOfWatchLaterModel;
    private final SharedSQLiteStatement preparedStmtOfDeleteWatchLater;
    private final SharedSQLiteStatement preparedStmtOfClear;

    public WatchLaterDAO_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapterOfWatchLaterModel = new EntityInsertionAdapter<WatchLaterModel>(database) {
            @Override
            public String createQuery() {
                // The id comes from the caller, so inserting an id that is already stored fails
                // with a constraint error and insertToWatchLater's transaction rolls back.
                return "INSERT OR ABORT INTO `watch_later`(`id`,`serialName`,`seasonName`,`imageURL`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WatchLaterModel value) {
                // The id is a primitive int, so it is always bound and SQLite never assigns one
                // here.
                stmt.bindLong(1, value.getId());
                // A null text binds NULL, but these columns are NOT NULL, so such an insert fails
                // with a constraint error.
                if (value.getSerialName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSerialName());
                }
                if (value.getSeasonName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSeasonName());
                }
                if (value.getImageURL() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getImageURL());
                }
            }
        };
        this.preparedStmtOfDeleteWatchLater = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM watch_later WHERE id =?";
            }
        };
        this.preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM watch_later";
            }
        };
    }

    @Override
    public void insertToWatchLater(WatchLaterModel watchLaterModel) {
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfWatchLaterModel.insert(watchLaterModel);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteWatchLater(int idItem) {
        // Deleting an id that is not stored changes nothing and raises no error.
        SupportSQLiteStatement stmt = this.preparedStmtOfDeleteWatchLater.acquire();
        this.db.beginTransaction();
        try {
            stmt.bindLong(1, idItem);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteWatchLater.release(stmt);
        }
    }

    @Override
    public void clear() {
        // Empties the table in one transaction.
        SupportSQLiteStatement stmt = this.preparedStmtOfClear.acquire();
        this.db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfClear.release(stmt);
        }
    }

    @Override
    public List<WatchLaterModel> getWatchLater() {
        // There is no ORDER BY, so row order is up to SQLite.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM watch_later", 0);
        return query(_statement);
    }

    @Override
    public WatchLaterModel getWatchLaterById(int itemId) {
        // id is the primary key, so the list has zero or one entries, and an empty list yields
        // null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM watch_later WHERE id = ?", 1);
        _statement.bindLong(1, itemId);
        List<WatchLaterModel> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    /**
     * Resolves column indexes once by name and turns each row into one model, reading id with
     * getInt. The finally block closes the cursor and releases the statement.
     */
    private List<WatchLaterModel> query(RoomSQLiteQuery _statement) {
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSerialName = CursorUtil.getColumnIndexOrThrow(_cursor, "serialName");
            int _cursorIndexOfSeasonName = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonName");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            List<WatchLaterModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new WatchLaterModel(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfSerialName), _cursor.getString(_cursorIndexOfSeasonName), _cursor.getString(_cursorIndexOfImageURL)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
