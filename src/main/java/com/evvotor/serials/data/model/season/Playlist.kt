/*
 * Describes one playlist entry; time, isViewed and isWatching are mutable playback state.
 */
package com.evvotor.serials.data.model.season

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Playlist(
        val id: Int = 0,
        val name: String? = null,
        val perevod: String? = null,
        val link: String = "",
        val subtitles: String? = null,

        var time: Long = 0L,
        var isViewed: Boolean = false,
        var isWatching: Boolean = false

) : Parcelable
