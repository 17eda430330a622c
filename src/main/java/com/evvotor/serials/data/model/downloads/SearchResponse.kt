/*
 * Holds one page of search results read from a JSON reply: the list of SearchModel items, plus the
 * paging data as a Pageable, a Sort and the page counters and flags.
 */
package com.evvotor.serials.data.model.downloads

import com.evvotor.serials.data.model.pagination.Pageable
import com.evvotor.serials.data.model.pagination.Sort
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * SerializedName ties each property to its JSON key, and every property defaults to null, so a key
 * missing from the reply stays null; content is the only public property, and the paging values
 * are private.
 */
data class SearchResponse(
    @Expose @SerializedName("content") val content: List<SearchModel>? = null,
    @Expose @SerializedName("pageable") private val pageable: Pageable? = null,
    @Expose @SerializedName("totalPages") private val totalPages: Int? = null,
    @Expose @SerializedName("totalElements") private val totalElements: Int? = null,
    @Expose @SerializedName("last") private val last: Boolean? = null,
    @Expose @SerializedName("sort") private val sort: Sort? = null,
    @Expose @SerializedName("first") private val first: Boolean? = null,
    @Expose @SerializedName("numberOfElements") private val numberOfElements: Int? = null,
    @Expose @SerializedName("size") private val size: Int? = null,
    @Expose @SerializedName("number") private val number: Int? = null
)
