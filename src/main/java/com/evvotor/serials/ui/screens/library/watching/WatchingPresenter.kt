package com.evvotor.serials.ui.screens.library.watching

import com.evvotor.serials.ui.BasePresenter

/**
 * Presenter for the [WatchingActivity] that extends [BasePresenter].
 */
interface WatchingPresenter : BasePresenter<WatchingView> {

    /**
     * Method that called from [WatchingActivity.onStart] to get all entity tv shows or
     * movies from database.
     **/
    fun getHistory()

    /**
     * Method that delete single item from this list.
     *
     * @param id id of the item to delete from database (serial or movie).
     */
    fun deleteItemHistory(id: Int)
}
