/*
 * Keeps one playlist in memory and tracks the playing episode through each item's isWatching flag,
 * while history and viewed writes go straight to TvSerials.localProvider. The list methods read
 * the lateinit list, so setPlaylist must run first or they throw
 * UninitializedPropertyAccessException. Positions are list indices: getCurrentId turns a link into
 * one, and nextVideo or previousVideo clear every flag before marking the item they return.
 */
package com.evvotor.serials.ui.screens.player

import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.model.season.Playlist

import java.util.ArrayList

class PlayerPresenterImpl : PlayerPresenter {

    private lateinit var list: ArrayList<Playlist>
    private var playerView: PlayerView? = null

    /**
     * Items whose link equals currentVideo become watching and not viewed; all others lose only
     * the watching flag.
     */
    override fun setPlaylist(playlist: ArrayList<Playlist>, currentVideo: String) {
        this.list = playlist

        for (i in list) {
            if (i.link == currentVideo) {
                i.isWatching = true
                i.isViewed = false
            } else {
                i.isWatching = false
            }
        }
    }

    override fun setupPlaylist(): ArrayList<Playlist> {
        return list
    }

    override fun saveToHistory(watchingModel: WatchingModel) {
        TvSerials.localProvider.insertToHistory(watchingModel)
    }

    override fun updateHistory(link: String, timeInLong: Long, time: String) {
        TvSerials.localProvider.updateHistory(link, timeInLong, time)
    }

    override fun deleteHistory(id: Int) {
        TvSerials.localProvider.deleteHistory(id)
    }

    override fun saveToViewed(viewed: ViewedModel) {
        TvSerials.localProvider.insertToViewed(viewed)
    }

    override fun nextVideo(currentVideoID: Int): Playlist? {
        // Example: with 3 items and currentVideoID 2, index 3 is out of range, so null comes back
        // with the flags unchanged.
        val nextVideo = currentVideoID + 1
        if (list.size > nextVideo) {
            setAllWatchingFalse()
            list[nextVideo].isWatching = true
            return list[nextVideo]
        }
        return null
    }

    override fun previousVideo(currentVideoID: Int): Playlist? {
        val previousVideo = currentVideoID - 1
        // A currentVideoID of 0 gives -1, which returns null.
        if (list.size >= previousVideo && previousVideo != -1) {
            setAllWatchingFalse()
            list[previousVideo].isWatching = true
            return list[previousVideo]
        }
        return null
    }

    /**
     * Returns the index of the first match; an unknown link also yields 0, the same as the first
     * item.
     */
    override fun getCurrentId(videoURL: String): Int {
        var id = 0
        for (i in list) {
            if (list[id].link == videoURL)
                return id
            id++
        }
        return 0
    }

    override fun bindView(view: PlayerView) {
        this.playerView = view
    }

    override fun unbindView() {
        this.playerView = null
    }

    override fun onDestroy() {
        this.playerView = null
    }

    private fun setAllWatchingFalse() {
        for (i in list) {
            i.isWatching = false
        }
    }
}
