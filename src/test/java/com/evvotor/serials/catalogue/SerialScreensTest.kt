/*
 * Robolectric tests open SerialMainActivity and SeasonActivity from their newInstance intents and
 * check what the screens show, what they store and what they start. Both screens are fed by the
 * catalogue server and by rows in TvSerials.localProvider. serial() and season() block until the
 * season or episode list has at least one row, so every assertion after them sees loaded data.
 * Rows are reached through layOut and findViewHolderForAdapterPosition. Some tests rebind an
 * existing holder to another position with bindViewHolder to check that a recycled row resets its
 * badges, text colour and check state. Database rows written before a screen starts decide the
 * marks it shows, and rows the screen writes are read back through the same provider.
 */
package com.evvotor.serials.catalogue

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.AppTest
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.model.latest.Serial
import com.evvotor.serials.data.model.season.Playlist
import com.evvotor.serials.data.model.season.SeasonModel
import com.evvotor.serials.ui.adapters.DialogSortAdapter
import com.evvotor.serials.ui.adapters.SeasonDetailAdapter
import com.evvotor.serials.ui.adapters.SerialAllSeasonsAdapter
import com.evvotor.serials.ui.screens.player.PlayerActivity
import com.evvotor.serials.ui.screens.serial.main.SerialMainActivity
import com.evvotor.serials.ui.screens.serial.season.SeasonActivity
import com.facebook.drawee.view.SimpleDraweeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The serial screen and the season screen (jobs 7 and 8) against the catalogue stand-in and Room. */
class SerialScreensTest : AppTest() {

    /**
     * Both are getters, so each use reads the current application and the current localProvider
     * rather than values captured when the test class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = TvSerials.localProvider

    /**
     * Only the id and name are set on the Serial; the screen must load everything else itself for
     * that id.
     */
    private fun serial(id: Int, name: String): SerialMainActivity {
        val screen = start(SerialMainActivity::class.java, SerialMainActivity.newInstance(app, Serial(id, null, null, name))).get()
        // Waits for at least one season row, since the seasons and details arrive asynchronously
        // after the activity starts.
        waitUntil { (screen.findViewById<RecyclerView>(R.id.rvSeasons).adapter?.itemCount ?: 0) > 0 }
        return screen
    }

    /**
     * The name is passed through the intent and shown as the season screen's toolbar title; it
     * defaults to "Сезон 1".
     */
    private fun season(id: String, name: String = "Сезон 1"): SeasonActivity {
        val screen = start(SeasonActivity::class.java, SeasonActivity.newInstance(app, id, name)).get()
        waitUntil { episodes(screen).adapter!!.itemCount > 0 }
        return screen
    }

    /**
     * The season screen reuses the id rvSeasons for its episode list.
     */
    private fun episodes(a: Activity) = a.findViewById<RecyclerView>(R.id.rvSeasons)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Lays the list out first, so findViewHolderForAdapterPosition returns a holder; a position
     * without one fails on the !!.
     */
    private fun RecyclerView.row(pos: Int): View {
        layOut()
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Episode rows as "name: voice text". */
    private fun rows(a: Activity): List<String> = episodes(a).let { rv ->
        (0 until rv.adapter!!.itemCount).map {
            val row = rv.row(it)
            "${row.findViewById<TextView>(R.id.tvCountEpisode).text}: ${row.findViewById<TextView>(R.id.tvVoiceTranslate).text}"
        }
    }

    /**
     * Waits until the tagged dialog fragment has a view, because requireView throws while there is
     * none.
     */
    private fun dialogView(a: FragmentActivity, tag: String): View {
        waitUntil { a.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return a.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    @Test
    fun serialScreenShowsSeasonsDetailsBlurredPosterAndOpensASeason() {
        val screen = serial(303, "Звёздный рубеж")
        val seasons = screen.findViewById<RecyclerView>(R.id.rvSeasons)
        // Serial 303 has three seasons, listed by season_number in order.
        assertEquals(listOf("1", "2", "3"), (seasons.adapter as SerialAllSeasonsAdapter).moviesList.map { it.season_number })
        assertEquals("Экипаж исследовательского корабля охраняет последнюю границу обитаемого космоса.", screen.text(R.id.tvDescription))
        assertEquals("фантастические", screen.text(R.id.tvGanre))
        assertEquals("США", screen.text(R.id.tvCountry))
        assertEquals("2018 – 2024", screen.text(R.id.tvYear))
        assertEquals("3", screen.text(R.id.tvSeasonsCount))
        // With no votes, both ratings show "Нет голосов" instead of a number.
        assertEquals("Нет голосов", screen.text(R.id.tvImdbRaiting))
        assertEquals("Нет голосов", screen.text(R.id.tvKinopoiskRaiting))
        // The Kinopoisk vote count is hidden with INVISIBLE when there are no votes.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.tvKinopoiskRaitingCount).visibility)
        // The Fresco controller's text is checked for both the poster URL and BlurPostprocessor,
        // showing the poster is loaded blurred. The text is also the failure message, so a
        // mismatch prints it.
        val poster = screen.findViewById<SimpleDraweeView>(R.id.imgPoster).controller.toString()
        assertTrue(poster, poster.contains("http://localhost/posters/rubezh.jpg") && poster.contains("BlurPostprocessor"))

        // The second season row opens SeasonActivity with that season's id "302" and the name
        // "Сезон 2" as string extras.
        seasons.row(1).performClick()
        val intent = started(screen, SeasonActivity::class.java)
        assertEquals("302", intent.getStringExtra("INTENT_SERIAL_SEASON_ID"))
        assertEquals("Сезон 2", intent.getStringExtra("INTENT_SERIAL_SEASON_NAME"))
    }

    @Test
    fun yearsAndRatingsComeFromTheFirstAndLastSeasons() {
        // Serial 801's years span its first and last seasons, and both of its ratings are shown
        // with the IMDb vote count visible.
        val two = serial(801, "Империя и корона")
        assertEquals(listOf("2016 – 2018", "8.5", "8.3"), listOf(two.text(R.id.tvYear), two.text(R.id.tvImdbRaiting), two.text(R.id.tvKinopoiskRaiting)))
        assertEquals(View.VISIBLE, two.findViewById<View>(R.id.tvImdbRaitingCount).visibility)
        // With a single season, the year shows alone without a range, for example "2022".
        val one = serial(501, "Смешные соседи")
        assertEquals(listOf("2022", "Нет голосов", "Нет голосов"), listOf(one.text(R.id.tvYear), one.text(R.id.tvImdbRaiting), one.text(R.id.tvKinopoiskRaiting)))
        // Each rating is decided on its own: here IMDb has no votes while Kinopoisk shows 8.0.
        val mixed = serial(101, "Северный ветер")
        assertEquals(listOf("2019 – 2023", "Нет голосов", "8.0"), listOf(mixed.text(R.id.tvYear), mixed.text(R.id.tvImdbRaiting), mixed.text(R.id.tvKinopoiskRaiting)))
    }

    @Test
    fun playlistButtonStoresTheSerialCountsItAndRemovesItAgain() {
        // The playlist is stored with a count of zero; its id is read back because the dialog and
        // the movie rows refer to it.
        db.insertPlaylist(PlaylistModel(name = "Любимое", countMovies = 0))
        val playlistId = db.getPlaylist()[0].id!!.toInt()
        val screen = serial(303, "Звёздный рубеж")
        // Opens the "Playlist" dialog, picks the first playlist row and confirms, which stores the
        // serial and raises the playlist's count.
        fun add() {
            screen.findViewById<View>(R.id.rvBtnAddToPlaylist).performClick()
            val dialog = dialogView(screen, "Playlist")
            dialog.findViewById<RecyclerView>(R.id.rvPlayList).row(0).performClick()
            dialog.findViewById<View>(R.id.btnOk).performClick()
        }
        // When the serial is already in a playlist, the same button asks for confirmation in an
        // AlertDialog, and the positive button removes it.
        fun remove(visit: SerialMainActivity) {
            visit.findViewById<View>(R.id.rvBtnAddToPlaylist).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Removal is asynchronous, so the test waits until the lookup by name returns null
            // before checking the count and the label.
            waitUntil { db.getMoviesForPlaylistByName("Звёздный рубеж") == null }
            assertEquals(0, db.getPlaylist()[0].countMovies)
            assertEquals("Добавить в плейлист", visit.text(R.id.tvAddToPlaylist))
        }
        add()
        assertEquals(listOf("Звёздный рубеж"), db.getMoviesForPlaylist(playlistId).map { it.name })
        assertEquals(1, db.getPlaylist()[0].countMovies)
        assertEquals("Удалить из плейлиста", screen.text(R.id.tvAddToPlaylist))
        // The confirmation text is looked for anywhere in the window's views.
        waitUntil { texts(screen.window.decorView).contains("Добавлено в плейлист") }
        remove(screen)
        // Adding again leaves the serial stored, so a fresh screen has to work out its state from
        // the database alone.
        add()

        // A new screen for the same serial reads the stored entry and offers removal straight
        // away.
        val again = serial(303, "Звёздный рубеж")
        assertEquals("Удалить из плейлиста", again.text(R.id.tvAddToPlaylist))
        remove(again)
    }

    @Test
    fun seasonShowsEpisodesWithMarksAndOpensThePlayerResumingASavedTime() {
        // Episode 1 is marked viewed by its video URL, and episode 2 has a saved position of 5000
        // under id 30103.
        db.insertToViewed(ViewedModel(videoUrl = "http://localhost/video/301/1.mp4"))
        db.insertToHistory(WatchingModel(30103, videoUrl = "http://localhost/video/301/2.mp4", timeInLong = 5000))
        val screen = season("301")
        assertEquals("Сезон 1", screen.findViewById<View>(R.id.includeToolbar).findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(listOf("1 серия: Озвучка: Многоголосый", "2 серия: Озвучка: Многоголосый", "3 серия: Озвучка: Многоголосый"), rows(screen))
        assertEquals("Многоголосый", screen.text(R.id.tvSeasonVoice))
        val list = episodes(screen)
        // Only the viewed episode shows the viewed badge, and only the episode with a saved
        // position shows the watch-now badge.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), (0..2).map { list.row(it).findViewById<View>(R.id.rlViewed).visibility })
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), (0..2).map { list.row(it).findViewById<View>(R.id.rlWatchNow).visibility })
        // Rows recycled onto a plain episode show no badge and the plain colour.
        val plain = list.row(2).findViewById<TextView>(R.id.tvCountEpisode).currentTextColor
        // Rebinding the holders of the two marked rows to position 2 must clear both badges and
        // restore the plain colour.
        for (from in 0..1) {
            val holder = list.findViewHolderForAdapterPosition(from) as SeasonDetailAdapter.HomeViewHolder
            (list.adapter as SeasonDetailAdapter).bindViewHolder(holder, 2)
            assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.rlViewed, R.id.rlWatchNow).map { holder.itemView.findViewById<View>(it).visibility })
            assertEquals(plain, holder.itemView.findViewById<TextView>(R.id.tvCountEpisode).currentTextColor)
        }

        // Tapping the episode with a saved position starts the player at 5000 ms with the continue
        // flag set.
        list.row(1).performClick()
        val resume = started(screen, PlayerActivity::class.java)
        assertEquals("http://localhost/video/301/2.mp4", resume.getStringExtra("INTENT_VIDEO_URL"))
        assertEquals(5000L, resume.getLongExtra("INTENT_VIDEO_RESUME_TIME", 0))
        assertTrue(resume.getBooleanExtra("INTENT_VIDEO_IS_CONTINUE", false))
        assertEquals("Звёздный рубеж", resume.getStringExtra("INTENT_VIDEO_NAME"))
        // The player gets the whole season's three episodes as its playlist, not just the tapped
        // one.
        assertEquals(3, resume.getParcelableArrayListExtra<Playlist>("INTENT_PLAYLIST")!!.size)
        // An episode without a saved position starts at 0; the default of -1 makes sure the extra
        // is really present.
        list.row(2).performClick()
        val fresh = started(screen, PlayerActivity::class.java)
        assertEquals("http://localhost/video/301/3.mp4", fresh.getStringExtra("INTENT_VIDEO_URL"))
        assertEquals(0L, fresh.getLongExtra("INTENT_VIDEO_RESUME_TIME", -1))
        assertEquals("3 серия", fresh.getStringExtra("INTENT_SERIA_NAME"))
    }

    @Test
    fun favouriteAndWatchLaterToggleStoreTheSeasonAndReopenWithTheirState() {
        // Each button stores season 301 under its own table with the serial and season names the
        // screen holds.
        val screen = season("301")
        screen.findViewById<View>(R.id.rvButtonFavorite).performClick()
        screen.findViewById<View>(R.id.rvButtonClock).performClick()
        assertEquals("Сезон 1", db.getFavoritesById(301).seasonName)
        assertEquals("Звёздный рубеж", db.getWatchLaterById(301).serialName)
        assertEquals("Сезон 1", db.getWatchLaterById(301).seasonName)

        val again = season("301")
        // A new screen finds the stored favourite and shows the active heart icon.
        assertEquals(R.drawable.ic_heart_active, shadowOf(again.findViewById<android.widget.ImageView>(R.id.imgHeart).drawable).createdFromResId)
        // Clicking both buttons again removes both rows, so each button toggles.
        again.findViewById<View>(R.id.rvButtonFavorite).performClick()
        again.findViewById<View>(R.id.rvButtonClock).performClick()
        assertNull(db.getFavoritesById(301))
        assertNull(db.getWatchLaterById(301))
    }

    @Test
    fun voiceSortFiltersEpisodesAndTranslateModeKeepsTheFirstVoice() {
        // Season 302 has four episodes in two voices, listed together in the voice line.
        val screen = season("302", "Сезон 2")
        assertEquals("Многоголосый, Одноголосый", screen.text(R.id.tvSeasonVoice))
        assertEquals(4, episodes(screen).adapter!!.itemCount)
        // btnSort opens the voice filter dialog under the tag "Sort".
        screen.findViewById<View>(R.id.btnSort).performClick()
        val dialog = dialogView(screen, "Sort")
        val voices = dialog.findViewById<RecyclerView>(R.id.rvGenreSort)
        // Row 1 of the filter is the "Одноголосый" voice, and its checkbox doubles as the row
        // title.
        val single = voices.row(1).findViewById<CheckBox>(R.id.tvTitle)
        assertEquals("Одноголосый", single.text)
        single.performClick()
        // A row recycled onto the checked voice and back neither checks the other voice nor stays checked.
        val first = voices.findViewHolderForAdapterPosition(0) as DialogSortAdapter.HomeViewHolder
        (voices.adapter as DialogSortAdapter).bindViewHolder(first, 1)
        (voices.adapter as DialogSortAdapter).bindViewHolder(first, 0)
        assertFalse(first.itemView.findViewById<CheckBox>(R.id.tvTitle).isChecked)
        // Confirming keeps only the two episodes in the checked voice.
        dialog.findViewById<View>(R.id.btnOk).performClick()
        assertEquals(listOf("1 серия: Озвучка: Одноголосый", "2 серия: Озвучка: Одноголосый"), rows(screen))

        // With translate mode on, a new screen keeps only the episodes in the first voice,
        // "Многоголосый".
        TvSerials.prefs.setTranslate(true)
        val translated = season("302", "Сезон 2")
        assertEquals(listOf("1 серия: Озвучка: Многоголосый", "2 серия: Озвучка: Многоголосый"), rows(translated))
        // A season without episodes shows none.
        translated.showSeasonData(SeasonModel(302, year = "2020", playlist = mutableListOf()))
        assertEquals(0, episodes(translated).adapter!!.itemCount)
        // Season 303: "Субтитры" left out, the trailer kept as an episode but not as a voice; no votes.
        TvSerials.prefs.setTranslate(false)
        val last = season("303", "Сезон 3")
        assertEquals(listOf("1 серия: Озвучка: Многоголосый", "Трейлер: Озвучка: Трейлеры"), rows(last))
        assertEquals("Многоголосый", last.text(R.id.tvSeasonVoice))
        assertEquals(listOf("Нет голосов", "Нет голосов"), listOf(last.text(R.id.tvImdbRaiting), last.text(R.id.tvKinopoiskRaiting)))
    }
}
