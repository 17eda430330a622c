/*
 * Callbacks the history presenter uses to show either the viewed list or the empty state.
 */
package com.evvotor.serials.ui.screens.library.history

import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.ui.BaseView

interface HistoryView : BaseView {

    fun showHistory(historyList: MutableList<ViewedModel>)

    fun showEmptyHistory()

}
