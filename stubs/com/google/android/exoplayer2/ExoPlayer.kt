// Stand-in for the video renderer library: only what this app calls, played by MediaPlayer.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.source.ExtractorMediaSource

interface ExoPlayer : Player {
    fun prepare(mediaSource: ExtractorMediaSource, resetPosition: Boolean = true, resetState: Boolean = true)
}
