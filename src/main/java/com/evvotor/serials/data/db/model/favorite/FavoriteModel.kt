/*
 * Room entity for the favorite table, keyed by a caller-supplied id rather than a generated one.
 */
package com.evvotor.serials.data.db.model.favorite

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "favorite"
)
data class FavoriteModel(
    @PrimaryKey var id: Int,
    var serialName: String,
    var seasonName: String,
    var imageURL: String = ""
)
