/*
 * Describes one movie; every text field defaults to empty, but genre may also be null.
 */
package com.evvotor.serials.data.model.movies

data class MoviesModel(
    val id: Int,
    val videoUrl: String = "",
    val description: String = "",
    val title: String = "",
    val poster: String = "",
    val year: String = "",
    val genre: String? = ""
)
