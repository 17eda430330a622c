// Stand-in for the video renderer library: only what this app calls, played by MediaPlayer.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

object ExoPlayerFactory {
    @JvmStatic
    fun newSimpleInstance(context: Context, trackSelector: DefaultTrackSelector?) = SimpleExoPlayer(context)
}
