/*
 * Gson maps a JSON page-metadata object onto this class by each field's serialized name. Every
 * field is nullable and defaults to null, so a missing key stays null.
 */
package com.evvotor.serials.data.model.pagination

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The properties are private, so no outside code can read them, though data-class equality and
 * toString still use them.
 */
data class Pageable(

	@field:SerializedName("sort")
	@field:Expose
	private var sort: Sort? = null,

	@field:SerializedName("pageSize")
	@field:Expose
	private var pageSize: Int? = null,

	@field:SerializedName("pageNumber")
	@field:Expose
	private var pageNumber: Int? = null,

	@field:SerializedName("offset")
	@field:Expose
	private var offset: Int? = null,

	@field:SerializedName("paged")
	@field:Expose
	private var paged: Boolean? = null,

	@field:SerializedName("unpaged")
	@field:Expose
	private var unpaged: Boolean? = null
)
