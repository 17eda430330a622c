/*
 * Room DAO for the viewed table; insertToViewed uses REPLACE, so inserting a row whose key already
 * exists overwrites that row instead of throwing.
 */
package com.evvotor.serials.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvotor.serials.data.db.model.viewed.ViewedModel

@Dao
interface ViewedDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertToViewed(viewed: ViewedModel)

    @Query("SELECT * FROM viewed")
    fun getViewed(): List<ViewedModel>

    @Query("DELETE FROM viewed WHERE id =:idItem")
    fun deleteViewed(idItem: Int)

    @Query("DELETE FROM viewed")
    fun clear()
}
