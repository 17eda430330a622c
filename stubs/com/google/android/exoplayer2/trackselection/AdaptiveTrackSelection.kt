// Stand-in for the video renderer library: only what this app calls, played by MediaPlayer.
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.upstream.BandwidthMeter

class AdaptiveTrackSelection {
    class Factory(val bandwidthMeter: BandwidthMeter) : TrackSelection.Factory
}
