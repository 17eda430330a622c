/*
 * Callbacks the playlist presenter uses to show either a movie list or the empty layout.
 */
package com.evvotor.serials.ui.screens.library.playlist

import com.evvotor.serials.data.db.model.playlist.VideoModel
import com.evvotor.serials.ui.BaseView

interface PlaylistView: BaseView {
    fun showMovies(movies: List<VideoModel>)
    fun showEmptyScreen()
}
