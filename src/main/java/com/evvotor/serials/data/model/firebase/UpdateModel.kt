/*
 * Holds a required version, plus message and link text that both default to empty.
 */
package com.evvotor.serials.data.model.firebase

data class UpdateModel (
    var version: Int,
    var message: String = "",
    var link: String = ""
)
