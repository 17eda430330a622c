/*
 * Shows the episode playlist in a bottom sheet and hands the picked episode back to the hosting
 * activity. newInstance packs the list into the arguments, and setupDialog reads it back and gives
 * it to a PlayerPlaylistAdapter. The fragment itself is the adapter's click callback through its
 * function type. On a pick, invoke updates the item's flags, asks the adapter for the item's
 * position, forwards both through BottomSheetBridge and closes the sheet.
 */
package com.evvotor.serials.ui.screens.player.menu

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.evvotor.serials.R
import com.evvotor.serials.data.model.season.Playlist
import com.evvotor.serials.ui.adapters.player.PlayerPlaylistAdapter
import com.evvotor.serials.ui.screens.player.BottomSheetBridge
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.util.ArrayList

class CustomBottomSheetFragment : BottomSheetDialogFragment(), (Playlist) -> Unit {

    private var playlist = arrayListOf<Playlist>()
    private var playlistAdapter: PlayerPlaylistAdapter? = null
    private var rvPlaylist: RecyclerView? = null
    private var bridge: BottomSheetBridge? = null

    // Called by the playlist adapter when an episode is picked.
    override fun invoke(movie: Playlist) {
        movie.isViewed = true
        movie.isWatching = false
        // currentID is null when no adapter was created, for example when the layout has no
        // rvPlaylist.
        val currentID = playlistAdapter?.getCurrentVideoID(movie.link)
        playlistAdapter?.setViewing(movie)

        // The host activity must implement BottomSheetBridge; otherwise this cast throws before
        // onMoviePick is reached.
        bridge = activity as BottomSheetBridge
        bridge?.onMoviePick(movie, currentID)

        dismiss()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Both !! throw unless the fragment was made through newInstance, since only that puts the
        // list under this key.
        playlist = arguments!!.getParcelableArrayList(INTENT_GENRE_LIST)!!

        val contentView = View.inflate(context, R.layout.player_bottom_sheet_playlist, null)
        dialog.setContentView(contentView)

        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior

        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback)
        }
        rvPlaylist = contentView.findViewById(R.id.rvPlaylist)

        // Without rvPlaylist no adapter is created and playlistAdapter stays null.
        rvPlaylist?.let {
            it.adapter = PlayerPlaylistAdapter(this)
            playlistAdapter = it.adapter as PlayerPlaylistAdapter
            playlistAdapter?.setItems(playlist)
        }
    }

    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            Log.d("CustomBottomFragment", "onStateChanged")
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            Log.d("CustomBottomFragment", "onSlide")
        }
    }

    companion object {
        private const val INTENT_GENRE_LIST = "INTENT_GENRE_LIST"

        /**
         * Stores the list under INTENT_GENRE_LIST so setupDialog can read it back, including after
         * the fragment is recreated from its arguments.
         */
        fun newInstance(playlist: ArrayList<Playlist>) : CustomBottomSheetFragment {
            val bundle = Bundle()
            val fragment = CustomBottomSheetFragment()
            bundle.putParcelableArrayList(INTENT_GENRE_LIST, playlist)
            fragment.arguments = bundle
            return fragment
        }
    }
}
