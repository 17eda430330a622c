/*
 * Room entity for the "watching" table, holding an episode's image, video URL and names, with its
 * time stored both as a String and as a Long.
 */
package com.evvotor.serials.data.db.model.watching

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "watching", indices = [Index(value = ["videoUrl"], unique = true)])
data class WatchingModel(
    @PrimaryKey
    var id: Int,
    var imageURL: String = "",
    var videoUrl: String = "",
    var name: String = "",
    var nameSeason: String = "",
    var nameSeria: String = "",
    var time: String = "",
    var timeInLong: Long
)
