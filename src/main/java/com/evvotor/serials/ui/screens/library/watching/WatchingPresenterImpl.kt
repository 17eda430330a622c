/*
 * Loads the watching history from TvSerials.localProvider and hands it to the bound view, and
 * deletes single entries by id. When no view is bound, the results are dropped.
 */
package com.evvotor.serials.ui.screens.library.watching

import com.evvotor.serials.data.core.TvSerials

/**
 * Realized methods from [WatchingPresenter] interface.
 */
class WatchingPresenterImpl : WatchingPresenter {

    private var watchingView: WatchingView? = null

    override fun bindView(view: WatchingView) {
        watchingView = view
    }

    override fun unbindView() {
        watchingView = null
    }

    override fun onDestroy() {
        watchingView = null
    }

    override fun getHistory() {
        val watching = TvSerials.localProvider.getHistory()
        // The empty check picks the callback, so a list with zero entries goes to showEmptyHistory
        // instead of an empty showHistory.
        if (watching.isNotEmpty()) {
            watchingView?.showHistory(watching)
        } else {
            watchingView?.showEmptyHistory()
        }
    }

    override fun deleteItemHistory(id: Int) {
        TvSerials.localProvider.deleteHistory(id)
    }
}
