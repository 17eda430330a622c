/*
 * Mutable holder for one search result's posters, names, year, description, genres, countries and
 * seasons; every property starts as null.
 */
package com.evvotor.serials.data.model.downloads

data class SearchModel(
    var id: String? = null,
    var poster: String? = null,
    var poster_small: String? = null,
    var name: String? = null,
    var name_original: String? = null,
    var year: String? = null,
    var description: String? = null,
    var genre: List<String>? = null,
    var country: List<String>? = null,
    var season: List<String>? = null
)
