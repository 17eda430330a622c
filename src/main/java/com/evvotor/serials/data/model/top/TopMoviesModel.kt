/*
 * Carries one top-list entry read from JSON by Gson: its name, large and small poster, genres,
 * countries and last season id.
 */
package com.evvotor.serials.data.model.top

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Fields default to null, so absent keys stay null.
 */
data class TopMoviesModel(
    @Expose
    @SerializedName("name")
    var name: String? = null,
    @Expose
    @SerializedName("poster")
    var poster: String? = null,
    @Expose
    @SerializedName("poster_small")
    var posterSmall: String? = null,
    @Expose
    @SerializedName("genre")
    var genre: List<String>? = null,
    @Expose
    @SerializedName("country")
    var country: List<String>? = null,
    @Expose
    @SerializedName("last_season_id")
    var lastSeasonId: Int? = null
)
