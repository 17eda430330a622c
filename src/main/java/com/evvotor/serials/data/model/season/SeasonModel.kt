/*
 * Describes one season with posters, names, genres, description, optional Rating and a mutable
 * Playlist list.
 */
package com.evvotor.serials.data.model.season

import java.util.LinkedHashMap

/**
 * Only id has no default; other_season, a LinkedHashMap, keeps entries in insertion order.
 */
data class SeasonModel(
    val id: Int,
    val poster: String = "",
    val poster_small: String = "",
    val season_number: String = "",
    val name: String = "",
    val name_original: String? = null,
    val name_alternative: List<String>? = null,
    val year: String = "",
    val genre: List<String>? = null,
    val country: List<String>? = null,
    val description: String = "",
    val rating: Rating? = null,
    val other_season: LinkedHashMap<String, String>? = null,
    val playlist: MutableList<Playlist>? = null
)
