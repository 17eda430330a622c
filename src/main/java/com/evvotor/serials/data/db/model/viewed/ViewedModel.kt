/*
 * Room entity for the "viewed" table: one row per episode video URL, with display names and a
 * nullable viewing flag.
 */
package com.evvotor.serials.data.db.model.viewed

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A second row with the same non-null videoUrl violates the unique index; a null id lets Room
 * generate one on insert.
 */
@Entity(tableName = "viewed", indices = [Index(value = ["videoUrl"], unique = true)])
data class ViewedModel(
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    var imageURL: String? = null,
    var videoUrl: String? = null,
    var name: String? = null,
    var nameSeason: String? = null,
    var nameSeria: String? = null,
    var isViewing: Boolean? = false
)
