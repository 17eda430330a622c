/*
 * Holds one menu entry: an id, a name defaulting to empty, and a drawable image.
 */
package com.evvotor.serials.data.model.menu

import android.graphics.drawable.Drawable

data class MenuModel(
    val id: Int,
    val name: String = "",
    val imgSrc: Drawable
)
