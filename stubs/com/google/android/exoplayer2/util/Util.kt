// Stand-in for the video renderer library: only what this app calls, played by MediaPlayer.
package com.google.android.exoplayer2.util

import android.content.Context
import android.os.Build

object Util {
    @JvmField
    val SDK_INT = Build.VERSION.SDK_INT

    @JvmStatic
    fun getUserAgent(context: Context, applicationName: String) =
        "$applicationName (Linux;Android ${Build.VERSION.RELEASE})"
}
