/*
 * Groups optional IMDb and Kinopoisk ratings; either defaults to null when absent.
 */
package com.evvotor.serials.data.model.season

data class Rating(
        val imdb: RatingCompany? = null,
        val kinopoisk: RatingCompany? = null
)
