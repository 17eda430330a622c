// Stand-in for the video renderer library: only what this app calls, played by MediaPlayer.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

interface Player {
    var playWhenReady: Boolean
    val playbackState: Int
    val currentPosition: Long
    val contentPosition: Long
    val duration: Long
    fun seekTo(positionMs: Long)
    fun seekTo(windowIndex: Int, positionMs: Long)
    fun addListener(listener: EventListener)
    fun stop()
    fun release()

    /**
     * Only three of the library's listener callbacks exist here, so overriding another, such as
     * onPositionDiscontinuity, fails to compile.
     */
    interface EventListener {
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
        fun onPlayerError(error: ExoPlaybackException?) {}
        fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {}
    }

    abstract class DefaultEventListener : EventListener

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}
