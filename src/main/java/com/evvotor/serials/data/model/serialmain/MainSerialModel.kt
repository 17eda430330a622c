/*
 * Data class holding one serial's details: id, poster links, names in several forms, year, genres,
 * countries, description and a Rating.
 */
package com.evvotor.serials.data.model.serialmain

import com.evvotor.serials.data.model.season.Rating

/**
 * Every property except description is nullable and defaults to null when not supplied.
 */
data class MainSerialModel (
    var id: Int? = null,
    var poster: String? = null,
    var poster_small: String? = null,
    var season_number: String? = null,
    var name: String? = null,
    var name_original: String? = null,
    var name_alternative: List<String>? = null,
    var year: String? = null,
    val genre: List<String>? = null,
    val country: List<String>? = null,
    val description: String = "",
    val rating: Rating? = null
)
