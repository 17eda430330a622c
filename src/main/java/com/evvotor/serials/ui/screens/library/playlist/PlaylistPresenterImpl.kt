/*
 * Reads and writes playlist data synchronously through TvSerials.localProvider on the caller's
 * thread and reports results to the bound view. The view reference is cleared by unbindView and
 * onDestroy, after which results are silently dropped.
 */
package com.evvotor.serials.ui.screens.library.playlist

import com.evvotor.serials.data.core.TvSerials

class PlaylistPresenterImpl : PlaylistPresenter{

    private var playlistView: PlaylistView? =null

    override fun bindView(view: PlaylistView) {
        playlistView = view
    }

    override fun unbindView() {
        playlistView = null
    }

    override fun onDestroy() {
        playlistView = null
    }

    override fun getMovies(id:Int) {
        val moviesList = TvSerials.localProvider.getMoviesForPlaylist(id)
        // An empty result shows the empty layout instead of an empty list.
        if (moviesList.isNotEmpty()) {
            playlistView?.showMovies(moviesList)
        } else {
            playlistView?.showEmptyScreen()
        }
    }

    override fun deletePlaylist(id: Int) {
        TvSerials.localProvider.deletePlaylist(id)
        // The playlist row is removed first, then every movie stored under its id.
        TvSerials.localProvider.deleteAlMoviesFromPlaylist(id)
    }

    override fun deleteMovie(id: Int) {
        // The row is looked up first to learn its playlistId before it is deleted, then the
        // playlist's stored count is refreshed.
        val movie = TvSerials.localProvider.getMoviesForPlaylistById(id)
        if(movie!=null){
            TvSerials.localProvider.deleteMoviesForPlaylist(id)
            updateCountPlaylist(movie.playlistId)
        }
    }

    private fun updateCountPlaylist(id:Int) {
        // The new count is the size of the list getCount returns, written back with
        // updatePlayList.
        val moviesList = TvSerials.localProvider.getCount(id)
        TvSerials.localProvider.updatePlayList(id.toLong(),moviesList.size)
    }
}
