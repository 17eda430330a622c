/*
 * Pairs a version number, 0 by default, with an isReset flag, false by default.
 */
package com.evvotor.serials.data.model.firebase

data class ResetModel (
    var version: Int = 0,
    var isReset: Boolean = false
)
