package com.evvotor.serials.ui.screens.library.watchlater

import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel
import com.evvotor.serials.ui.BaseView

/**
 * View interface for [WatchLaterActivity] that extends [BaseView].
 */
interface WatchLaterView : BaseView {

    /**
     * Show all tv shows marked as watch later.
     *
     * @param serialList list of the tv shows
     */
    fun showWatchLaterList(serialList: List<WatchLaterModel>)

    /**
     * Show user view that you haven't added any items to watch later list.
     */
    fun showEmpty()

}
