/*
 * Persists FavoriteModel rows in the favorite table, with four columns: id, serialName, seasonName
 * and imageURL. Inserts, single deletes and full clears each run in their own transaction, using
 * statements created once in the constructor and shared across calls. Reads map each cursor row
 * back into a FavoriteModel by column name, and the cursor and pooled query are freed in finally.
 */
package com.evvotor.serials.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvotor.serials.data.db.model.favorite.FavoriteModel;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteDAO_Impl implements FavoriteDAO {
    private final RoomDatabase db;
    private final EntityInsertionAdapter insertionAdapterOfFavoriteModel;
    private final SharedSQLiteStatement preparedStmtOfClear;
    private final SharedSQLiteStatement preparedStmtOfDeleteFavorite;

    public FavoriteDAO_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapterOfFavoriteModel = new EntityInsertionAdapter<FavoriteModel>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteModel value) {
                // Placeholders follow the column order id, serialName, seasonName, imageURL; any
                // string that is null is bound as SQL NULL, since bindString does not accept null.
                stmt.bindLong(1, value.getId());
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

            @Override
            public String createQuery() {
                // With OR ABORT, a row that breaks a constraint, for example a duplicate key,
                // makes insert throw instead of overwriting the existing favorite.
                return "INSERT OR ABORT INTO `favorite`(`id`,`serialName`,`seasonName`,`imageURL`) VALUES (?,?,?,?)";
            }
        };
        this.preparedStmtOfDeleteFavorite = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM favorite WHERE id =?";
            }
        };
        this.preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM favorite";
            }
        };
    }

    @Override
    public void insertToFavorite(FavoriteModel favorite) {
        // A throwing insert skips setTransactionSuccessful, so endTransaction rolls the
        // transaction back and the exception propagates.
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfFavoriteModel.insert(favorite);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteFavorite(int id) {
        // The shared statement is released in finally after the transaction ends, so it is handed
        // back whether or not the delete succeeds.
        SupportSQLiteStatement stmt = this.preparedStmtOfDeleteFavorite.acquire();
        this.db.beginTransaction();
        try {
            // An id with no matching row deletes nothing and raises no error; the affected-row
            // count is ignored.
            stmt.bindLong(1, id);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteFavorite.release(stmt);
        }
    }

    @Override
    public void clear() {
        SupportSQLiteStatement stmt = this.preparedStmtOfClear.acquire();
        this.db.beginTransaction();
        try {
            // Removes every favorite at once; an empty table just yields zero deleted rows.
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfClear.release(stmt);
        }
    }

    @Override
    public List<FavoriteModel> getFavorite() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite", 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            // Looking up indexes by name makes the mapping independent of column order in the
            // table, but a missing column throws IllegalArgumentException.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfSerialName = _cursor.getColumnIndexOrThrow("serialName");
            int _cursorIndexOfSeasonName = _cursor.getColumnIndexOrThrow("seasonName");
            int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
            List<FavoriteModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                String _tmpSerialName = _cursor.getString(_cursorIndexOfSerialName);
                String _tmpSeasonName = _cursor.getString(_cursorIndexOfSeasonName);
                String _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
                // Example: a stored row (5, "A", NULL, "u") becomes FavoriteModel(5, "A", null,
                // "u"), because getString maps NULL to null.
                _result.add(new FavoriteModel(_tmpId, _tmpSerialName, _tmpSeasonName, _tmpImageURL));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public FavoriteModel getFavoriteById(int id) {
        FavoriteModel _result;
        // The single parameter is bound at index 1 before the query runs.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite WHERE id = ?", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfSerialName = _cursor.getColumnIndexOrThrow("serialName");
            int _cursorIndexOfSeasonName = _cursor.getColumnIndexOrThrow("seasonName");
            int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
            // Only the first row is read; when the id is absent, null is returned rather than an
            // exception.
            if (_cursor.moveToFirst()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                String _tmpSerialName = _cursor.getString(_cursorIndexOfSerialName);
                String _tmpSeasonName = _cursor.getString(_cursorIndexOfSeasonName);
                String _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
                _result = new FavoriteModel(_tmpId, _tmpSerialName, _tmpSeasonName, _tmpImageURL);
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
