/*
 * Holds message and time text, both empty by default, and a required isError flag; @Parcelize
 * generates its Parcelable code.
 */
package com.evvotor.serials.data.model.firebase

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ErrorModel(
    var message: String = "", var time: String = "", var isError: Boolean
) : Parcelable
