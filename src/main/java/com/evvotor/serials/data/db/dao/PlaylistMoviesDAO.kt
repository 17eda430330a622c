/*
 * Room DAO for playlist_movies, whose rows belong to a playlist through playlistId. Rows can be
 * read or deleted by their own id, by name, or all at once for one playlistId.
 */
package com.evvotor.serials.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.evvotor.serials.data.db.model.playlist.VideoModel

@Dao
interface PlaylistMoviesDAO {
    @Query("SELECT * FROM playlist_movies WHERE playlistId = :itemId")
    fun getMovies(itemId: Int): List<VideoModel>

    /**
     * Same query as getMovies; the count is the size of the returned list.
     */
    @Query("SELECT * FROM playlist_movies WHERE playlistId = :itemId")
    fun getCountMovies(itemId: Int): List<VideoModel>

    @Query("SELECT * FROM playlist_movies WHERE id = :itemId")
    fun getVideoById(itemId: Int): VideoModel

    @Insert
    fun insertVideo(videoModel: VideoModel)

    @Query("DELETE FROM playlist_movies WHERE id =:idItem")
    fun deleteVideo(idItem: Int)

    /**
     * If several rows share this name, Room returns the first one; deleteByName below removes
     * every one of them.
     */
    @Query("SELECT * FROM playlist_movies WHERE name = :value")
    fun getByName(value: String): VideoModel

    @Query("DELETE FROM playlist_movies WHERE name = :value")
    fun deleteByName(value: String)

    @Query("DELETE FROM playlist_movies WHERE playlistId = :itemId")
    fun deleteAllFromPlaylist(itemId: Int)

    @Query("DELETE FROM playlist_movies")
    fun clear()
}
