/*
 * Stores and looks up rows of the user table as UserModel objects, keyed by a text id. Insert,
 * update and delete go through Room adapters, and each runs in its own transaction. clear uses one
 * reusable statement. All reads pass through a single query helper that maps every column as a
 * string, and lookups by name or id return the first matching row or null.
 */
package com.evvotor.serials.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvotor.serials.data.db.model.user.UserModel;

import java.util.ArrayList;
import java.util.List;

public final class UserDAO_Impl implements UserDAO {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<UserModel> insertionAdapterOfUserModel;
    private final EntityDeletionOrUpdateAdapter<UserModel> deletionAdapterOfUserModel;
    private final EntityDeletionOrUpdateAdapter<UserModel> updateAdapterOfUserModel;
    private final SharedSQLiteStatement preparedStmtOfClear;

    public UserDAO_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapterOfUserModel = new EntityInsertionAdapter<UserModel>(database) {
            @Override
            public String createQuery() {
                // A duplicate id aborts the insert with a constraint error, and insertUser's
                // transaction rolls back.
                return "INSERT OR ABORT INTO `user`(`id`,`name`,`surname`,`imageUrl`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserModel value) {
                bindUser(stmt, value);
            }
        };
        this.deletionAdapterOfUserModel = new EntityDeletionOrUpdateAdapter<UserModel>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `user` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserModel value) {
                bindString(stmt, 1, value.getId());
            }
        };
        // The update matches on the id in slot 5 and also rewrites id in slot 1. Both come from
        // getId, so the key never changes, and a user whose id is not stored updates nothing.
        this.updateAdapterOfUserModel = new EntityDeletionOrUpdateAdapter<UserModel>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `user` SET `id` = ?,`name` = ?,`surname` = ?,`imageUrl` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserModel value) {
                bindUser(stmt, value);
                bindString(stmt, 5, value.getId());
            }
        };
        this.preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM user";
            }
        };
    }

    /**
     * Maps a null Java string to SQL NULL; the nullable name, surname and imageUrl columns rely on
     * it.
     */
    private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * Fills slots 1 to 4 in column order. Insert and update share it, so both queries must keep
     * that column order.
     */
    private static void bindUser(SupportSQLiteStatement stmt, UserModel value) {
        bindString(stmt, 1, value.getId());
        bindString(stmt, 2, value.getName());
        bindString(stmt, 3, value.getSurname());
        bindString(stmt, 4, value.getImageUrl());
    }

    @Override
    public void insertUser(UserModel user) {
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfUserModel.insert(user);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteUser(UserModel user) {
        this.db.beginTransaction();
        try {
            // handle binds the id and runs the delete; a user whose id is not stored leaves the
            // table unchanged.
            this.deletionAdapterOfUserModel.handle(user);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updateUser(UserModel user) {
        this.db.beginTransaction();
        try {
            this.updateAdapterOfUserModel.handle(user);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void clear() {
        // Removes all users in one transaction, and the statement is released only after the
        // transaction ends.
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
    public UserModel getUserByName(String userName) {
        // name is not unique, so only the first matching row is returned. A null name binds NULL,
        // which no row equals in SQL, so the result is null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user WHERE name = ?", 1);
        bindString(_statement, 1, userName);
        List<UserModel> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public UserModel getUserById(String userId) {
        // id is the primary key, so at most one row matches.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user WHERE id = ?", 1);
        bindString(_statement, 1, userId);
        List<UserModel> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public List<UserModel> getAllUsers() {
        // The query has zero placeholders, so nothing is bound before the helper runs it.
        return query(RoomSQLiteQuery.acquire("SELECT * FROM user", 0));
    }

    /**
     * Resolves the four column indexes by name and maps each row with getString, which gives null
     * for NULL columns. The finally block closes the cursor and releases the statement.
     */
    private List<UserModel> query(RoomSQLiteQuery _statement) {
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
            int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            List<UserModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new UserModel(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfSurname), _cursor.getString(_cursorIndexOfImageUrl)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
