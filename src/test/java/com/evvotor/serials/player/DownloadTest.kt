/*
 * Drives episode downloads through the UI under Robolectric. download() opens season 101, waits
 * for its episode list and taps the first episode's download icon. Each test then follows one
 * branch. With permission granted, the tap starts DownloadService, which the test runs by hand so
 * it enqueues a DownloadManager request. A completion broadcast then either stores a DownloadModel
 * and shows a snackbar, or stores nothing. The tests also cover a download already running, a
 * denied permission, and the downloads screen. State shared between steps is TvSerials.prefs'
 * downloading flag and localProvider's download table.
 */
package com.evvotor.serials.player

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.AppTest
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.download.DownloadModel
import com.evvotor.serials.data.download.DownloadService
import com.evvotor.serials.ui.screens.library.download.DownloadActivity
import com.evvotor.serials.ui.screens.player.PlayerActivity
import com.evvotor.serials.ui.screens.serial.season.SeasonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class DownloadTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The permission the download tap checks before starting anything.
     */
    private val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /**
     * Runs pending main-thread work first, so a snackbar posted by a broadcast or a click is on
     * screen before it is read; returns null when none is showing.
     */
    private fun snackbarText(activity: Activity): String? {
        ShadowLooper.idleMainLooper()
        return snackbar(activity)?.text?.toString()
    }

    /** Opens season 101 and taps the download icon of its first episode. */
    private fun download(): SeasonActivity {
        val season = start(SeasonActivity::class.java, SeasonActivity.newInstance(app, "101", "Сезон 1")).get()
        val list = season.findViewById<RecyclerView>(R.id.rvSeasons)
        // The list fills asynchronously, so this waits until it has at least one episode.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Lays out the list so that the view holder for position 0 exists.
        list.layOut()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgDownload).performClick()
        return season
    }

    @Test
    fun downloadButtonQueuesTheEpisodeAndCompletionStoresIt() {
        shadowOf(app).grantPermissions(storage)
        val season = download()
        // The tap only records a started-service intent; Robolectric does not run the service, so
        // the test builds it from that intent and starts it.
        val intent = shadowOf(season).nextStartedService
        assertEquals(DownloadService::class.java.name, intent.component!!.className)
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)

        val manager = app.getSystemService(DownloadManager::class.java)
        // Exactly one request is enqueued for one tap.
        assertEquals(1, shadowOf(manager).requestCount)
        // Reads the id of the only queued download from the manager's cursor.
        val id = manager.query(DownloadManager.Query()).run { moveToFirst(); getLong(getColumnIndex(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(shadowOf(manager).getRequest(id))
        assertEquals("http://localhost/video/101/1.mp4", request.uri.toString())
        // The destination name joins serial name, season and episode title with underscores under
        // Download/TvSerials.
        val file = "Download/TvSerials/Северный ветер_Сезон 1_1 серия (Оригинал)"
        assertTrue(request.destination.path, request.destination.path!!.endsWith(file))
        // The flag is set once the request is queued, and it blocks a second download.
        assertTrue(TvSerials.prefs.isDownloading())

        // Marks the request done and sends the broadcast the system would send when a download
        // finishes.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        assertEquals(app.getString(R.string.downloading_success), snackbarText(season))
        val saved = TvSerials.localProvider.getDownload().single()
        // videoUrl is taken from the saved row itself, because the absolute path depends on the
        // environment; the line after this checks it separately.
        assertEquals(DownloadModel(10101, "http://localhost/posters/veter.jpg", saved.videoUrl, "Северный ветер", "Сезон 1", "1 серия (Оригинал)"), saved)
        assertTrue(saved.videoUrl, saved.videoUrl.endsWith(file) && saved.videoUrl.startsWith("/"))
        // The flag is cleared again after completion.
        assertTrue(!TvSerials.prefs.isDownloading())
    }

    @Test
    fun failedDownloadIsNeitherStoredNorAnnounced() {
        shadowOf(app).grantPermissions(storage)
        val season = download()
        Robolectric.buildService(DownloadService::class.java, shadowOf(season).nextStartedService).create().startCommand(0, 1)
        val manager = app.getSystemService(DownloadManager::class.java)
        val id = manager.query(DownloadManager.Query()).run { moveToFirst(); getLong(getColumnIndex(DownloadManager.COLUMN_ID)) }
        // This time the request ends as failed before the broadcast.
        shadowOf(shadowOf(manager).getRequest(id)).status = DownloadManager.STATUS_FAILED

        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // A failure shows no snackbar and stores no row, yet it still clears the downloading flag.
        assertNull(snackbarText(season))
        assertTrue(TvSerials.localProvider.getDownload().isEmpty())
        assertTrue(!TvSerials.prefs.isDownloading())
    }

    @Test
    fun anotherDownloadWhileOneRunsOnlyTellsSo() {
        shadowOf(app).grantPermissions(storage)
        // Sets the flag as if another download were running.
        TvSerials.prefs.setDownload(true)
        val season = download()
        // No service is started; the user only gets the "downloading" message.
        assertNull(shadowOf(season).nextStartedService)
        assertEquals(app.getString(R.string.downloading), snackbarText(season))
    }

    @Test
    fun downloadWithoutPermissionAsksForIt() {
        // With the permission denied, the tap asks for it with request code 1 instead of starting
        // the service.
        shadowOf(app).denyPermissions(storage)
        val season = download()
        assertNull(shadowOf(season).nextStartedService)
        val asked = shadowOf(season).lastRequestedPermission
        assertEquals(listOf(storage), asked.requestedPermissions.toList())
        assertEquals(1, asked.requestCode)
    }

    @Test
    fun downloadsScreenListsPlaysDeletesAndHelps() {
        val db = TvSerials.localProvider
        // Rows are inserted directly, so the screen shows stored downloads without any download
        // having run.
        db.insertToDownload(DownloadModel(1, "p", "/sdcard/Download/TvSerials/A_Сезон 1_1 серия", "A", "Сезон 1", "1 серия"))
        db.insertToDownload(DownloadModel(2, "p", "/sdcard/Download/TvSerials/A_Сезон 1_2 серия", "A", "Сезон 1", "2 серия"))
        val screen = start(DownloadActivity::class.java, DownloadActivity.newInstance(app)).get()
        val list = screen.findViewById<RecyclerView>(R.id.rvDownload)
        val empty = screen.findViewById<View>(R.id.llEmpty)
        assertEquals(2, list.adapter!!.itemCount)
        list.layOut()
        assertTrue(texts(list).containsAll(listOf("A", "Сезон 1", "1 серия", "2 серия")))

        // Tapping a row plays its stored local path, passed as INTENT_VIDEO_URL.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val play = shadowOf(screen).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertEquals("/sdcard/Download/TvSerials/A_Сезон 1_2 серия", play.getStringExtra("INTENT_VIDEO_URL"))

        // Deleting row 0 removes id 1; the empty view stays hidden while a row remains and shows
        // after the last delete.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnDelete).performClick()
        list.layOut()
        assertEquals(listOf(2), db.getDownload().map { it.id })
        assertTrue(empty.visibility != View.VISIBLE)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnDelete).performClick()
        assertEquals(0, db.getDownload().size)
        assertEquals(View.VISIBLE, empty.visibility)

        // The help menu item opens a dialog whose message is the download_help text.
        shadowOf(screen).clickMenuItem(R.id.action_help)
        val help = ShadowDialog.getLatestDialog()
        assertTrue(help.isShowing)
        assertEquals(app.getString(R.string.download_help), help.findViewById<TextView>(android.R.id.message).text.toString())
    }
}
