/*
 * Room entity for the watch_later table, with one row per integer id.
 */
package com.evvotor.serials.data.db.model.watchlater

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "watch_later")
data class WatchLaterModel(
    @PrimaryKey var id: Int,
    var serialName: String,
    var seasonName: String,
    var imageURL: String = ""
)
