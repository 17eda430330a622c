/*
 * A dialog that lists the saved playlists from the local provider. Tapping a row stores it as the
 * selection and highlights it by name. OK hands the selection to the host activity through
 * PlaylistSerialBridge and then dismisses; Cancel only dismisses. The host activity must implement
 * that interface.
 */
package com.evvotor.serials.ui.screens.serial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.ui.adapters.playlists.PlaylistAdapter

class AddToPlaylistDialog : DialogFragment(),

        (PlaylistModel, Int) -> Unit {

    /**
     * Null until a row is tapped, so pressing OK with nothing selected only closes the dialog.
     */
    private var playlistModel: PlaylistModel? = null
    private var bridge: PlaylistSerialBridge? = null
    private var playlistAdapter: PlaylistAdapter? = null


    companion object {
        fun newInstance() = AddToPlaylistDialog()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_playlist, container)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the host activity does not implement PlaylistSerialBridge.
        bridge = activity as PlaylistSerialBridge

        val rvPlaylist = requireView().findViewById<RecyclerView>(R.id.rvPlayList)
        rvPlaylist.adapter = PlaylistAdapter(this)
        playlistAdapter = rvPlaylist.adapter as PlaylistAdapter
        rvPlaylist.adapter = rvPlaylist.adapter
        rvPlaylist.isNestedScrollingEnabled = false

        // Runs after the adapter is attached, so that setItems reaches it.
        getPlaylists()

        val btnCancel = requireView().findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener { dismiss() }
        val btnOk = requireView().findViewById<Button>(R.id.btnOk)
        btnOk.setOnClickListener {
            playlistModel?.let { playlist -> bridge?.onPlaylistAdd(playlist) }
            dismiss()
        }
    }


    override fun invoke(playlist: PlaylistModel, position: Int) {
        playlistModel = playlist
        // The highlight is matched by the playlist name and not by position.
        playlistAdapter?.setSelected(playlist.name)
    }

    private fun getPlaylists() {
        // Reads the playlists synchronously on the calling thread. An empty result shows the empty
        // label, and a non-empty one hides it and fills the list.
        val playlist = TvSerials.localProvider.getPlaylist()
        if (playlist.isNotEmpty()) {
            val tvEmpty = requireView().findViewById<TextView>(R.id.tvEmpty)
            tvEmpty.visibility = View.INVISIBLE
            val btnOk = requireView().findViewById<Button>(R.id.btnOk)
            // isActivated changes only the button's activated state and leaves clicks working.
            btnOk.isActivated = true
            playlistAdapter?.setItems(playlist)
        } else {
            val tvEmpty = requireView().findViewById<TextView>(R.id.tvEmpty)
            tvEmpty.visibility = View.VISIBLE
            val btnOk = requireView().findViewById<Button>(R.id.btnOk)
            btnOk.isActivated = false
        }
    }
}
