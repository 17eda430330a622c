/*
 * Carries a single isShow flag, which starts as false.
 */
package com.evvotor.serials.data.model.firebase

data class AdsModel (
    var isShow: Boolean = false
)
