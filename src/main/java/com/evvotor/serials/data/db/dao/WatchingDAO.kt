/*
 * Room DAO for the watching table that backs history: REPLACE inserts, reading all rows, updating
 * saved times, deleting by id, and clearing.
 */
package com.evvotor.serials.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvotor.serials.data.db.model.watching.WatchingModel

@Dao
interface WatchingDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertToHistory(watching: WatchingModel)

    @Query("SELECT * FROM watching")
    fun getHistory(): List<WatchingModel>

    /**
     * Matches on videoUrl, so every row with that link gets both new time values; zero matches
     * changes nothing.
     */
    @Query("UPDATE watching SET time = :time, timeInLong = :timeInLong  WHERE videoUrl =:link")
    fun updateHistory(link: String, timeInLong: Long, time: String)

    @Query("DELETE FROM watching WHERE id =:idItem")
    fun deleteHistory(idItem: Int)

    @Query("DELETE FROM watching")
    fun clear()
}
