/*
 * Stores and reads rows of the download table through a RoomDatabase, mapping each row to and from
 * a DownloadModel with six columns in the order id, imageURL, videoUrl, name, nameSeason,
 * nameSeria. The constructor builds one insertion adapter and two reusable delete statements, all
 * tied to the same database. Each write runs inside its own transaction, which commits only if the
 * statement finishes without throwing. Each read builds a pooled query and walks the returned
 * cursor. The cursor is always closed and the query handed back to the pool, even when mapping
 * fails.
 */
package com.evvotor.serials.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvotor.serials.data.db.model.download.DownloadModel;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDAO_Impl implements DownloadDAO {
    private final RoomDatabase db;
    private final EntityInsertionAdapter insertionAdapterOfDownloadModel;
    private final SharedSQLiteStatement preparedStmtOfDeleteDownload;
    private final SharedSQLiteStatement preparedStmtOfClear;

    public DownloadDAO_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapterOfDownloadModel = new EntityInsertionAdapter<DownloadModel>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadModel value) {
                // Placeholder indexes 1 to 6 must stay in the same order as the column list in
                // createQuery below. Only id is a primitive and is always bound directly.
                stmt.bindLong(1, value.getId());
                // Each string field is checked first because bindString rejects null, so a missing
                // value is stored as SQL NULL instead.
                if (value.getImageURL() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImageURL());
                }
                if (value.getVideoUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getVideoUrl());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getNameSeason() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNameSeason());
                }
                if (value.getNameSeria() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getNameSeria());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT means a constraint conflict, such as an existing row with the same key,
                // stops the statement and makes insert throw rather than replacing or skipping the
                // row.
                return "INSERT OR ABORT INTO `download`(`id`,`imageURL`,`videoUrl`,`name`,`nameSeason`,`nameSeria`) VALUES (?,?,?,?,?,?)";
            }
        };
        // Both delete statements are shared and reused: a caller acquires one, uses it, then
        // releases it so the next call can take it again.
        this.preparedStmtOfDeleteDownload = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM download WHERE id =?";
            }
        };
        this.preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM download";
            }
        };
    }

    @Override
    public void insertToDownload(DownloadModel download) {
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls back and
        // the exception reaches the caller.
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfDownloadModel.insert(download);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteDownload(int id) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when the delete throws.
        SupportSQLiteStatement stmt = this.preparedStmtOfDeleteDownload.acquire();
        this.db.beginTransaction();
        try {
            // Index 1 is the only placeholder, the id in the WHERE clause; if no row has this id,
            // zero rows are deleted and no error is raised.
            stmt.bindLong(1, id);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteDownload.release(stmt);
        }
    }

    @Override
    public void clear() {
        SupportSQLiteStatement stmt = this.preparedStmtOfClear.acquire();
        this.db.beginTransaction();
        try {
            // With nothing to bind, one statement removes every row of download; on an already
            // empty table it simply deletes zero rows.
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfClear.release(stmt);
        }
    }

    @Override
    public List<DownloadModel> getDownload() {
        // The second argument is the number of bind parameters, zero here, which sizes the pooled
        // query object.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM download", 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            // Column positions are looked up by name once before the loop; if a column is missing,
            // this throws IllegalArgumentException instead of reading the wrong field.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
            int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfNameSeason = _cursor.getColumnIndexOrThrow("nameSeason");
            int _cursorIndexOfNameSeria = _cursor.getColumnIndexOrThrow("nameSeria");
            // The list is presized to the row count, so an empty table gives an empty list, never
            // null.
            List<DownloadModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                // getString returns null for SQL NULL, so a field the binder stored as NULL comes
                // back as null in the model.
                String _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
                String _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                String _tmpNameSeason = _cursor.getString(_cursorIndexOfNameSeason);
                String _tmpNameSeria = _cursor.getString(_cursorIndexOfNameSeria);
                _result.add(new DownloadModel(_tmpId, _tmpImageURL, _tmpVideoUrl, _tmpName, _tmpNameSeason, _tmpNameSeria));
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both happen even if a column
            // lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DownloadModel getDownloadById(int id) {
        DownloadModel _result;
        // The query is acquired with room for one argument, and the id is bound at index 1 before
        // it runs.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM download WHERE id = ?", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
            int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfNameSeason = _cursor.getColumnIndexOrThrow("nameSeason");
            int _cursorIndexOfNameSeria = _cursor.getColumnIndexOrThrow("nameSeria");
            // Only the first matching row is mapped; with no match the method returns null, so
            // callers must check for it.
            if (_cursor.moveToFirst()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                String _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
                String _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                String _tmpNameSeason = _cursor.getString(_cursorIndexOfNameSeason);
                String _tmpNameSeria = _cursor.getString(_cursorIndexOfNameSeria);
                _result = new DownloadModel(_tmpId, _tmpImageURL, _tmpVideoUrl, _tmpName, _tmpNameSeason, _tmpNameSeria);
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
