/*
 * Room entity for playlist_movies, linked to a playlist only through playlistId, with no foreign
 * key declared.
 */
package com.evvotor.serials.data.db.model.playlist

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "playlist_movies")
data class VideoModel(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    var playlistId: Int,
    var name: String? = null,
    var movieid: String? = null,
    var imageURL: String? = null
)
