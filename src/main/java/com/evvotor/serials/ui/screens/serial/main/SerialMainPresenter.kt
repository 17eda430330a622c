package com.evvotor.serials.ui.screens.serial.main

import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.playlist.VideoModel
import com.evvotor.serials.ui.BasePresenter

interface SerialMainPresenter: BasePresenter<SerialMainView> {
    fun getSeasonList(id: String)
    fun addToPlaylist(playlist: PlaylistModel, videoModel: VideoModel)
    /**
     * deleteFromPlaylist recounts the playlist id remembered by the last matching
     * getMovieFromPlaylist call, or by the last addToPlaylist call.
     */
    fun deleteFromPlaylist(name: String)
    fun getMovieFromPlaylist(name: String)
    fun showTip(value: Boolean)
}
