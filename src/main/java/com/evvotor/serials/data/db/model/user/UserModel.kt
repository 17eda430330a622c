/*
 * Room entity for the "user" table: one row per string id, with an optional name, surname and
 * image URL.
 */
package com.evvotor.serials.data.db.model.user

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user")
data class UserModel(
    @PrimaryKey var id: String,
    var name: String? = null,
    var surname: String? = null,
    var imageUrl: String? = null
)
