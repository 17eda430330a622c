/*
 * Operations that the playlist screen asks of its presenter, each keyed by an integer id.
 */
package com.evvotor.serials.ui.screens.library.playlist

import com.evvotor.serials.ui.BasePresenter

interface PlaylistPresenter : BasePresenter<PlaylistView> {
    fun getMovies(id:Int)
    fun deletePlaylist(id:Int)
    fun deleteMovie(id:Int)
}
