/*
 * Holds a named option and whether it is checked; Android Parcels can carry it.
 */
package com.evvotor.serials.data.model.sort

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize data class SortModel(
    var name: String = "",
    var isCheked: Boolean = false
) : Parcelable
