/*
 * Robolectric tests of the main screen's notices: a snackbar at the top when the network is lost,
 * a snackbar when a download finishes, and the App Center Distribute update dialog with its
 * buttons. Each test starts MainActivity through the AppTest base class, changes state by sending
 * broadcasts or calling the Distribute listener, then runs the main looper so the screen reacts.
 * Private state is reached by reflection: LocalBroadcastManager's receiver map, the activity's
 * download receiver, Distribute's listener and ReleaseDetails' parser. A button click counts as
 * passed on to Distribute when App Center writes its "Distribute is disabled" log line, which
 * ShadowLog records.
 */
package com.evvotor.serials.settings

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.evvotor.serials.AppTest
import com.evvotor.serials.data.download.DownloadService
import com.evvotor.serials.data.updates.MyDistributeListener
import com.evvotor.serials.ui.screens.main.MainActivity
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.distribute.Distribute
import com.microsoft.appcenter.distribute.DistributeListener
import com.microsoft.appcenter.distribute.ReleaseDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar

class NoticesTest : AppTest() {

    /**
     * A getter, so each use reads the application Robolectric holds for the current test rather
     * than one kept from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs every task now queued on the main looper, so receivers and UI work started by a
     * broadcast or a click have finished before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    /**
     * Only the disconnected case changes state, by clearing the shadow ConnectivityManager's
     * active network; connected = true keeps the network the shadow already reports and only
     * re-sends CONNECTIVITY_ACTION.
     */
    private fun network(connected: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (!connected) shadowOf(cm).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
    }

    @Test
    fun lostNetworkShowsSnackbarAtTopAndFinishedDownloadShowsSuccess() {
        val controller = start(MainActivity::class.java, MainActivity.newInstance(app))
        val main = controller.get()
        // The download notice is registered once while resumed, and not at all once paused.
        fun notices() = ReflectionHelpers.getField<Map<*, List<*>>>(LocalBroadcastManager.getInstance(app), "mReceivers")[ReflectionHelpers.getField(main, "downloadReceiver")]?.size ?: 0
        // notices() looks up the activity's downloadReceiver in LocalBroadcastManager's private
        // mReceivers map and counts its registrations, giving 0 when the key is absent; a count of
        // 1 after pause and resume means resuming does not register the receiver a second time.
        controller.pause().resume()
        assertEquals(1, notices())
        controller.pause()
        assertEquals(0, notices())
        controller.resume()
        // A connected broadcast comes first, so the test shows that a working network gives no
        // snackbar before it checks the lost-network case.
        network(connected = true)
        assertNull(snackbar(main))

        network(connected = false)
        val text = snackbar(main)!!
        assertEquals("Нет подключения к интернету", text.text.toString())
        // Walks up the parents from the snackbar's text to its SnackbarLayout, because the gravity
        // is set on that layout's FrameLayout params, not on the text view.
        val bar = generateSequence(text as View) { it.parent as? View }.first { it is Snackbar.SnackbarLayout }
        assertEquals(Gravity.TOP, (bar.layoutParams as FrameLayout.LayoutParams).gravity)

        Robolectric.buildService(DownloadService::class.java).create()
        val manager = app.getSystemService(DownloadManager::class.java)
        val id = manager.enqueue(DownloadManager.Request(Uri.parse("http://localhost/video/101/1.mp4")))
        // The shadow DownloadManager keeps the enqueued request; marking it STATUS_SUCCESSFUL
        // makes a later query for this id report success, so the broadcast reads as a finished
        // download.
        shadowOf(shadowOf(manager).getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // The success text is waited for rather than asserted at once because it appears only
        // after the completion broadcast has been handled.
        waitUntil { snackbar(main)?.text?.toString() == "Загрузка завершена" }
    }

    /**
     * Calls ReleaseDetails' private static parse by reflection on App Center's JSON form; only
     * mandatory_update changes between calls, and short_version "2.0" and release_notes give the
     * dialog title and body that are checked later.
     */
    private fun release(mandatory: Boolean): ReleaseDetails {
        val json = """{"id":7,"version":40,"short_version":"2.0","size":1000,"release_notes":"Новые серии",
            "release_notes_url":null,"android_min_api_level":21,"download_url":"http://localhost/app.apk",
            "mandatory_update":$mandatory,"package_hashes":["abc"],"distribution_group_id":null}"""
        return ReleaseDetails::class.java.getDeclaredMethod("parse", String::class.java)
            .apply { isAccessible = true }.invoke(null, json) as ReleaseDetails
    }

    /** The listener App.onCreate registered with Distribute. */
    private fun registered(): DistributeListener? =
        Distribute::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(Distribute.getInstance()) as DistributeListener?

    @Test
    fun releaseFromDistributeShowsUpdateDialogThatReportsTheChoice() {
        val listener = registered()
        assertTrue(listener is MyDistributeListener)
        // Verbose logging lets App Center's "Distribute is disabled" line through its level
        // filter, so ShadowLog records it after the click.
        AppCenter.setLogLevel(Log.VERBOSE)
        val main = start(MainActivity::class.java, MainActivity.newInstance(app)).get()

        // Returning true tells Distribute that the listener shows its own dialog for this release.
        assertTrue(listener!!.onReleaseAvailable(main, release(mandatory = false)))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Title first, then the release notes; any further texts, such as the button labels, are
        // dropped by take(2).
        assertEquals(listOf("Version 2.0 available!", "Новые серии"), texts(dialog.window!!.decorView).take(2))
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        // Even an optional release gives a dialog that cannot be cancelled, so the user must
        // choose one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable)
        // Clears the earlier log lines so that only lines written after the click are compared.
        ShadowLog.clear()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("Distribute is disabled"), ShadowLog.getLogsForTag("AppCenterDistribute").map { it.msg })
    }

    @Test
    fun mandatoryReleaseCannotBePostponedAndPostponeIsReported() {
        // Verbose logging again lets the Distribute log line through for the final assertion.
        AppCenter.setLogLevel(Log.VERBOSE)
        val main = start(MainActivity::class.java, MainActivity.newInstance(app)).get()
        registered()!!.onReleaseAvailable(main, release(mandatory = true))
        val mandatory = ShadowDialog.getLatestDialog() as AlertDialog
        // A mandatory release hides the postpone button but keeps the update button.
        assertEquals(View.GONE, mandatory.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        assertEquals(View.VISIBLE, mandatory.getButton(DialogInterface.BUTTON_POSITIVE).visibility)
        assertFalse(shadowOf(mandatory).isCancelable)

        // A second, optional release on the same activity gives a new dialog, which becomes the
        // latest one.
        registered()!!.onReleaseAvailable(main, release(mandatory = false))
        val optional = ShadowDialog.getLatestDialog() as AlertDialog
        ShadowLog.clear()
        // Postponing is also passed on to Distribute, which logs the same disabled line.
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(optional.isShowing)
        assertEquals(listOf("Distribute is disabled"), ShadowLog.getLogsForTag("AppCenterDistribute").map { it.msg })
    }
}
