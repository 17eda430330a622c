/*
 * Room DAO for the playlist table: read all or one by id, insert, delete by id, clear, and set the
 * stored video count.
 */
package com.evvotor.serials.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.evvotor.serials.data.db.model.playlist.PlaylistModel

@Dao
interface PlaylistDAO {
    @Query("SELECT * FROM playlist")
    fun getPlaylist(): List<PlaylistModel>

    @Query("SELECT * FROM playlist WHERE id = :itemId")
    fun getPlaylistById(itemId: Int): PlaylistModel

    /**
     * Sets countMovies to the given value for one playlist id; an id with no row updates nothing.
     */
    @Query("UPDATE playlist SET countMovies = :count WHERE id =:itemId")
    fun updatePlaylist(itemId: Long, count: Int)

    @Insert
    fun insertPlaylist(playlistModel: PlaylistModel)

    @Query("DELETE FROM playlist WHERE id =:idItem")
    fun deletePlaylist(idItem: Int)

    @Query("DELETE FROM playlist")
    fun clear()
}
