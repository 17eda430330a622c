/*
 * Reads the viewed entries from the local provider and gives them to the bound HistoryView in
 * reversed order. It also deletes single entries by id. bindView sets the view reference, and
 * unbindView or onDestroy clears it.
 */
package com.evvotor.serials.ui.screens.library.history

import com.evvotor.serials.data.core.TvSerials

import java.util.Collections

class HistoryPresenterImpl : HistoryPresenter {

    private var historyView: HistoryView? = null

    override fun bindView(view: HistoryView) {
        historyView = view
    }

    override fun unbindView() {
        historyView = null
    }

    override fun onDestroy() {
        historyView = null
    }

    override fun loadHistory() {
        val viewed = TvSerials.localProvider.getViewed()
        // This reverses the returned list in place before it is checked and copied, so [a, b, c]
        // is shown as c, b, a.
        Collections.reverse(viewed)
        if (viewed.isNotEmpty()) {
            historyView?.showHistory(viewed.toMutableList())
        } else {
            historyView?.showEmptyHistory()
        }
    }

    /**
     * This only deletes from storage and does not notify the view; the activity removes the row
     * itself.
     */
    override fun deleteItemHistory(id: Int) {
        TvSerials.localProvider.deleteViewed(id)
    }
}
