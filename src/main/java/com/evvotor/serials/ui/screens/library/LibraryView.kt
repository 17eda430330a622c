/*
 * Callbacks the presenter uses to show history and playlists, with a separate call for each empty
 * case.
 */
package com.evvotor.serials.ui.screens.library

import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.ui.BaseView

interface LibraryView : BaseView {
    fun showHistory(historyList: List<ViewedModel>)
    fun showEmptyHistory()
    fun showPlaylists(playlists: List<PlaylistModel>)
    fun showEmptyPlaylists()
}
