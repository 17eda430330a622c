/*
 * Plays season 101's episodes in PlayerActivity against Robolectric's ShadowMediaPlayer. Before
 * each test, links 1.mp4 to 3.mp4 are registered as 60-second media with a 100 ms preparation
 * delay. Each MediaPlayer is recorded as it is created, so players.last() is the one in use and
 * players.size counts how many episodes were loaded. episode() opens the season screen, taps an
 * episode, starts the activity the tap launched and idles 200 ms so playback has begun. Time moves
 * only when the tests idle the looper, so positions are checked against the idled milliseconds
 * within a tolerance, and saved progress is read back through localProvider.
 */
package com.evvotor.serials.player

import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.AppTest
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.ui.screens.notfound.NotFoundActivity
import com.evvotor.serials.ui.screens.player.PlayerActivity
import com.evvotor.serials.ui.screens.serial.season.SeasonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

class PlayerTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every MediaPlayer created during the test, in creation order.
     */
    private val players = ArrayList<MediaPlayer>()
    /**
     * Base of the episode links; episode n is n.mp4.
     */
    private val url = "http://localhost/video/101/"

    @Before
    fun media() {
        ShadowMediaPlayer.setCreateListener { mp, _ -> players.add(mp) }
        (1..3).forEach { media("$url$it.mp4") }
    }

    /**
     * The second MediaInfo argument is the preparation delay in ms; tests call this again to give
     * one link a shorter duration or a scheduled error.
     */
    private fun media(link: String, durationMs: Int = 60000) = ShadowMediaPlayer.MediaInfo(durationMs, 100).also {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(link)), it)
    }

    /**
     * Advances the main looper clock by ms and runs what falls due; playback positions move with
     * this clock.
     */
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** The episode the player's MediaPlayer plays now, e.g. "2.mp4". */
    private fun playing() = shadowOf(players.last()).sourceUri.lastPathSegment

    private fun position() = players.last().currentPosition

    private fun title(p: PlayerActivity) = p.findViewById<TextView>(R.id.tvTitle).text.toString()

    /** Opens season 101 on its season screen and taps the episode at the index (ready after 200 ms). */
    private fun episode(index: Int): ActivityController<PlayerActivity> {
        val season = start(SeasonActivity::class.java, SeasonActivity.newInstance(app, "101", "Сезон 1")).get()
        val list = season.findViewById<RecyclerView>(R.id.rvSeasons)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.layOut()
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // The 200 ms idle covers the 100 ms preparation delay, so the player is prepared and about
        // 100 ms into playback.
        return start(PlayerActivity::class.java, started(season, PlayerActivity::class.java)).also { idle(200) }
    }

    private fun openEpisode(index: Int): PlayerActivity = episode(index).get()

    @Test
    fun episodeTapPlaysItAndBackSavesItToWatchingAndViewed() {
        val controller = episode(1)
        val player = controller.get()
        assertEquals("Северный ветер Сезон 1 - 2 серия", title(player))
        // Tapping index 1 loads the second link.
        assertEquals("2.mp4", playing())
        assertTrue(players.last().isPlaying)
        idle(5000)
        // Pause and resume without stopping keep the position.
        controller.pause().resume()
        ShadowLooper.idleMainLooper()
        // 100 ms played during the opening idle plus the 5000 ms idled gives about 5100.
        assertEquals(5100.0, position().toDouble(), 150.0)

        // Back saves the position both as milliseconds and as "00:00:05", records the link in
        // viewed, and finishes the activity.
        player.onBackPressed()
        val watching = TvSerials.localProvider.getHistory().single()
        assertEquals("${url}2.mp4", watching.videoUrl)
        assertEquals(5100.0, watching.timeInLong.toDouble(), 150.0)
        assertEquals("00:00:05", watching.time)
        assertTrue(player.isFinishing)
        assertEquals(listOf("${url}2.mp4"), TvSerials.localProvider.getViewed().map { it.videoUrl })
    }

    @Test
    fun continuedEpisodeResumesAndBackUpdatesItsPosition() {
        // The first viewing saves about 5100 ms before the same episode is opened again.
        openEpisode(1).also { idle(5000) }.onBackPressed()
        val saved = TvSerials.localProvider.getHistory().single().timeInLong

        val player = openEpisode(1)
        assertEquals("2.mp4", playing())
        // The reopened episode starts from the saved position, and after 3000 more ms back stores
        // saved + 3000.
        assertEquals(saved.toDouble(), position().toDouble(), 150.0)
        idle(3000)
        player.onBackPressed()
        val watching = TvSerials.localProvider.getHistory().single()
        assertEquals((saved + 3000).toDouble(), watching.timeInLong.toDouble(), 150.0)
    }

    @Test
    fun nextAndPreviousPlayNeighboursButNotPastTheEnds() {
        val player = openEpisode(0)
        fun tap(id: Int) = player.findViewById<View>(id).performClick().also { idle(200) }
        // Previous on the first episode loads nothing, so only one player exists.
        tap(R.id.previousVideo)
        assertEquals(1, players.size)
        tap(R.id.nextVideo)
        tap(R.id.nextVideo)
        assertEquals("3.mp4", playing())
        assertEquals("Северный ветер Сезон 1 - 3 серия", title(player))
        // Next on the last episode loads nothing: the count stays at 3 players, while previous
        // then makes a fourth one for 2.mp4.
        tap(R.id.nextVideo)
        assertEquals(3, players.size)
        tap(R.id.previousVideo)
        assertEquals("2.mp4", playing())
        assertTrue(players.last().isPlaying)
        // Viewed holds each of the three links once, whatever order they were played in.
        assertEquals(listOf("1", "2", "3").map { "$url$it.mp4" }, TvSerials.localProvider.getViewed().map { it.videoUrl!! }.sorted())
    }

    @Test
    fun doubleTapSeeksTenSecondsBackOrForwardAndSingleTapDoesNot() {
        val player = openEpisode(0)
        idle(30000)
        // The position less the clock stays put while playing; a seek moves it.
        fun offset() = position() - android.os.SystemClock.uptimeMillis()
        val start = offset()
        fun tap(id: Int, times: Int, moved: Int) {
            repeat(times) { player.findViewById<View>(id).performClick() }
            ShadowLooper.idleMainLooper()
            assertEquals((start + moved).toDouble(), offset().toDouble(), 50.0)
        }
        // The first single tap moves nothing; the next tap, at the same clock time, completes a
        // double tap and jumps 10 s forward; the two back taps undo it, returning the offset to
        // start.
        tap(R.id.next, 1, 0)
        tap(R.id.next, 1, 10000)
        tap(R.id.prew, 2, 0)
    }

    @Test
    fun playlistSheetPlaysThePickedEpisode() {
        val player = openEpisode(0)
        // The playlist sheet lists all three episodes; picking index 2 plays 3.mp4, closes the
        // sheet and leaves history with one row for 3.mp4.
        player.findViewById<View>(R.id.btnPlaylist).performClick()
        idle(100)
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<RecyclerView>(R.id.rvPlaylist)
        assertEquals(3, list.adapter!!.itemCount)
        list.layOut()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle(200)
        assertEquals("3.mp4", playing())
        assertEquals("Северный ветер Сезон 1 - 3 серия", title(player))
        assertTrue(!sheet.isShowing)
        assertEquals("${url}3.mp4", TvSerials.localProvider.getHistory().single().videoUrl)
        // The pick moved the current index: there is no next episode now.
        player.findViewById<View>(R.id.nextVideo).performClick()
        assertEquals(2, players.size)
    }

    @Test
    fun menuSheetOpensHelpAndReportMailChoosers() {
        val player = openEpisode(0)
        // Each menu item starts a chooser; the intent wrapped inside it is the ACTION_SEND mail
        // whose subject is checked.
        fun pick(id: Int): Intent {
            player.findViewById<View>(R.id.btnMenu).performClick()
            idle(100)
            ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
            val chooser = shadowOf(player).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
        }
        val help = pick(R.id.helpNFeedback)
        assertEquals(Intent.ACTION_SEND, help.action)
        assertEquals("Помощь & Обратная связь", help.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Проблема с плеером", pick(R.id.problem).getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun fullScreenHidesTheSystemUi() {
        val player = openEpisode(0)
        // Full screen must set both hide-navigation and fullscreen flags and switch to landscape;
        // other flag bits are masked out.
        player.findViewById<View>(R.id.exoFullScreen).performClick()
        val flags = player.window.decorView.systemUiVisibility
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN,
            flags and (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
    }

    @Test
    fun endStartsTheNextEpisodeOnlyWithAutoNext() {
        // Makes episode 1 one second long, so a 2000 ms idle plays it to the end.
        media("${url}1.mp4", 1000)
        val stays = openEpisode(0)
        idle(2000)
        // Without auto-next, the end loads no further player and the activity stays open.
        assertEquals(1, players.size)
        assertTrue(!stays.isFinishing)

        // With auto-next on, reaching the end starts 2.mp4 and updates the title.
        TvSerials.prefs.setAutoNextMovie(true)
        val player = openEpisode(0)
        idle(1000)
        assertEquals("2.mp4", playing())
        assertTrue(players.last().isPlaying)
        assertEquals("Северный ветер Сезон 1 - 2 серия", title(player))
    }

    @Test
    fun mediaErrorsOpenTheNotFoundScreen() {
        // Schedules an IO error 3000 ms into episode 2's playback.
        media("${url}2.mp4").scheduleErrorAtOffset(3000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        val player = openEpisode(1)
        // At about 2100 ms the error has not fired; after 1500 more it has, and the player opens
        // NotFoundActivity and finishes.
        idle(2000)
        assertNull(shadowOf(player).nextStartedActivity)
        idle(1500)
        assertEquals(NotFoundActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
        assertTrue(player.isFinishing)

        // A link the player cannot open at all.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("${url}3.mp4")), java.io.IOException())
        // 3.mp4 was set to throw IOException when the player opens it, so the not-found screen
        // opens straight away, with no extra idling.
        val broken = openEpisode(2)
        assertEquals(NotFoundActivity::class.java.name, shadowOf(broken).nextStartedActivity.component!!.className)
        assertTrue(broken.isFinishing)
    }
}
