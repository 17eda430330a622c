/*
 * Reads viewed entries and playlists from TvSerials.localProvider and pushes them to the bound
 * view, calling the empty-state method when a list is empty. Each call reaches the view only while
 * it is bound, and does nothing after unbindView or onDestroy.
 */
package com.evvotor.serials.ui.screens.library

import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import java.util.Collections

class LibraryPresenterImpl : LibraryPresenter {

    private var libraryView: LibraryView? = null

    override fun bindView(view: LibraryView) {
        libraryView = view
    }

    override fun unbindView() {
        libraryView = null
    }

    override fun onDestroy() {
        libraryView = null
    }

    override fun loadHistory() {
        val historyList = TvSerials.localProvider.getViewed()
        // Reverses the list from getViewed in place, so its last entry is shown first.
        Collections.reverse(historyList)
        if (historyList.isNotEmpty()) libraryView?.showHistory(historyList)
        else libraryView?.showEmptyHistory()
    }

    override fun loadPlaylists() {
        val playlist = TvSerials.localProvider.getPlaylist()
        if (playlist.isNotEmpty()) libraryView?.showPlaylists(playlist)
        else libraryView?.showEmptyPlaylists()
    }

    override fun addPlayList(name: String) {
        // A new playlist gets a null id and 0 as its third value.
        if (name.isNotEmpty()) TvSerials.localProvider.insertPlaylist(PlaylistModel(null, name, 0))
    }
}
