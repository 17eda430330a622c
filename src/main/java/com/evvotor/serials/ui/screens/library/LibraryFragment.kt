/*
 * Builds the library screen: a history list, a playlist list, shortcut rows that open the history,
 * favorite, watch-later, download and watching screens, and a button that opens a dialog for
 * adding a playlist. onCreate binds the presenter. onViewCreated attaches the adapters before
 * asking for history, because the presenter answers at once through the LibraryView methods, which
 * fill those adapters. Playlists reload on every resume and after each add. The fragment itself is
 * the history click handler and the PlaylistBridge that receives names from the dialog.
 */
package com.evvotor.serials.ui.screens.library

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.ui.adapters.library.HistoryAdapter
import com.evvotor.serials.ui.adapters.playlists.PlaylistAdapter
import com.evvotor.serials.ui.screens.BaseFragment
import com.evvotor.serials.ui.screens.library.download.DownloadActivity
import com.evvotor.serials.ui.screens.library.favorite.FavoriteActivity
import com.evvotor.serials.ui.screens.library.history.HistoryActivity
import com.evvotor.serials.ui.screens.library.playlist.PlaylistActivity
import com.evvotor.serials.ui.screens.library.watching.WatchingActivity
import com.evvotor.serials.ui.screens.library.watchlater.WatchLaterActivity
import com.evvotor.serials.ui.screens.player.PlayerActivity
import com.evvotor.serials.utils.UploadListener

/**
 * The function type lets HistoryAdapter take this fragment as its item click handler, and
 * PlaylistBridge lets the add-playlist dialog hand the typed name back.
 */
class LibraryFragment :
    BaseFragment<LibraryPresenter, LibraryView>(),
    LibraryView,
    (ViewedModel) -> Unit,
    PlaylistBridge {

    /**
     * Set in onViewCreated and null until then, so the safe calls in showHistory do nothing if
     * they run earlier.
     */
    private var historyAdapter: HistoryAdapter? = null
    private var playlistAdapter: PlaylistAdapter? = null
    /**
     * Request code given with setTargetFragment when the add-playlist dialog is created.
     */
    private val DIALOG_FRAGMENT = 1

    override operator fun invoke(viewedModel: ViewedModel) {
        startActivity(context?.let {
            // The history entry's id goes through toInt, so a null id stays null; the position is
            // always 0L, with false and an empty list for the last two arguments.
            PlayerActivity.newInstance(it, viewedModel.id?.toInt(), viewedModel.videoUrl, 0L, viewedModel.nameSeason, viewedModel.nameSeria, viewedModel.imageURL, viewedModel.name, false, ArrayList())
        })
    }

    companion object {

        val TAG = LibraryFragment::class.java.simpleName

        fun newInstance() = LibraryFragment()
    }

    /**
     * Kept across recreation in the saved bundle under the key "level".
     */
    private var mStackLevel: Int = 0
    /**
     * This single instance is attached to both recycler views in onViewCreated.
     */
    private var uploadListener = ScrollListener()

    override fun providePresenter(): LibraryPresenter = LibraryPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound before the view exists, so the presenter already has a view to call back when
        // loadHistory runs.
        presenter.bindView(this)
        if (savedInstanceState != null) mStackLevel = savedInstanceState.getInt("level")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("level", mStackLevel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.library)
        setToolbarTitle(title)
        //History
        requireView().findViewById<RecyclerView>(R.id.rvHistory).let {
            it.adapter = HistoryAdapter(this)
            // Kept so that showHistory can fill it later without looking the view up again.
            historyAdapter = it.adapter as HistoryAdapter
            uploadListener.attach(it)
        }
        //Playlist
        requireView().findViewById<RecyclerView>(R.id.rvPlaylists).let {
            it.adapter = PlaylistAdapter { playlist, i ->
                startActivity(context?.let {
                    // Tapping a playlist opens PlaylistActivity for that playlist.
                    PlaylistActivity.newInstance(it, playlist)
                })
            }
            playlistAdapter = it.adapter as PlaylistAdapter
            uploadListener.attach(it)
        }
        // Runs only after both adapters are set, because the presenter calls showHistory or
        // showEmptyHistory straight away, and both touch these views.
        presenter.loadHistory()
        // The five shortcut rows sit inside the included layout includeMain, so each one is found
        // through it.
        requireView().findViewById<View>(R.id.includeMain).findViewById<LinearLayout>(R.id.history).setOnClickListener {
            actionHistory()
        }
        requireView().findViewById<View>(R.id.includeMain).findViewById<LinearLayout>(R.id.favorite).setOnClickListener {
            actionFavorite()
        }
        requireView().findViewById<View>(R.id.includeMain).findViewById<LinearLayout>(R.id.watchLater).setOnClickListener {
            actionWatchLater()
        }
        requireView().findViewById<View>(R.id.includeMain).findViewById<LinearLayout>(R.id.download).setOnClickListener {
            actionDownload()
        }
        requireView().findViewById<View>(R.id.includeMain).findViewById<LinearLayout>(R.id.watching).setOnClickListener {
            actionWatching()
        }
        requireView().findViewById<LinearLayout>(R.id.btnAddPlaylist).setOnClickListener {
            actionAddPlaylist()
        }
    }

    override fun onResume() {
        super.onResume()
        // Playlists reload on every resume, so changes made while another screen was in front show
        // up on return; history loads only when the view is created.
        presenter.loadPlaylists()
    }

    // LibraryView
    override fun showHistory(historyList: List<ViewedModel>) {
        // Shown again here because showEmptyHistory may have set it to INVISIBLE.
        requireView().findViewById<RecyclerView>(R.id.rvHistory).visibility = View.VISIBLE
        historyAdapter?.setItems(historyList)
    }

    override fun showEmptyHistory() {
        requireView().findViewById<LinearLayout>(R.id.llWatchingEmpty).visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the list's space in the layout.
        requireView().findViewById<RecyclerView>(R.id.rvHistory).visibility = View.INVISIBLE
    }

    override fun showPlaylists(playlists: List<PlaylistModel>) {
        playlistAdapter?.setItems(playlists)
    }

    override fun showEmptyPlaylists() {
        // The presenter takes this path when getPlaylist returns an empty list.
        playlistAdapter?.clearAll()
    }

    override fun getLayoutId() = R.layout.fragment_library

    private fun actionHistory() {
        // context!! throws if the fragment has no context when the row is tapped; the same holds
        // for the other shortcut actions.
        startActivity(HistoryActivity.newInstance(context!!))
    }

    private fun actionWatchLater() {
        startActivity(WatchLaterActivity.newInstance(context!!))
    }

    private fun actionFavorite() {
        startActivity(FavoriteActivity.newInstance(context!!))
    }

    private fun actionDownload() {
        startActivity(DownloadActivity.newInstance(context!!))
    }

    private fun actionWatching() {
        startActivity(WatchingActivity.newInstance(context!!))
    }

    private fun actionAddPlaylist() {
        // The fragment becomes the dialog's target, which the dialog casts to PlaylistBridge to
        // call onPlaylistAdd.
        val playlistDialogFragment = PlaylistDialogFragment.newInstance(this, DIALOG_FRAGMENT)
        // Not cancelable, so the dialog closes only through its own buttons.
        playlistDialogFragment.isCancelable = false
        playlistDialogFragment.show(requireActivity().supportFragmentManager, "SortFragment")
    }

    override fun onPlaylistAdd(name: String) {
        // addPlayList skips an empty name. Reloading right after it makes a new playlist appear
        // without waiting for onResume.
        presenter.addPlayList(name)
        presenter.loadPlaylists()
    }

    private inner class ScrollListener : UploadListener() {
        override fun lastItemVisible() {
            // When the last item becomes visible, the shared listener is paused through
            // setPaused(true).
            uploadListener.setPaused(true)
        }
    }
}
