/*
 * Room DAO for the favorite table: read all rows or one by id, insert, delete by id, or empty the
 * table. Inserts use Room's default ABORT strategy, so a duplicate key throws.
 */
package com.evvotor.serials.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.evvotor.serials.data.db.model.favorite.FavoriteModel

@Dao
interface FavoriteDAO {
    @Query("SELECT * FROM favorite")
    fun getFavorite(): List<FavoriteModel>

    @Query("SELECT * FROM favorite WHERE id = :itemId")
    fun getFavoriteById(itemId: Int): FavoriteModel

    @Insert
    fun insertToFavorite(favoriteModel: FavoriteModel)

    @Query("DELETE FROM favorite WHERE id =:idItem")
    fun deleteFavorite(idItem: Int)

    @Query("DELETE FROM favorite")
    fun clear()
}
