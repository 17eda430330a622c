/*
 * Gson fills this from the nested sort object of the page metadata.
 */
package com.evvotor.serials.data.model.pagination

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both flags default to null, so a missing key differs from false.
 */
data class Sort(

	@field:SerializedName("sorted")
	@field:Expose
	private var sorted: Boolean? = null,

	@field:SerializedName("unsorted")
	@field:Expose
	private var unsorted: Boolean? = null
)
