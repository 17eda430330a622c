/*
 * Replaces the App Center Distribute update prompt with a dialog built here: when a release is
 * reported, it shows the version and release notes and reports the user's choice back through
 * Distribute.notifyUpdateAction.
 */
package com.evvotor.serials.data.updates

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.evvotor.serials.R
import com.microsoft.appcenter.distribute.Distribute
import com.microsoft.appcenter.distribute.DistributeListener
import com.microsoft.appcenter.distribute.ReleaseDetails
import com.microsoft.appcenter.distribute.UpdateAction

open class MyDistributeListener : DistributeListener {
    override fun onReleaseAvailable(activity: Activity, releaseDetails: ReleaseDetails): Boolean {
        // shortVersion is the display string that goes into the dialog title.
        val versionName = releaseDetails.shortVersion
        val versionCode = releaseDetails.version
        val releaseNotes = releaseDetails.releaseNotes
        val releaseNotesUrl = releaseDetails.releaseNotesUrl

        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setTitle("Version $versionName available!")
        dialogBuilder.setMessage(releaseNotes)
        dialogBuilder.setPositiveButton(R.string.appcenter_distribute_update_dialog_download) { _, _ ->
            /* Notify SDK that user selected update. */
            Distribute.notifyUpdateAction(UpdateAction.UPDATE)
        }
        // Mandatory releases get no postpone button, so choosing update is the only way to close
        // the dialog.
        if (!releaseDetails.isMandatoryUpdate) {
            dialogBuilder.setNegativeButton(R.string.appcenter_distribute_update_dialog_postpone) { _, _ ->
                /* Notify SDK that user selected postpone. */
                Distribute.notifyUpdateAction(UpdateAction.POSTPONE)
            }
        }
        // With cancelable off, the back key or a tap outside cannot close the dialog without an
        // update action being reported.
        dialogBuilder.setCancelable(false)
        dialogBuilder.create().show()

        /* Return true if you're using your own dialog, false otherwise. */
        return true
    }
}
