package com.evvotor.serials.ui.screens.library.watching

import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.ui.BaseView

/**
 * View interface for [WatchingActivity] that extends [BaseView].
 */
interface WatchingView : BaseView {

    /***
     * This method gets called from [WatchingPresenter.getHistory] when items have been found.
     *
     * @param watching list of all watching history movies or tv-shows fetched from database.
     */
    fun showHistory(watching: List<WatchingModel>)

    /**
     * This method gets called from [WatchingPresenter.getHistory]
     * when no items have found in database.
     */
    fun showEmptyHistory()
}
