/*
 * Loads the season list from the network for the bound view, and adds or removes videos in a local
 * playlist, recounting that playlist after each change. Every call to the view is null-safe, so
 * results that arrive after unbindView or onDestroy are dropped. Only the season request leaves
 * the calling thread.
 */
package com.evvotor.serials.ui.screens.serial.main

import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.playlist.VideoModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SerialMainPresenterImpl : SerialMainPresenter {

    /**
     * Playlist id of the last movie matched by getMovieFromPlaylist, or of the playlist that
     * addToPlaylist last recounted. It stays 0 until either sets it, and deleteFromPlaylist
     * recounts this id.
     */
    private var playlistId = 0

    private var serialMainView: SerialMainView? = null

    override fun bindView(view: SerialMainView) {
        serialMainView = view
    }

    override fun unbindView() {
        serialMainView = null
    }

    override fun onDestroy() {
        serialMainView = null
    }

    override fun getSeasonList(id: String) {
        serialMainView?.showProgress()
        // The request runs on an io thread, and both branches hide progress on the main thread, so
        // the spinner clears on success or error.
        TvSerials.netBridgeProvider
            .getSeasonList(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe ({ data ->
                serialMainView?.showSeasonList(data.toMutableList())
                serialMainView?.hideProgress()
            }, {
                serialMainView?.showError()
                serialMainView?.hideProgress()
            })
    }

    override fun addToPlaylist(playlist: PlaylistModel, videoModel: VideoModel) {
        serialMainView?.showProgress()
        // The insert comes before the recount so the new video is included in the count; with a
        // null playlist.id, playlistId keeps its old value and no count is written.
        TvSerials.localProvider.insertMoviesForPlaylist(videoModel)
        val id = playlist.id
        if (id != null) {
            playlistId = id.toInt()
            updateCountPlaylist(playlistId)
        }
        serialMainView?.hideProgress()
        serialMainView?.showAddedPlaylist()
    }

    private fun updateCountPlaylist(id : Int) {
        // The stored count is the number of rows getCount returns; for example, three rows make
        // updatePlayList write 3.
        val count = TvSerials.localProvider.getCount(id).size
        TvSerials.localProvider.updatePlayList(id.toLong(), count)
    }

    override fun deleteFromPlaylist(name: String) {
        TvSerials.localProvider.deleteMoviesForPlaylistByName(name)
        updateCountPlaylist(playlistId)
        serialMainView?.showDeletedPlaylist()
    }

    override fun getMovieFromPlaylist(name: String) {
        val movie = TvSerials.localProvider.getMoviesForPlaylistByName(name)
        if (movie != null) {
            // The match is case-sensitive, and only a match shows the delete option and remembers
            // the movie's playlist.
            if (movie.name.equals(name, false)) {
                serialMainView?.showDeleteFromPlaylist()
                playlistId = movie.playlistId
            }
        }
    }

    override fun showTip(value: Boolean) {
        if (value)
            serialMainView?.startTips()
    }
}
