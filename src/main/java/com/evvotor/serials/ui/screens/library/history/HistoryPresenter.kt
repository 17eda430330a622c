/*
 * Presenter contract for the history screen: load the viewed entries and delete one by id.
 */
package com.evvotor.serials.ui.screens.library.history

import com.evvotor.serials.ui.BasePresenter

interface HistoryPresenter : BasePresenter<HistoryView> {

    fun loadHistory()

    fun deleteItemHistory(id: Int)

}
