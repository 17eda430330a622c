// Stand-in for the video renderer library: only what this app calls, played by MediaPlayer.
package com.google.android.exoplayer2.trackselection

abstract class MappingTrackSelector {
    // No tracks are mapped here, so this stays null.
    var currentMappedTrackInfo: MappedTrackInfo? = null

    class MappedTrackInfo {
        fun getTypeSupport(trackType: Int) = RENDERER_SUPPORT_NO_TRACKS

        companion object {
            const val RENDERER_SUPPORT_NO_TRACKS = 0
            const val RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1
        }
    }
}
