/*
 * Room DAO for the download table: read all rows or one by id, insert, delete by id, or empty the
 * table. Inserts use Room's default ABORT strategy, so a duplicate key throws.
 */
package com.evvotor.serials.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.evvotor.serials.data.db.model.download.DownloadModel

@Dao
interface DownloadDAO {
    @Query("SELECT * FROM download")
    fun getDownload(): List<DownloadModel>

    @Query("SELECT * FROM download WHERE id = :itemId")
    fun getDownloadById(itemId: Int): DownloadModel

    @Insert
    fun insertToDownload(downloadModel: DownloadModel)

    @Query("DELETE FROM download WHERE id =:idItem")
    fun deleteDownload(idItem: Int)

    @Query("DELETE FROM download")
    fun clear()
}
