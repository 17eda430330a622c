package com.evvotor.serials.ui.screens.library.watchlater

import com.evvotor.serials.ui.BasePresenter

/**
 * Presenter for the [WatchLaterActivity] that extends [BasePresenter].
 */
interface WatchLaterPresenter : BasePresenter<WatchLaterView> {

    /**
     * Method that get list of all TV shows that user can see in further from the local provider.
     * Called from [WatchLaterActivity.onCreate].
     */
    fun getWatchLater()

}
