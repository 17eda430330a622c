/*
 * Plays one episode of a season playlist with ExoPlayer, using the intent extras that newInstance
 * packs. onCreate reads those extras, gives the playlist and current URL to the presenter, and
 * wires the previous/next buttons, the menus and the double-tap seek zones. The player is created
 * in onStart on API above 23, or otherwise in onResume, and released in the matching onStop or
 * onPause. resumeTime is the shared position: onPause and releasePlayer write it, and onResume
 * seeks to it. Switching episodes prepares the same player with a new ExtractorMediaSource and
 * records the episode through the presenter.
 */
package com.evvotor.serials.ui.screens.player

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.model.season.Playlist
import com.evvotor.serials.ui.screens.BaseActivity
import com.evvotor.serials.ui.screens.notfound.NotFoundActivity
import com.evvotor.serials.ui.screens.player.menu.CustomBottomSheetDialog
import com.evvotor.serials.ui.screens.player.menu.CustomBottomSheetFragment
import com.evvotor.serials.utils.convertToMinuts
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.Util
import kotlinx.android.synthetic.main.activity_player.*

class PlayerActivity : BaseActivity<PlayerPresenter, PlayerView>(), PlayerView, BottomSheetBridge {

    // Link of the episode now playing. Every media source is parsed from it, and the presenter
    // maps it to currentVideoID. It changes on each episode switch.
    private var videoURL: String? = null
    // Playback position in milliseconds. It is read from the intent only for continued videos and
    // is overwritten with the live position whenever the player is paused or released.
    private var resumeTime: Long = 0
    private var name: String? = null
    // Episode title shown after the dash in tvTitle. It is first read from the INTENT_SERIA_NAME
    // extra and later replaced by the picked Playlist's name.
    private var movieName: String? = null
    private var seasonName: String? = null
    private var poster: String? = null
    // Taken from the intent. When true, resumeTime comes from the intent, initializePlayer seeks
    // to it, and a back press updates existing history instead of saving a new entry.
    private var isContinue: Boolean = false
    // Read from INTENT_VIDEO_ID with 0 as the default. It goes into WatchingModel and is passed to
    // deleteHistory when the next episode starts on its own.
    private var id = 0
    private var player: ExoPlayer? = null
    // Value from presenter.getCurrentId for the current link. It is handed back to
    // previousVideo/nextVideo to find the neighbour.
    private var currentVideoID: Int = 0

    // playbackPosition and currentWindow stay 0 here. Because 0 differs from C.INDEX_UNSET,
    // initializePlayer seeks to window 0 at position 0 before preparing.
    private var playbackPosition: Long = 0
    private var currentWindow: Int = 0
    private var playWhenReady = true
    private var playlist = ArrayList<Playlist>()


    // Copied from the old player in releasePlayer and copied into playWhenReady by
    // initializePlayer.
    private var shouldAutoPlay: Boolean = true

    // One meter is shared by the adaptive track selection and the data source factory, so measured
    // downloads drive quality choice.
    private val bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter()
    // Set by initUserAgent in onCreate, before onStart or any button can build a media source.
    private lateinit var mediaDataSourceFactory: DataSource.Factory
    private var trackSelector: DefaultTrackSelector? = null
    // Cleared on each initializePlayer so the first onTracksChanged of a new player always runs
    // the support check.
    private var lastSeenTrackGroupArray: TrackGroupArray? = null

    companion object {

        private const val INTENT_SERIA_NAME = "INTENT_SERIA_NAME"
        private const val INTENT_VIDEO_ID = "INTENT_VIDEO_ID"
        private const val INTENT_VIDEO_POSTER = "INTENT_VIDEO_POSTER"
        private const val INTENT_VIDEO_NAME = "INTENT_VIDEO_NAME"
        private const val INTENT_VIDEO_URL = "INTENT_VIDEO_URL"
        private const val INTENT_VIDEO_RESUME_TIME = "INTENT_VIDEO_RESUME_TIME"
        private const val INTENT_VIDEO_DESCRIPTION = "INTENT_VIDEO_DESCRIPTION"
        private const val INTENT_VIDEO_IS_CONTINUE = "INTENT_VIDEO_IS_CONTINUE"
        private const val KEY_POSITION = "position"
        private const val KEY_WINDOW = "window"
        private const val KEY_PLAY_WHEN_READY = "play_when_ready"
        private const val INTENT_PLAYLIST = "INTENT_PLAYLIST"

        /**
         * Packs the arguments into extras. seasonName is stored under INTENT_VIDEO_DESCRIPTION and
         * seriaName under INTENT_SERIA_NAME, which getIntents reads into seasonName and movieName.
         */
        fun newInstance(
            context: Context,
            videoId: Int?,
            videoURL: String?,
            resumeTime: Long?,
            seasonName: String?,
            seriaName: String?,
            poster: String?,
            name: String?,
            isContinue: Boolean?,
            list: ArrayList<Playlist>?
        ): Intent {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra(INTENT_VIDEO_URL, videoURL)
            intent.putExtra(INTENT_VIDEO_ID, videoId)
            intent.putExtra(INTENT_VIDEO_POSTER, poster)
            intent.putExtra(INTENT_VIDEO_NAME, name)
            intent.putExtra(INTENT_VIDEO_RESUME_TIME, resumeTime)
            intent.putExtra(INTENT_VIDEO_DESCRIPTION, seasonName)
            intent.putExtra(INTENT_SERIA_NAME, seriaName)
            intent.putExtra(INTENT_VIDEO_IS_CONTINUE, isContinue)
            intent.putParcelableArrayListExtra(INTENT_PLAYLIST, list)
            return intent
        }
    }

    override fun providePresenter(): PlayerPresenter {
        return PlayerPresenterImpl()
    }

    // Runs in a fixed order. getIntents must fill videoURL and playlist before setPlaylist, and
    // initUserAgent must create mediaDataSourceFactory before any media source is built.
    // saveViewed records the episode that was opened.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        presenter.bindView(this)
        getIntents()
        initUserAgent()
        presenter.setPlaylist(playlist, videoURL.toString())
        initMenu()
        saveViewed()

        val exoFullScreen: ImageButton? = findViewById(R.id.exoFullScreen)

        // Switches to immersive landscape through hideSystemUI.
        exoFullScreen?.setOnClickListener {
            hideSystemUI()
        }

        // Asked after setPlaylist so the presenter can look up the URL in the list it just
        // received.
        currentVideoID = presenter.getCurrentId(videoURL.toString())

        val tvTitle: TextView? = findViewById(R.id.tvTitle)
        tvTitle?.text = "$name $seasonName - $movieName"

        val btnPreviousVideo: ImageButton? = findViewById(R.id.previousVideo)
        // previousVideo and nextVideo may return null, and startVideo then does nothing.
        btnPreviousVideo?.setOnClickListener {
            startVideo(presenter.previousVideo(currentVideoID))
        }

        val btnNextVideo: ImageButton? = findViewById(R.id.nextVideo)
        btnNextVideo?.setOnClickListener {
            startVideo(presenter.nextVideo(currentVideoID))
        }


        // Double tap on the left area rewinds by 10 seconds
        val prewRr: RelativeLayout? = findViewById(R.id.prew)
        // Single taps are ignored. Only two taps within 300 ms trigger the rewind.
        prewRr?.setOnClickListener(object : DoubleClickListener() {
            override fun onSingleClick(v: View) {
            }

            override fun onDoubleClick(v: View) {

                val imgPrew: ImageView? = findViewById(R.id.imgPrew)
                imgPrew?.visibility = View.VISIBLE
                val fadeOut = AlphaAnimation(1.0f, 0.0f)
                fadeOut.duration = 1000
                fadeOut.fillAfter = true
                imgPrew?.startAnimation(fadeOut)

                player?.let {
                    // Subtracts 10 000 ms from the live position. For example, 65 000 ms seeks to
                    // 55 000 ms.
                    val currentTime = player?.currentPosition?.minus(10000)
                    if (currentTime != null) {
                        player?.seekTo(currentTime)
                    }
                }
                imgPrew?.visibility = View.INVISIBLE
            }

        })

        // Double tap on the right area skips forward by 10 seconds
        val nextBtn: RelativeLayout? = findViewById(R.id.next)
        nextBtn?.setOnClickListener(object : DoubleClickListener() {
            override fun onSingleClick(v: View) {
            }

            override fun onDoubleClick(v: View) {

                val imgNext: ImageView? = findViewById(R.id.imgNext)
                imgNext?.visibility = View.VISIBLE
                val fadeOut = AlphaAnimation(1.0f, 0.0f)
                fadeOut.duration = 1000
                fadeOut.fillAfter = true
                imgNext?.startAnimation(fadeOut)

                player?.let {
                    // Adds 10 000 ms. For example, 65 000 ms seeks to 75 000 ms.
                    val currentTime = player?.currentPosition?.plus(10000)
                    if (currentTime != null) {
                        player?.seekTo(currentTime)
                    }
                }
                imgNext?.visibility = View.INVISIBLE
            }

        })


    }

    override fun onStart() {
        super.onStart()
        // From API 24 the player lives from onStart to onStop, so it keeps running while visible
        // but not focused.
        if (Util.SDK_INT > 23) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()

        // On API 23 and lower the player lives from onResume to onPause. It is also rebuilt here
        // if no player exists.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer()

        }
        // Seeks to resumeTime on every resume, so playback continues from the position saved by
        // pausePlayer() or releasePlayer().
        startPlayer()


    }

    override fun onPause() {
        super.onPause()
        // releasePlayer saves resumeTime and nulls the player. pausePlayer after it then only acts
        // on the API 24+ path.
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
        pausePlayer()

    }

    override fun onBackPressed() {
        // Runs before super so the player still exists. A new video saves a WatchingModel. A
        // continued one updates history for its URL with the position in ms and in minutes.
        if (!isContinue) {
            saveToWatching()
        } else {
            videoURL?.let {
                player?.contentPosition?.let { it1 ->
                    presenter.updateHistory(
                        it, it1, convertToMinuts(
                            player?.contentPosition!!
                        )
                    )
                }
            }
        }
        super.onBackPressed()
    }


    override fun onStop() {
        super.onStop()
        // Records the viewed episode on every stop, then frees the player on API 24+.
        saveViewed()
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }

    }


    // Called back when an episode is picked from the playlist sheet. A null currentID keeps the
    // old id. Preparing with only a media source starts the new episode from its beginning, then
    // watching and viewed entries are saved.
    override fun onMoviePick(movie: Playlist, currentID: Int?) {
        val tvTitle: TextView? = findViewById(R.id.tvTitle)
        tvTitle?.text = "$name $seasonName - ${movie.name}"

        if (currentID != null) {
            currentVideoID = currentID
        }
        videoURL = movie.link
        movieName = movie.name

        val mediaSource = ExtractorMediaSource.Factory(mediaDataSourceFactory)
            .createMediaSource(Uri.parse(videoURL))

        player?.prepare(mediaSource)
        saveToWatching()
        saveViewed()

    }

    // Seeks to resumeTime. This is 0 for a fresh video, the intent value for a continued one, or
    // the position saved on pause or release.
    private fun startPlayer() {
        player?.playWhenReady = true

        player?.playbackState
        player?.seekTo(resumeTime)
    }

    private fun pausePlayer() {
        // A player kept through pause (API 24+) resumes from here, not from an older resumeTime.
        player?.let { resumeTime = it.currentPosition }
        player?.playWhenReady = false

        player?.playbackState
    }

    // Stores the position both in ms and converted by convertToMinuts.
    private fun saveToWatching() {
        presenter.saveToHistory(
            WatchingModel(
                id, poster!!,
                videoURL!!, name!!, seasonName!!, movieName!!, convertToMinuts(
                    player?.contentPosition!!
                ), player?.contentPosition!!
            )
        )
    }

    // Passes null for the id and the last field. Only the episode's descriptive fields are filled.
    private fun saveViewed() {
        presenter.saveToViewed(
            ViewedModel(
                null, poster, videoURL, name,
                seasonName, movieName, null
            )
        )
    }

    // The user agent is built from the app name. The meter is cast to TransferListener so every
    // transfer through this factory updates it.
    private fun initUserAgent() {
        shouldAutoPlay = true
        mediaDataSourceFactory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)),
                bandwidthMeter as TransferListener<in DataSource>
            )
    }

    // Keeps the position and play-when-ready state before releasing, so the next initializePlayer
    // and startPlayer continue where playback stopped.
    private fun releasePlayer() {

        if (player != null) {
            resumeTime = player?.currentPosition!!
            shouldAutoPlay = player!!.playWhenReady

            player?.release()
            player = null
            trackSelector = null

        }
    }

    // Builds a fresh track selector and player each time, because releasePlayer discards both. The
    // listener is attached before prepare so the first state changes reach it.
    private fun initializePlayer() {
        playerView.requestFocus()

        val trackSelectionFactory: TrackSelection.Factory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        trackSelector = DefaultTrackSelector(trackSelectionFactory)
        lastSeenTrackGroupArray = null
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
        playerView.player = player
        player?.addListener(PlayerEventListener())

        playWhenReady = shouldAutoPlay

        val mediaSource = ExtractorMediaSource.Factory(mediaDataSourceFactory)
            .createMediaSource(Uri.parse(videoURL))

        val haveStartPosition = currentWindow != C.INDEX_UNSET
        if (haveStartPosition) {
            player?.seekTo(currentWindow, playbackPosition)
        }

        // The position is reset only when no start position exists. The second false keeps player
        // state.
        player?.prepare(mediaSource, !haveStartPosition, false)



        updateButtonVisibilities()

        // For continued videos this overrides the earlier seek with the saved resumeTime.
        if (isContinue) {
            player?.seekTo(resumeTime) // resume video from last time
        }
    }


    private inner class PlayerEventListener : Player.DefaultEventListener() {

        /**
         * Any playback error opens NotFoundActivity and closes the player screen.
         */
        override fun onPlayerError(error: ExoPlaybackException?) {
            super.onPlayerError(error)
            startActivity(NotFoundActivity.newInstance(this@PlayerActivity))
            finish()
        }

        /**
         * The progress bar shows while idle or buffering and hides once ready or ended.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {

                Player.STATE_IDLE -> {
                    progress_bar.visibility = View.VISIBLE
                }
                Player.STATE_BUFFERING -> {
                    progress_bar.visibility = View.VISIBLE
                }
                Player.STATE_READY -> {
                    progress_bar.visibility = View.GONE

                }


                Player.STATE_ENDED -> {
                    // When the auto-next preference is on, the next episode starts and the history
                    // entry for id is deleted. With no next episode, startVideo does nothing but
                    // the entry is still deleted.
                    if (TvSerials.prefs.isAutoNextMovie()) {
                        startVideo(presenter.nextVideo(currentVideoID))
                        presenter.deleteHistory(id)
                    }
                    progress_bar.visibility = View.GONE
                }
            }
            updateButtonVisibilities()
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray?,
            trackSelections: TrackSelectionArray?
        ) {
            updateButtonVisibilities()
            // Compares with the last seen array so the unsupported-video toast appears once per
            // new set of tracks, not on every callback.
            if (trackGroups != lastSeenTrackGroupArray) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS
                    ) {
                        Toast.makeText(this@PlayerActivity, "Error unsupported track", Toast.LENGTH_SHORT).show()
                    }
                }
                lastSeenTrackGroupArray = trackGroups
            }
        }

    }


    // btnMenu opens the settings sheet and btnPlaylist opens the episode list.
    private fun initMenu() {
        val btnMenu: ImageButton? = findViewById(R.id.btnMenu)
        btnMenu?.setOnClickListener(View.OnClickListener { actionLandscapeMenu() })

        val btnPlaylist: ImageButton? = findViewById(R.id.btnPlaylist)
        btnPlaylist?.setOnClickListener(View.OnClickListener { actionPlaylist() })
    }


    private fun actionLandscapeMenu() {
        val bottomSheetFragment = CustomBottomSheetDialog()
        bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
    }

    private fun actionPlaylist() {
        // The sheet gets the list from presenter.setupPlaylist, and a pick comes back through
        // onMoviePick.
        val bottomSheetFragmentPlaylist = CustomBottomSheetFragment.newInstance(presenter.setupPlaylist())
        bottomSheetFragmentPlaylist.show(supportFragmentManager, bottomSheetFragmentPlaylist.tag)
    }


    private fun getIntents() {

        isContinue = intent.getBooleanExtra(INTENT_VIDEO_IS_CONTINUE, false)
        // Replaces the empty default list with the one from the intent.
        playlist = intent.getParcelableArrayListExtra(INTENT_PLAYLIST)
        movieName = intent.getStringExtra(INTENT_SERIA_NAME)
        poster = intent.getStringExtra(INTENT_VIDEO_POSTER)
        name = intent.getStringExtra(INTENT_VIDEO_NAME)
        videoURL = intent.getStringExtra(INTENT_VIDEO_URL)
        id = intent.getIntExtra(INTENT_VIDEO_ID, 0)
        seasonName = intent.getStringExtra(INTENT_VIDEO_DESCRIPTION)
        // A season labelled "0 сезон" is shown as "1 сезон". Any other label is kept as is.
        if (seasonName != null && seasonName.equals("0 сезон")) {
            seasonName = "1 сезон"
        }
        // resumeTime stays 0 unless the video is continued.
        if (isContinue) {
            resumeTime = intent.getLongExtra(INTENT_VIDEO_RESUME_TIME, 0)
        }

    }

    // Shared by the previous/next buttons and auto-next. It prepares the same player from the
    // start of the new link and marks the Playlist object as viewed. The title and currentVideoID
    // are then refreshed from the new episode.
    private fun startVideo(video: Playlist?) {
        if (video != null) {
            videoURL = video.link
            movieName = video.name
            val mediaSource = ExtractorMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(Uri.parse(videoURL))

            player!!.prepare(mediaSource)
            video.isViewed = true
            saveViewed()

            val tvTitle: TextView? = findViewById(R.id.tvTitle)
            tvTitle?.text = "$name $seasonName - ${video.name}"

            currentVideoID = presenter.getCurrentId(video.link)
        }
    }

    // Called from initializePlayer and the listener callbacks. Each call enables full screen.
    private fun updateButtonVisibilities() {
        enableFullScreen(true)

        if (player == null) {
            return
        }
    }

    private fun hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
        // Also locks the screen in landscape once full screen is chosen.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    // Tells single from double taps by the time between clicks.
    abstract inner class DoubleClickListener : View.OnClickListener {
        private var lastClickTime = 0L
        private val DOUBLE_CLICK_TIME_DELTA: Long = 300//milliseconds

        override fun onClick(v: View) {
            val clickTime = System.currentTimeMillis()
            // With a 300 ms window, clicks at 1000 and 1200 ms make a double tap. Clicks at 1000
            // and 1400 ms are two single taps.
            if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                onDoubleClick(v)
                lastClickTime = 0
            } else {
                onSingleClick(v)
                // The next interval is measured from this click; after a double click it starts
                // over, so a third quick tap is a single one.
                lastClickTime = clickTime
            }
        }

        abstract fun onSingleClick(v: View)
        abstract fun onDoubleClick(v: View)
    }
}
