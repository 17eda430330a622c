/*
 * Maps one page of a paged JSON list of serials through Gson. Outside code can read only content;
 * the paging metadata stays private to the class.
 */
package com.evvotor.serials.data.model.latest

import com.evvotor.serials.data.model.pagination.Pageable
import com.evvotor.serials.data.model.pagination.Sort
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * SerializedName binds each property to its JSON key, and Expose matters only when Gson is set to
 * skip unannotated fields. A missing key leaves null, so content can be null as well as empty.
 */
data class SerialResponse(
    @SerializedName("content")
    @Expose
    val content: List<Serial>? = null,

    @SerializedName("pageable")
    @Expose
    private val pageable: Pageable? = null,

    @SerializedName("totalPages")
    @Expose
    private val totalPages: Int? = null,

    @SerializedName("totalElements")
    @Expose
    private val totalElements: Int? = null,

    @SerializedName("last")
    @Expose
    private val last: Boolean? = null,

    @SerializedName("sort")
    @Expose
    private val sort: Sort? = null,

    @SerializedName("first")
    @Expose
    private val first: Boolean? = null,

    @SerializedName("numberOfElements")
    @Expose
    private val numberOfElements: Int? = null,

    @SerializedName("size")
    @Expose
    private val size: Int? = null,

    @SerializedName("number")
    @Expose
    private val number: Int? = null,


    )
