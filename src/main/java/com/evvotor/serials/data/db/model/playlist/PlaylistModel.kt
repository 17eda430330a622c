/*
 * Room entity for playlists, also Parcelable so it can travel in an Intent or Bundle.
 */
package com.evvotor.serials.data.db.model.playlist

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity(
    tableName = "playlist",
    indices = [Index("name", unique = true)],
)
/**
 * Keep id null before insert so Room generates it; playlist names must be unique because of the
 * index.
 */
data class PlaylistModel(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    var name: String,
    var countMovies: Int,
    var isSelected: Boolean = false,
) : Parcelable
