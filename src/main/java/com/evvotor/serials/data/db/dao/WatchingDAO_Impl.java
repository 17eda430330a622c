/*
 * Keeps the viewing history in the Room table watching and reads it back. The constructor builds
 * one insertion adapter and three shared statements against the same RoomDatabase. Each of the
 * four write methods opens a transaction on that database, binds its arguments, runs, marks the
 * transaction successful and ends it in finally, so a thrown exception rolls the write back. The
 * shared statements are acquired before each use and released after it, so Room can reuse the
 * compiled SQL. getHistory reads every row through a pooled query and a cursor, and closes both in
 * finally.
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

import com.evvotor.serials.data.db.model.watching.WatchingModel;

import java.util.ArrayList;
import java.util.List;

public final class WatchingDAO_Impl implements WatchingDAO {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<WatchingModel> insertionAdapterOfWatchingModel;
    private final SharedSQLiteStatement preparedStmtOfUpdateHistory;
    private final SharedSQLiteStatement preparedStmtOfDeleteHistory;
    private final SharedSQLiteStatement preparedStmtOfClear;

    public WatchingDAO_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapterOfWatchingModel = new EntityInsertionAdapter<WatchingModel>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a row whose id already exists instead of failing,
                // so inserting the same id twice keeps only the second set of values.
                return "INSERT OR REPLACE INTO `watching`(`id`,`imageURL`,`videoUrl`,`name`,`nameSeason`,`nameSeria`,`time`,`timeInLong`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WatchingModel value) {
                // Placeholders are 1-based and follow the column list of the INSERT. id and
                // timeInLong bind as longs, and the six text columns go through bindString.
                stmt.bindLong(1, value.getId());
                bindString(stmt, 2, value.getImageURL());
                bindString(stmt, 3, value.getVideoUrl());
                bindString(stmt, 4, value.getName());
                bindString(stmt, 5, value.getNameSeason());
                bindString(stmt, 6, value.getNameSeria());
                bindString(stmt, 7, value.getTime());
                stmt.bindLong(8, value.getTimeInLong());
            }
        };
        this.preparedStmtOfUpdateHistory = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Rows are matched by videoUrl, not by id, so every history row with that URL gets
                // the new time. If no row matches, nothing changes.
                return "UPDATE watching SET time = ?, timeInLong = ?  WHERE videoUrl =?";
            }
        };
        this.preparedStmtOfDeleteHistory = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM watching WHERE id =?";
            }
        };
        this.preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM watching";
            }
        };
    }

    /**
     * Sends a null string to bindNull, so a null field is stored as SQL NULL.
     */
    private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insertToHistory(WatchingModel watching) {
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfWatchingModel.insert(watching);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updateHistory(String link, long timeInLong, String time) {
        SupportSQLiteStatement stmt = this.preparedStmtOfUpdateHistory.acquire();
        this.db.beginTransaction();
        try {
            // The indexes follow the SQL order (time, timeInLong, then the WHERE's videoUrl), not
            // the method's parameter order (link, timeInLong, time).
            bindString(stmt, 1, time);
            stmt.bindLong(2, timeInLong);
            bindString(stmt, 3, link);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // The release sits in finally after the transaction ends, so the statement goes back
            // for reuse even when the update throws.
            this.preparedStmtOfUpdateHistory.release(stmt);
        }
    }

    @Override
    public void deleteHistory(int idItem) {
        SupportSQLiteStatement stmt = this.preparedStmtOfDeleteHistory.acquire();
        this.db.beginTransaction();
        try {
            // The int id is widened to long for binding. If no row has that id, the delete affects
            // nothing.
            stmt.bindLong(1, idItem);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteHistory.release(stmt);
        }
    }

    @Override
    public void clear() {
        SupportSQLiteStatement stmt = this.preparedStmtOfClear.acquire();
        this.db.beginTransaction();
        try {
            // Deletes every row and leaves the table and its schema in place.
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfClear.release(stmt);
        }
    }

    @Override
    public List<WatchingModel> getHistory() {
        // The second argument is 0 because the query has no placeholders. There is no ORDER BY, so
        // rows come back in whatever order SQLite yields them.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM watching", 0);
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the table lacks any of these columns.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfNameSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "nameSeason");
            int _cursorIndexOfNameSeria = CursorUtil.getColumnIndexOrThrow(_cursor, "nameSeria");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfTimeInLong = CursorUtil.getColumnIndexOrThrow(_cursor, "timeInLong");
            // The list is sized to the row count. An empty table gives an empty list, not null.
            List<WatchingModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new WatchingModel(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfImageURL), _cursor.getString(_cursorIndexOfVideoUrl), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfNameSeason), _cursor.getString(_cursorIndexOfNameSeria), _cursor.getString(_cursorIndexOfTime), _cursor.getLong(_cursorIndexOfTimeInLong)));
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, on a normal return and on an
            // exception alike.
            _cursor.close();
            _statement.release();
        }
    }
}
