/*
 * Keeps the viewing history in the viewed table as ViewedModel objects. Inserts replace any row
 * that clashes on id or on the unique videoUrl. Deletes go by id or clear the table, and getViewed
 * maps every row back to a model. Each write runs in its own transaction on the shared database.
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

import com.evvotor.serials.data.db.model.viewed.ViewedModel;

import java.util.ArrayList;
import java.util.List;

public final class ViewedDAO_Impl implements ViewedDAO {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<ViewedModel> insertionAdapterOfViewedModel;
    private final SharedSQLiteStatement preparedStmtOfDeleteViewed;
    private final SharedSQLiteStatement preparedStmtOfClear;

    public ViewedDAO_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapterOfViewedModel = new EntityInsertionAdapter<ViewedModel>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE resolves a clash by deleting the old row first. Adding a model
                // with a null id and the videoUrl of stored row 5 removes row 5 and inserts a
                // fresh row with a new AUTOINCREMENT id, so one row per videoUrl remains.
                return "INSERT OR REPLACE INTO `viewed`(`id`,`imageURL`,`videoUrl`,`name`,`nameSeason`,`nameSeria`,`isViewing`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ViewedModel value) {
                // A null id binds NULL, so SQLite assigns the id.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                // Array order must follow the column list: texts[i] goes to slot i + 2, so
                // imageURL lands in 2 and nameSeria in 6. Null entries become SQL NULL.
                String[] texts = {value.getImageURL(), value.getVideoUrl(), value.getName(), value.getNameSeason(), value.getNameSeria()};
                for (int i = 0; i < texts.length; i++) {
                    if (texts[i] == null) {
                        stmt.bindNull(i + 2);
                    } else {
                        stmt.bindString(i + 2, texts[i]);
                    }
                }
                // isViewing has three states: true is stored as 1, false as 0 and null as NULL.
                if (value.isViewing() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.isViewing() ? 1 : 0);
                }
            }
        };
        this.preparedStmtOfDeleteViewed = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM viewed WHERE id =?";
            }
        };
        this.preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM viewed";
            }
        };
    }

    @Override
    public void insertToViewed(ViewedModel viewed) {
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfViewedModel.insert(viewed);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteViewed(int idItem) {
        // The shared statement is acquired before the transaction and released after it ends, even
        // when the delete throws.
        SupportSQLiteStatement stmt = this.preparedStmtOfDeleteViewed.acquire();
        this.db.beginTransaction();
        try {
            stmt.bindLong(1, idItem);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteViewed.release(stmt);
        }
    }

    @Override
    public void clear() {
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
    public List<ViewedModel> getViewed() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM viewed", 0);
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfNameSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "nameSeason");
            int _cursorIndexOfNameSeria = CursorUtil.getColumnIndexOrThrow(_cursor, "nameSeria");
            int _cursorIndexOfIsViewing = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewing");
            List<ViewedModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // id is a nullable Long. The next line reads isViewing as true for any nonzero
                // integer and null for NULL, reversing the binding in the insert adapter.
                Long _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
                Boolean _tmpIsViewing = _cursor.isNull(_cursorIndexOfIsViewing) ? null : _cursor.getInt(_cursorIndexOfIsViewing) != 0;
                _result.add(new ViewedModel(_tmpId, _cursor.getString(_cursorIndexOfImageURL), _cursor.getString(_cursorIndexOfVideoUrl), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfNameSeason), _cursor.getString(_cursorIndexOfNameSeria), _tmpIsViewing));
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement in finally frees both even if mapping
            // fails.
            _cursor.close();
            _statement.release();
        }
    }
}
