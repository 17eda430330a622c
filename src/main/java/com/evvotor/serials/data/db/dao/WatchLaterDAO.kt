/*
 * Room DAO for the watch_later table: read all rows or one by id, insert, delete by id, or empty
 * the table. Inserts use the default ABORT strategy, so a duplicate key throws.
 */
package com.evvotor.serials.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel

@Dao
interface WatchLaterDAO {
    @Query("SELECT * FROM watch_later")
    fun getWatchLater(): List<WatchLaterModel>

    @Query("SELECT * FROM watch_later WHERE id = :itemId")
    fun getWatchLaterById(itemId: Int): WatchLaterModel

    @Insert
    fun insertToWatchLater(watchLaterModel: WatchLaterModel)

    @Query("DELETE FROM watch_later WHERE id =:idItem")
    fun deleteWatchLater(idItem: Int)

    @Query("DELETE FROM watch_later")
    fun clear()
}
