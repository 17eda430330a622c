/*
 * Shows a dialog for naming a new playlist. Once the activity is created, the dialog takes its
 * target fragment as the PlaylistBridge and caches the stored playlists. OK checks that the typed
 * name is non-empty and passes isValidPlaylistName, and that the cache does not already hold it. A
 * name that passes goes to the bridge and the dialog closes. Any other name brings up an error
 * alert, and the dialog stays open for another try.
 */
package com.evvotor.serials.ui.screens.library

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.utils.isValidPlaylistName

class PlaylistDialogFragment : DialogFragment() {

    private var bridge: PlaylistBridge? = null
    /**
     * Snapshot filled once by getPlaylists and read only by playlistExists.
     */
    private var playlist: List<PlaylistModel> = ArrayList()

    companion object {
        fun newInstance(target: LibraryFragment, requestCode: Int): PlaylistDialogFragment {
            val fragment = PlaylistDialogFragment()
            // The target must implement PlaylistBridge, since onActivityCreated casts it to that
            // type.
            fragment.setTargetFragment(target, requestCode)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_add_playlist, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws ClassCastException if the target fragment does not implement
        // PlaylistBridge.
        bridge = targetFragment as PlaylistBridge
        // Read once here, so the duplicate check compares against the playlists that existed when
        // the dialog opened.
        getPlaylists()
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener {
            // True means the name passed every check; playlistExists returns true when the name
            // already exists. The comparison is exact and untrimmed, so with "Drama" stored the
            // duplicate check rejects "Drama" but not "drama".
            val isValid: Boolean =
                    requireView().findViewById<EditText>(R.id.edtName).text.toString().isNotEmpty() &&
                            requireView().findViewById<EditText>(R.id.edtName).text.toString().isValidPlaylistName() &&
                            !playlistExists(requireView().findViewById<EditText>(R.id.edtName).text.toString())
            if (isValid) {
                bridge?.onPlaylistAdd(requireView().findViewById<EditText>(R.id.edtName).text.toString())
                // Closed only after the bridge call, by which time the library screen has inserted
                // the playlist and reloaded its list.
                dialog!!.dismiss()
            } else showError()
        }
    }

    private fun showError() {
        // The builder is turned into a dialog at once, and the title, message and button are then
        // set on that dialog. Without a context, no alert appears.
        val alertDialog: AlertDialog? = context?.let {
            val builder = AlertDialog.Builder(it)
            builder.create()
        }
        alertDialog?.setTitle(getString(R.string.error))
        alertDialog?.setMessage(getString(R.string.playlist_validation_desc))
        alertDialog?.setButton(
            AlertDialog.BUTTON_POSITIVE, getString(R.string.okay),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
        alertDialog?.show()
    }

    private fun getPlaylists() {
        playlist = TvSerials.localProvider.getPlaylist()
    }

    private fun playlistExists(name: String): Boolean {
        // Returns on the first match; an empty snapshot always gives false.
        for (l: PlaylistModel in playlist) if (l.name == name) return true
        return false
    }
}
