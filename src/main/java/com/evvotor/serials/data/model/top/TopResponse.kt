/*
 * Wraps one JSON page of top-list entries read by Gson: the entries under content plus paging data
 * such as page number and size, totals, first and last flags and sort.
 */
package com.evvotor.serials.data.model.top

import com.evvotor.serials.data.model.pagination.Pageable
import com.evvotor.serials.data.model.pagination.Sort
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only content is public; Gson still fills the private paging fields, but code outside this class
 * cannot read them.
 */
data class TopResponse(
    @Expose
    @SerializedName("content")
    val content: List<TopMoviesModel>? = null,
    @Expose
    @SerializedName("pageable")
    private val pageable: Pageable? = null,
    @Expose
    @SerializedName("totalPages")
    private val totalPages: Int? = null,
    @Expose
    @SerializedName("totalElements")
    private val totalElements: Int? = null,
    @Expose
    @SerializedName("last")
    private val last: Boolean? = null,
    @Expose
    @SerializedName("sort")
    private val sort: Sort? = null,
    @Expose
    @SerializedName("first")
    private val first: Boolean? = null,
    @Expose
    @SerializedName("numberOfElements")
    private val numberOfElements: Int? = null,
    @Expose
    @SerializedName("size")
    private val size: Int? = null,
    @Expose
    @SerializedName("number")
    private val number: Int? = null
)
