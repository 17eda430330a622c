/*
 * Runs a video download through the system DownloadManager and, once it completes successfully,
 * saves its model into the local database. A caller builds the start intent with
 * getDownloadService. onStartCommand turns that intent's extras into a DownloadModel, and
 * startDownload enqueues the request, raises the download flag in TvSerials.prefs and parks the
 * model in TvSerials.listenerManager, rewritten to point at the local file. The completion
 * receiver is registered in onCreate and unregistered in onDestroy, and it reads that parked model
 * back. Before registering, onCreate removes unfinished downloads and clears the parked model.
 */
package com.evvotor.serials.data.download

import android.app.DownloadManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.IBinder
import android.util.Log

import androidx.annotation.NonNull
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.DbBridge
import com.evvotor.serials.data.db.model.download.DownloadModel

import java.io.File

class DownloadService : Service() {

    companion object {
        private const val DESTINATION_PATH =
            "com.evvotor.serials.downloadmanager.destination_path"
        private const val DOWNLOAD_PATH = "com.evvotor.serials.downloadmanager.download_path"
        private const val INTENT_ID = "INTENT_ID"
        private const val INTENT_IMAGE_URL = "INTENT_IMAGE_URL"
        private const val INTENT_NAME = "INTENT_NAME"
        private const val INTENT_NAME_SEASON = "INTENT_NAME_SEASON"
        private const val INTENT_NAME_SERIA = "INTENT_NAME_SERIA"

        const val EVENT_SNACKBAR = "EVENT_SNACKBAR"
        private const val EXTRA_RETURN_MESSAGE = "EXTRA_RETURN_MESSAGE"

        /**
         * Each argument is stored under the key that onStartCommand reads back. destinationPath is
         * expected in the form "Download/TvSerials": a standard public directory, a separator,
         * then a subpath.
         */
        fun getDownloadService(
            @NonNull callingClassContext: Context, @NonNull id: Int, @NonNull imageURL: String,
            @NonNull videoUrl: String, @NonNull name: String, @NonNull nameSeason: String,
            @NonNull nameSeria: String, @NonNull destinationPath: String
        ): Intent = Intent(callingClassContext, DownloadService::class.java)
            .putExtra(INTENT_ID, id)
            .putExtra(INTENT_IMAGE_URL, imageURL)
            .putExtra(DOWNLOAD_PATH, videoUrl)
            .putExtra(INTENT_NAME, name)
            .putExtra(INTENT_NAME_SEASON, nameSeason)
            .putExtra(INTENT_NAME_SERIA, nameSeria)
            .putExtra(DESTINATION_PATH, destinationPath)
    }

    /**
     * Read once when the service object is built; only the completion receiver writes to it.
     */
    private val db: DbBridge = TvSerials.localProvider

    override fun onCreate() {
        super.onCreate()
        Log.d("DOWNLOADSERVICE", "onCreate")
        // Failed, running and pending downloads are removed, and the held model is cleared before
        // the receiver starts listening.
        cancelDownload()
        registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val destinationPath = intent.getStringExtra(DESTINATION_PATH)
            // A missing id extra becomes 0.
            val id = intent.getIntExtra(INTENT_ID, 0)
            val imageURL = intent.getStringExtra(INTENT_IMAGE_URL)
            val videoURL = intent.getStringExtra(DOWNLOAD_PATH)
            val name = intent.getStringExtra(INTENT_NAME)
            val nameSeason = intent.getStringExtra(INTENT_NAME_SEASON)
            val nameSeria = intent.getStringExtra(INTENT_NAME_SERIA)
            val downloadModel = DownloadModel(id, imageURL, videoURL, name, nameSeason, nameSeria)
            startDownload(downloadModel, destinationPath)
        }

        // The base start mode may restart the service with a null intent, which the check above
        // skips.
        return super.onStartCommand(intent, flags, startId)
    }


    private fun startDownload(download: DownloadModel, directoryDestination: String) {
        // Name "Show", season "S1" and seria "E2" give "Show_S1_E2", with no extension added.
        val fileName = "${download.name}_${download.nameSeason}_${download.nameSeria}"
        val request = DownloadManager.Request(Uri.parse(download.videoUrl)).apply {
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setTitle("Скачиваем видео")
            setVisibleInDownloadsUi(true)
            // Since API 29 the first argument must be a standard directory ("Download"), so the
            // rest of the path ("TvSerials") goes with the file name.
            setDestinationInExternalPublicDir(directoryDestination.substringBefore(File.separator),
                directoryDestination.substringAfter(File.separator) + File.separator + fileName)
        }
        // The id returned by enqueue is not kept.
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
        // This flag is reset to false by the completion receiver and by cancelDownload.
        TvSerials.prefs.setDownload(true)
        // The model's remote URL is replaced with the expected local file, so the row saved on
        // completion points at storage: for example, the external storage root +
        // "/Download/TvSerials/Show_S1_E2".
        download.videoUrl =
            "${Environment.getExternalStorageDirectory()}${File.separator}$directoryDestination${File.separator}$fileName"
        TvSerials.listenerManager.setSource(download)
    }

    private val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        // The broadcast's download is looked up for its status. Only when it succeeded is whatever
        // model the listener holds saved; that model is not matched against the download.
        override fun onReceive(ctxt: Context, intent: Intent) {
            Log.d("DOWNLOADSERVICE", intent.action)
            val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // A missing download id becomes -1, which matches no row, so moveToFirst fails and
            // succeeded stays false.
            val cursor = manager.query(DownloadManager.Query().setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)))
            val succeeded = cursor.moveToFirst() &&
                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
            cursor.close()

            val save = TvSerials.listenerManager.getSourceValue()
            if (save != null) {
                if (succeeded) db.insertToDownload(save)
                // Cleared whether or not it was saved, so a later completion broadcast does not save
                // the same model.
                TvSerials.listenerManager.clearSource()
                // The service stops only when a model was held; onDestroy then unregisters this
                // receiver.
                stopSelf()
            }
            // Sent on success even when no model was held.
            if (succeeded) doSendBroadcast(true)
            // The flag is reset after every completion broadcast, whatever the status.
            TvSerials.prefs.setDownload(false)
        }
    }

    /**
     * Sends a local EVENT_SNACKBAR broadcast; the extra is set only when the argument is true, and
     * this class only ever passes true.
     */
    private fun doSendBroadcast(isEventSnackbar: Boolean) {
        val intent = Intent(EVENT_SNACKBAR)
        if (isEventSnackbar) {
            intent.putExtra(EXTRA_RETURN_MESSAGE, true)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun cancelDownload() {
        val query = DownloadManager.Query()
        // Status constants are bit flags, so "or" merges them into one filter.
        query.setFilterByStatus(DownloadManager.STATUS_FAILED or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PENDING)
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val cursor: Cursor = manager.query(query)
        while (cursor.moveToNext()) {
            // DownloadManager.remove also deletes any partial or complete file of that download.
            manager.remove(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)))
        }
        cursor.close()
        TvSerials.prefs.setDownload(false)
        TvSerials.listenerManager.clearSource()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        unregisterReceiver(onComplete)
        Log.d("DOWNLOADSERVICE", "onDestroy")
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Started only; binding is not supported.
        return null
    }
}
