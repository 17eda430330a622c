/*
 * Reads the watch-later list from TvSerials.localProvider and passes it to the bound view. It
 * chooses showEmpty when the list has no entries.
 */
package com.evvotor.serials.ui.screens.library.watchlater

import com.evvotor.serials.data.core.TvSerials

/**
 * Realized methods from [WatchLaterPresenter] interface.
 */
class WatchLaterPresenterImpl : WatchLaterPresenter {

    /**
     * This is null after unbindView or onDestroy, when getWatchLater still queries the provider
     * but shows nothing.
     */
    private var watchLaterView: WatchLaterView? = null

    override fun bindView(view: WatchLaterView) {
        watchLaterView = view
    }

    override fun unbindView() {
        watchLaterView = null
    }

    override fun onDestroy() {
        watchLaterView = null
    }

    override fun getWatchLater() {
        val watchLaterList = TvSerials.localProvider.getWatchLater()
        if (watchLaterList.isNotEmpty()) {
            watchLaterView?.showWatchLaterList(watchLaterList)
        } else {
            watchLaterView?.showEmpty()
        }
    }
}
