/*
 * Holds one rating source's score and vote count, both as nullable strings.
 */
package com.evvotor.serials.data.model.season

data class RatingCompany(
        val ratio: String? = null,
        val votes_count: String? = null
)
