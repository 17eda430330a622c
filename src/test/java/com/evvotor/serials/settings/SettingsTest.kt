/*
 * Robolectric tests of the settings screen and the in-app tips. They check that the five switches
 * show and store their preferences, that resetting downloads shows a loading dialog for about two
 * seconds, that turning history off clears the viewed list the next time settings open, and that
 * tips follow one another across screens unless switched off. Preferences and the local database
 * are reached through the TvSerials singletons, and settings are opened by clicking through the
 * main screen. A tip is found as a showing dialog that contains "Далее" and is pressed by matching
 * a label's text.
 */
package com.evvotor.serials.settings

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.evvotor.serials.AppTest
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.model.latest.Serial
import com.evvotor.serials.ui.screens.library.download.DownloadActivity
import com.evvotor.serials.ui.screens.main.MainActivity
import com.evvotor.serials.ui.screens.profile.settings.SettingsActivity
import com.evvotor.serials.ui.screens.serial.main.SerialMainActivity
import com.evvotor.serials.ui.screens.serial.season.SeasonActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens settings the way a signed-in user does: account tab, then the settings row. */
    private fun openSettings(): SettingsActivity {
        TvSerials.prefs.setUserLogged(true)
        val main = start(MainActivity::class.java, MainActivity.newInstance(app)).get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_account
        // Runs the main looper so the account tab's views exist before the settings row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.settings).performClick()
        return next(main, SettingsActivity::class.java)
    }

    /**
     * Pairs a switch's checked state with its label text, so one assertion checks both the stored
     * value and the label that follows it.
     */
    private fun SettingsActivity.row(switch: Int, label: Int) =
        findViewById<Switch>(switch).isChecked to findViewById<TextView>(label).text.toString()

    /**
     * The order is update, translate, history, autoplay, tips; the assertions on rows and on the
     * preferences below rely on it.
     */
    private fun SettingsActivity.rows() = listOf(
        row(R.id.switchUpdate, R.id.tvUpdate), row(R.id.switchTranslate, R.id.tvTranslate),
        row(R.id.switchHistory, R.id.tvHistory), row(R.id.switchAutoNext, R.id.tvAutoNext),
        row(R.id.switchTips, R.id.tvTips))

    /**
     * The loading dialog is found by its fragment tag, so this gives null once it has been
     * removed.
     */
    private fun SettingsActivity.loading() = supportFragmentManager.findFragmentByTag("LoadingDialog")

    @Test
    fun settingsShowStoredValuesStoreChangesAndResetDownloads() {
        // Translate and download are set before the screen opens, so the first rows show stored
        // values and the reset has a download flag to clear.
        TvSerials.prefs.setTranslate(true)
        TvSerials.prefs.setDownload(true)
        val s = openSettings()
        // With no other setup, update, history and tips start on and autoplay starts off; each
        // label changes with its switch's state.
        assertEquals(listOf(
            true to "Выключить проверку обновлений", true to "Показывать все озвучки",
            true to "Выключить историю просмотров", false to "Включить автовоспроизведение",
            true to "Подсказки включены"), s.rows())

        // One click on each switch flips all five rows.
        for (id in listOf(R.id.switchUpdate, R.id.switchTranslate, R.id.switchHistory, R.id.switchAutoNext, R.id.switchTips)) {
            s.findViewById<View>(id).performClick()
        }
        assertEquals(listOf(
            false to "Включить проверку обновлений", false to "Показывать одну озвучку",
            false to "Включить историю просмотров", true to "Выключить автовоспроизведение",
            false to "Подсказки выключены"), s.rows())
        val p = TvSerials.prefs
        // The stored values match the flipped switches in the same row order.
        assertEquals(listOf(false, false, false, true, false),
            listOf(p.isUpdate(), p.isTranslate(), p.isHistory(), p.isAutoNextMovie(), p.isTipsOn()))

        s.findViewById<View>(R.id.btnResetDownloads).performClick()
        // The click time is taken at once so the loading dialog's duration can be measured
        // afterwards.
        val clicked = System.currentTimeMillis()
        // The download flag is cleared by the click itself, before the main looper has run.
        assertFalse(TvSerials.prefs.isDownloading())
        shadowOf(Looper.getMainLooper()).idle()
        // The loading dialog appears only once the main looper runs, which is why it is checked
        // after idle().
        assertNotNull(s.loading())
        waitUntil(6000) { s.loading() == null }
        // The dialog stayed up for at least 1900 ms, and the wait above gives up after 6000 ms.
        assertTrue(System.currentTimeMillis() - clicked >= 1900)
    }

    @Test
    fun openingSettingsClearsViewedOnlyWithHistoryOff() {
        TvSerials.localProvider.insertToViewed(ViewedModel(name = "Северный ветер", nameSeason = "1", nameSeria = "1 серия"))
        // Switching history off does not clear the viewed list at once; the single entry is still
        // there.
        openSettings().findViewById<View>(R.id.switchHistory).performClick()
        assertEquals(1, TvSerials.localProvider.getViewed().size)

        // Opening settings again while history is off clears the list, so the clearing happens
        // when the screen starts.
        start(SettingsActivity::class.java, SettingsActivity.newInstance(app))
        assertEquals(0, TvSerials.localProvider.getViewed().size)
    }

    /** The tip dialog on screen (the screens' loading dialogs are dialogs too). */
    private fun tip(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && "Далее" in texts(it.window!!.decorView) }

    /**
     * Gives the dialog's first text, the tip itself, because the tip label is added before the row
     * of buttons.
     */
    private fun Dialog.text() = texts(window!!.decorView).first()

    /**
     * Searches the dialog's views depth first for a TextView whose text equals the label and
     * clicks it; a missing label fails the test through !!.
     */
    private fun Dialog.press(label: String) {
        fun find(v: View): View? = if (v is TextView && v.text == label) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(window!!.decorView)!!.performClick()
    }

    @Test
    fun tipsFollowOneAnotherOnSerialSeasonAndDownloadScreens() {
        // The serial screen shows a single tip, so pressing next on it ends the tips there.
        start(SerialMainActivity::class.java, SerialMainActivity.newInstance(app, Serial(id = 101, name = "Северный ветер")))
        assertTrue(tip()!!.text().startsWith("С помощью этой кнопки, вы можете добавить или удалить сериал в свой плейлист."))
        tip()!!.press("Далее")
        assertNull(tip())

        start(SeasonActivity::class.java, SeasonActivity.newInstance(app, "301", "1 сезон"))
        val seen = ArrayList<String>()
        // Records the first sentence of each tip before pressing next; the season screen chains
        // exactly three tips, and no tip is left after the third.
        repeat(3) { seen.add(tip()!!.text().substringBefore(". ")); tip()!!.press("Далее") }
        assertEquals(listOf("С помощью этой кнопки, вы можете сортировать варианты озвучки",
            "С помощью этой кнопки, вы можете добавить сезон в избранное",
            "С помощью этой кнопки, вы можете запомнить сезон и посмотреть его позже"), seen)
        assertNull(tip())

        // Opening the season screen again shows its tips again, and pressing close there dismisses
        // the whole chain at once.
        start(SeasonActivity::class.java, SeasonActivity.newInstance(app, "301", "1 сезон"))
        tip()!!.press("Закрыть")
        assertNull(tip())

        // Only that a non-blank tip appears is checked on the downloads screen; one press of next
        // ends it.
        start(DownloadActivity::class.java, DownloadActivity.newInstance(app))
        assertTrue(tip()!!.text().isNotBlank())
        tip()!!.press("Далее")
        assertNull(tip())
    }

    @Test
    fun tipsSwitchedOffInSettingsShowNone() {
        // With tips switched off in settings, none of the three screens that show tips shows one.
        openSettings().findViewById<View>(R.id.switchTips).performClick()
        start(SerialMainActivity::class.java, SerialMainActivity.newInstance(app, Serial(id = 101, name = "Северный ветер")))
        start(SeasonActivity::class.java, SeasonActivity.newInstance(app, "301", "1 сезон"))
        start(DownloadActivity::class.java, DownloadActivity.newInstance(app))
        assertNull(tip())
    }
}
