/*
 * Robolectric tests cover the library tab in MainActivity and the history, favourite, watch-later,
 * watching and playlist screens it opens. Each screen is fed by rows written into the local
 * database before it starts. library() marks the user signed in, starts MainActivity and selects
 * the library tab. open() clicks a button, checks that the started intent names the expected
 * activity, and starts that activity from the same intent. Tests read each next started intent to
 * see what a row tap passes on. They drive the controller through pause and resume, or a full stop
 * and restart, to check that screens reload database changes made while they were in the
 * background.
 */
package com.evvotor.serials.library

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.AppTest
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.favorite.FavoriteModel
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.playlist.VideoModel
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel
import com.evvotor.serials.data.model.latest.Serial
import com.evvotor.serials.ui.screens.library.download.DownloadActivity
import com.evvotor.serials.ui.screens.library.favorite.FavoriteActivity
import com.evvotor.serials.ui.screens.library.history.HistoryActivity
import com.evvotor.serials.ui.screens.library.playlist.PlaylistActivity
import com.evvotor.serials.ui.screens.library.watching.WatchingActivity
import com.evvotor.serials.ui.screens.library.watchlater.WatchLaterActivity
import com.evvotor.serials.ui.screens.main.MainActivity
import com.evvotor.serials.ui.screens.player.PlayerActivity
import com.evvotor.serials.ui.screens.serial.main.SerialMainActivity
import com.evvotor.serials.ui.screens.serial.season.SeasonActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Library tab and the screens it opens (jobs 11, 12, 13). */
class LibraryTest : AppTest() {

    /**
     * A getter, so each use reads TvSerials.localProvider as it is at that moment.
     */
    private val db get() = TvSerials.localProvider

    /** MainActivity signed in, with the library tab selected. */
    private fun library(): ActivityController<MainActivity> {
        // Set before MainActivity starts, so the activity reads the signed-in state when it is
        // created.
        TvSerials.prefs.setUserLogged(true)
        val main = start(MainActivity::class.java)
        main.get().findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_library
        // Idles the main looper so the tab switch and its list loads finish before callers look up
        // views.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** Opens a library screen with its button, as the tab does. */
    private fun <T : Activity> open(main: Activity, button: Int, type: Class<T>): ActivityController<T> {
        main.findViewById<View>(button).performClick()
        return start(type, shadowOf(main).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) })
    }

    /**
     * Lays the list out before returning it, so row() can find a holder at each visible position.
     */
    private fun list(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).apply { layOut() }
    /**
     * Fails on the !! when the position has no view holder, for example when the list was not laid
     * out again after a change.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity
    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun libraryTabShowsViewedAndPlaylistsAndOpensItsScreens() {
        // Two viewed episodes of one serial; the one inserted later must be listed first.
        db.insertToViewed(ViewedModel(null, "p", "http://localhost/video/101/1.mp4", "Северный ветер", "Сезон 1", "1 серия"))
        db.insertToViewed(ViewedModel(null, "p", "http://localhost/video/102/2.mp4", "Северный ветер", "Сезон 2", "2 серия"))
        db.insertPlaylist(PlaylistModel(null, "Drama", 0))
        val main = library()
        val a = main.get()
        val viewed = list(a, R.id.rvHistory)
        // A viewed row shows the serial name and then "season, episode" joined with a comma.
        assertEquals(listOf("Северный ветер", "Сезон 2, 2 серия"), texts(row(viewed, 0)))
        assertEquals(listOf("Северный ветер", "Сезон 1, 1 серия"), texts(row(viewed, 1)))
        // Tapping a viewed row plays that episode's video URL.
        row(viewed, 0).performClick()
        assertEquals("http://localhost/video/102/2.mp4", started(a).getStringExtra("INTENT_VIDEO_URL"))
        // Filtered to the two playlist names, so other texts in the playlist list do not affect
        // the check.
        assertEquals(listOf("Drama"), texts(list(a, R.id.rvPlaylists)).filter { it == "Drama" || it == "Comedy" })

        // This playlist is added while the tab is showing and must appear after a pause and
        // resume.
        db.insertPlaylist(PlaylistModel(null, "Comedy", 0))
        main.pause().resume()
        assertEquals(listOf("Drama", "Comedy"), texts(list(a, R.id.rvPlaylists)).filter { it == "Drama" || it == "Comedy" })

        // Each library button starts its own screen. started() consumes the intent each time, so
        // every click is checked against its own intent.
        val screens = mapOf(R.id.history to HistoryActivity::class.java, R.id.favorite to FavoriteActivity::class.java,
            R.id.watchLater to WatchLaterActivity::class.java, R.id.download to DownloadActivity::class.java, R.id.watching to WatchingActivity::class.java)
        for ((button, type) in screens) {
            a.findViewById<View>(button).performClick()
            assertEquals(type.name, started(a).component!!.className)
        }
    }

    @Test
    fun addPlaylistStoresAGoodNameAndRejectsEmptyInvalidOrUsedOnes() {
        // "Drama" already exists, so adding that name again must be rejected as already used.
        db.insertPlaylist(PlaylistModel(null, "Drama", 0))
        val a = library().get()
        // With no viewed episodes stored, the tab shows its empty panel.
        assertTrue(shown(a, R.id.llWatchingEmpty))
        // Opens the add dialog (tagged "SortFragment"), types the name and confirms, idling the
        // looper after each step so the dialog and any error dialog are shown.
        fun add(name: String): DialogFragment {
            a.findViewById<View>(R.id.btnAddPlaylist).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = a.supportFragmentManager.findFragmentByTag("SortFragment") as DialogFragment
            dialog.requireView().findViewById<EditText>(R.id.edtName).setText(name)
            dialog.requireView().findViewById<Button>(R.id.btnOk).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return dialog
        }
        // An empty name, a name of punctuation only and an existing name each raise the same
        // validation AlertDialog and store nothing.
        for (bad in listOf("", "!!!", "Drama")) {
            val dialog = add(bad)
            val error = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(bad, error.isShowing)
            assertEquals(a.getString(R.string.playlist_validation_desc), error.findViewById<TextView>(android.R.id.message)!!.text.toString())
            // Both dialogs are closed before the next name, so getLatestDialog and the fragment
            // lookup do not pick up the previous ones.
            error.dismiss(); dialog.dismiss(); shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("Drama"), db.getPlaylist().map { it.name })
        // A name with Cyrillic letters, a space and a digit is accepted and added after the
        // existing playlist.
        add("Мои сериалы 2")
        assertEquals(listOf("Drama", "Мои сериалы 2"), db.getPlaylist().map { it.name })
        assertTrue(texts(list(a, R.id.rvPlaylists)).contains("Мои сериалы 2"))
    }

    @Test
    fun historyListsNewestFirstDeletesAndReplays() {
        // Two entries of one season; v2 is inserted last and must come first in the list.
        db.insertToViewed(ViewedModel(null, "p", "v1", "Ветер", "Сезон 1", "1 серия"))
        db.insertToViewed(ViewedModel(null, "p", "v2", "Ветер", "Сезон 1", "2 серия"))
        val h = open(library().get(), R.id.history, HistoryActivity::class.java).get()
        val rv = list(h, R.id.rvHistory)
        assertEquals("2 серия", row(rv, 0).findViewById<TextView>(R.id.tvSeria).text)
        // Row 1 is the older entry, so the tap plays v1.
        row(rv, 1).performClick()
        assertEquals("v1", started(h).getStringExtra("INTENT_VIDEO_URL"))
        // Deleting row 0 removes v2 from the database.
        row(rv, 0).findViewById<View>(R.id.btnDelete).performClick()
        assertEquals(listOf("v1"), db.getViewed().map { it.videoUrl })
        // Laid out again after the removal, so row 0 now refers to the remaining entry.
        rv.layOut()
        assertEquals(1, rv.adapter!!.itemCount)
        row(rv, 0).findViewById<View>(R.id.btnDelete).performClick()
        // Deleting the last entry empties the table and shows the empty panel.
        assertTrue(db.getViewed().isEmpty() && shown(h, R.id.llWatchingEmpty))
    }

    @Test
    fun favouritesAndWatchLaterOpenTheStoredSeasons() {
        // The favourite holds season 102 and the watch-later entry holds season 101, each with its
        // serial and season names.
        db.insertToFavorite(FavoriteModel(102, "Северный ветер", "Сезон 2", "p"))
        db.insertToWatchLater(WatchLaterModel(101, "Северный ветер", "Сезон 1", "p"))
        val main = library().get()
        val fav = open(main, R.id.favorite, FavoriteActivity::class.java).get()
        val favRow = row(list(fav, R.id.rvFavorites), 0)
        assertEquals(listOf("Северный ветер", "Сезон 2"), texts(favRow))
        favRow.performClick()
        // The favourite row's intent is used to start SeasonActivity, which shows the stored
        // season name.
        val season = start(SeasonActivity::class.java, started(fav)).get()
        waitUntil { texts(season.window.decorView).contains("Сезон 2") }
        // Unmarking and marking the season again stores it under the name it came with.
        season.findViewById<View>(R.id.rvButtonFavorite).apply { performClick(); performClick() }
        assertEquals("Сезон 2", db.getFavoritesById(102).seasonName)

        val later = open(main, R.id.watchLater, WatchLaterActivity::class.java).get()
        // A watch-later row opens SeasonActivity with the stored id and season name as string
        // extras.
        row(list(later, R.id.rvWatchLater), 0).performClick()
        val intent = started(later)
        assertEquals(SeasonActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("101", "Сезон 1"), listOf(intent.getStringExtra("INTENT_SERIAL_SEASON_ID"), intent.getStringExtra("INTENT_SERIAL_SEASON_NAME")))
    }

    @Test
    fun emptyFavouritesAndWatchLaterShowThePlaceholder() {
        val main = library().get()
        // With nothing stored, both screens show their llEmpty placeholder.
        assertTrue(shown(open(main, R.id.favorite, FavoriteActivity::class.java).get(), R.id.llEmpty))
        assertTrue(shown(open(main, R.id.watchLater, WatchLaterActivity::class.java).get(), R.id.llEmpty))
    }

    @Test
    fun watchingShowsPositionsReloadsOnReturnDeletesAndResumes() {
        // Position 725000 ms is stored with the label "12:05"; the row must show the serial,
        // episode and label.
        db.insertToHistory(WatchingModel(7, "p", "v7", "Ветер", "Сезон 1", "3 серия", "12:05", 725000))
        val controller = open(library().get(), R.id.watching, WatchingActivity::class.java)
        val w = controller.get()
        assertTrue(texts(row(list(w, R.id.rvWatchingMovies), 0)).containsAll(listOf("Ветер", "3 серия", "12:05")))
        row(list(w, R.id.rvWatchingMovies), 0).performClick()
        val play = started(w)
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        // The tap resumes the player at the stored position with the continue flag set.
        assertEquals(725000L, play.getLongExtra("INTENT_VIDEO_RESUME_TIME", 0))
        assertTrue(play.getBooleanExtra("INTENT_VIDEO_IS_CONTINUE", false))

        // The history is updated and extended while the screen is open, so only the full stop and
        // restart below makes them show.
        db.updateHistory("v7", 800000, "13:20")
        db.insertToHistory(WatchingModel(8, "p", "v8", "Ветер", "Сезон 1", "4 серия", "0:30", 30000))
        controller.pause().stop().restart().start().resume()
        val rv = list(w, R.id.rvWatchingMovies)
        assertEquals(2, rv.adapter!!.itemCount)
        // The updated entry is at row 0 and shows its new label "13:20".
        assertTrue(texts(row(rv, 0)).contains("13:20"))
        row(rv, 0).findViewById<View>(R.id.btnDelete).performClick()
        // The list is laid out again after the first delete, so the remaining entry is now at row
        // 0.
        row(list(w, R.id.rvWatchingMovies), 0).findViewById<View>(R.id.btnDelete).performClick()
        assertTrue(db.getHistory().isEmpty() && shown(w, R.id.llWatchingEmpty))
        // An entry added after the list emptied must show the list and hide the empty panel on
        // return.
        db.insertToHistory(WatchingModel(9, "p", "v9", "Ветер", "Сезон 1", "5 серия", "1:00", 60000))
        controller.pause().stop().restart().start().resume()
        assertTrue(shown(w, R.id.rvWatchingMovies) && !shown(w, R.id.llWatchingEmpty))
    }

    @Test
    fun playlistScreenListsRecountsOpensAndDeletes() {
        db.insertPlaylist(PlaylistModel(null, "Drama", 0))
        db.insertPlaylist(PlaylistModel(null, "Comedy", 0))
        // Playlist ids are read in insertion order, so the first is "Drama" and the second is
        // "Comedy".
        val (drama, comedy) = db.getPlaylist().map { it.id!!.toInt() }
        db.insertMoviesForPlaylist(VideoModel(null, comedy, "Другой", "2"))
        db.insertMoviesForPlaylist(VideoModel(null, drama, "Северный ветер", "1"))
        db.insertMoviesForPlaylist(VideoModel(null, drama, "Лес", "3"))
        // The count of two is stored by hand to match the two movies added to "Drama".
        db.updatePlayList(drama.toLong(), 2)
        val main = library().get()
        // Row 0 is "Drama", and tapping it opens PlaylistActivity for that playlist.
        row(list(main, R.id.rvPlaylists), 0).performClick()
        val p = start(PlaylistActivity::class.java, started(main)).get()
        val rv = list(p, R.id.rvMovies)
        assertEquals(2, rv.adapter!!.itemCount)
        row(rv, 0).performClick()
        val serial = started(p)
        assertEquals(SerialMainActivity::class.java.name, serial.component!!.className)
        // The Serial passed on carries id 1, which matches the "1" stored with "Северный ветер".
        assertEquals(1, serial.getParcelableExtra<Serial>("INTENT_SERIAL")!!.id)
        // Deleting "Лес" lowers the stored count from two to one and leaves the other movie.
        row(rv, 1).findViewById<View>(R.id.btnDelete).performClick()
        assertEquals(1, db.getPlaylistById(drama).countMovies)
        assertEquals(listOf("Северный ветер"), db.getMoviesForPlaylist(drama).map { it.name })

        // The delete action asks for confirmation; after the positive click the screen finishes,
        // and the playlist and its movies are gone.
        shadowOf(p).clickMenuItem(R.id.actionDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(p.isFinishing)
        assertEquals(listOf("Comedy"), db.getPlaylist().map { it.name })
        assertTrue(db.getMoviesForPlaylist(drama).isEmpty())
        // The other playlist keeps its movie (its row id equals the deleted playlist's id).
        assertEquals(listOf("Другой"), db.getMoviesForPlaylist(comedy).map { it.name })
    }
}
