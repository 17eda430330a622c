/*
 * Room DAO for the user table, looked up by name or by a String id. @Update and @Delete match the
 * given UserModel by its primary key, and @Insert throws on a duplicate key.
 */
package com.evvotor.serials.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.evvotor.serials.data.db.model.user.UserModel

@Dao
interface UserDAO {
    @Query("SELECT * FROM user WHERE name = :userName")
    fun getUserByName(userName: String): UserModel

    @Query("SELECT * FROM user WHERE id = :userId")
    fun getUserById(userId: String): UserModel

    @Query("SELECT * FROM user")
    fun getAllUsers(): List<UserModel>

    @Insert
    fun insertUser(user: UserModel)

    @Update
    fun updateUser(user: UserModel)

    @Delete
    fun deleteUser(user: UserModel)

    @Query("DELETE FROM user")
    fun clear()
}
