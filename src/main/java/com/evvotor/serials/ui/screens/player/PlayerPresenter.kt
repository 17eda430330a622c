/*
 * Presenter contract for the player screen: it holds the episode playlist, marks which episode is
 * playing, and steps forward or back through it by position. It also writes watching history and
 * viewed records to local storage. The methods that read the list work on the one given to
 * setPlaylist.
 */
package com.evvotor.serials.ui.screens.player

import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.model.season.Playlist
import com.evvotor.serials.ui.BasePresenter

import java.util.ArrayList

interface PlayerPresenter : BasePresenter<PlayerView> {
    fun setupPlaylist(): ArrayList<Playlist>
    fun setPlaylist(playlist: ArrayList<Playlist>, currentVideo: String)
    fun saveToHistory(watchingModel: WatchingModel)
    fun deleteHistory(id: Int)
    fun updateHistory(link: String, timeInLong: Long, time: String)
    fun saveToViewed(viewed: ViewedModel)
    fun nextVideo(currentVideoID: Int): Playlist?
    fun previousVideo(currentVideoID: Int): Playlist?
    fun getCurrentId(videoURL: String): Int
}
