// Stand-in for the video renderer library: only what this app calls, played by MediaPlayer.
package com.google.android.exoplayer2

object C {
    const val INDEX_UNSET = -1
    const val TRACK_TYPE_VIDEO = 2
}
