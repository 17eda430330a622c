// Stand-in for the video renderer library: only what this app calls, played by MediaPlayer.
package com.google.android.exoplayer2

class ExoPlaybackException(message: String?, cause: Throwable? = null) : Exception(message, cause)
