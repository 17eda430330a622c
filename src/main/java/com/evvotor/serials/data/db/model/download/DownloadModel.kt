/*
 * Room entity for the download table, one row per downloaded episode, keyed by an id the caller
 * supplies.
 */
package com.evvotor.serials.data.db.model.download

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Two rows can't share a videoUrl because the index on it is unique.
 */
@Entity(
    tableName = "download",
    indices = [Index("videoUrl", unique = true)],
)
data class DownloadModel(
    @PrimaryKey var id: Int,
    var imageURL: String = "",
    var videoUrl: String = "",
    var name: String = "",
    var nameSeason: String = "",
    var nameSeria: String = ""
)
