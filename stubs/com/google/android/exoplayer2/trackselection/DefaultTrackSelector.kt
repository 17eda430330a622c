// Stand-in for the video renderer library: only what this app calls, played by MediaPlayer.
package com.google.android.exoplayer2.trackselection

class DefaultTrackSelector(val trackSelectionFactory: TrackSelection.Factory) : MappingTrackSelector()
