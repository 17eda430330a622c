// Stand-in for the video renderer library: only what this app calls, played by MediaPlayer.
package com.google.android.exoplayer2

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.source.ExtractorMediaSource

class SimpleExoPlayer(private val context: Context) : ExoPlayer {
    private val listeners = ArrayList<Player.EventListener>()
    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false
    private var position = 0L

    override var playbackState = Player.STATE_IDLE
        private set

    /**
     * Defaults to true here, so playback starts as soon as preparation ends; the library's player
     * starts with playWhenReady false.
     */
    override var playWhenReady = true
        set(value) {
            if (field == value) return
            field = value
            if (prepared) {
                if (value) mediaPlayer?.start() else if (mediaPlayer?.isPlaying == true) mediaPlayer?.pause()
            }
            notifyState()
        }

    override val currentPosition: Long
        get() = if (prepared) mediaPlayer!!.currentPosition.toLong() else position

    override val contentPosition: Long
        get() = currentPosition

    /**
     * Gives -1 until prepared, where the library gives C.TIME_UNSET.
     */
    override val duration: Long
        get() = if (prepared) mediaPlayer!!.duration.toLong() else -1

    /**
     * resetState is ignored in this stub.
     */
    override fun prepare(mediaSource: ExtractorMediaSource, resetPosition: Boolean, resetState: Boolean) {
        releaseMediaPlayer()
        if (resetPosition) position = 0
        val mp = MediaPlayer()
        mediaPlayer = mp
        mp.setOnPreparedListener {
            prepared = true
            if (position > 0) mp.seekTo(position.toInt())
            if (playWhenReady) mp.start()
            setState(Player.STATE_READY)
        }
        mp.setOnCompletionListener { setState(Player.STATE_ENDED) }
        mp.setOnErrorListener { _, what, extra ->
            error(ExoPlaybackException("MediaPlayer error $what/$extra"))
            true
        }
        setState(Player.STATE_BUFFERING)
        try {
            mp.setDataSource(context, mediaSource.uri)
            mp.prepareAsync()
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post {
                if (mediaPlayer === mp) error(ExoPlaybackException(e.message, e))
            }
        }
    }

    override fun seekTo(positionMs: Long) {
        position = maxOf(0, positionMs)
        if (prepared) mediaPlayer!!.seekTo(position.toInt())
    }

    /**
     * windowIndex is ignored; the library seeks within the given window.
     */
    override fun seekTo(windowIndex: Int, positionMs: Long) = seekTo(positionMs)

    override fun addListener(listener: Player.EventListener) {
        listeners.add(listener)
    }

    override fun stop() {
        releaseMediaPlayer()
        setState(Player.STATE_IDLE)
    }

    override fun release() {
        releaseMediaPlayer()
        listeners.clear()
    }

    private fun releaseMediaPlayer() {
        if (prepared) position = currentPosition
        prepared = false
        mediaPlayer?.release()
        mediaPlayer = null
    }

    private fun error(e: ExoPlaybackException) {
        releaseMediaPlayer()
        playbackState = Player.STATE_IDLE
        for (l in ArrayList(listeners)) l.onPlayerError(e)
    }

    private fun setState(state: Int) {
        playbackState = state
        notifyState()
    }

    private fun notifyState() {
        for (l in ArrayList(listeners)) l.onPlayerStateChanged(playWhenReady, playbackState)
    }
}
