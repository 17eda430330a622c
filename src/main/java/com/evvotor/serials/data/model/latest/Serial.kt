/*
 * A single serial, made parcelable so it can be passed between Android components.
 */
package com.evvotor.serials.data.model.latest

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Every property defaults to null, so Serial() builds an empty instance.
 */
@Parcelize
data class Serial(
    var id: Int? = null,
    var poster:String?= null,
    var poster_small:String?=null,
    var name: String? = null,
    var name_original: String? = null,
    var message:String?=null,
    var create_time:String?=null
) : Parcelable
