/*
 * Callbacks the presenter uses to show the downloads, the empty state or tips.
 */
package com.evvotor.serials.ui.screens.library.download

import com.evvotor.serials.data.db.model.download.DownloadModel
import com.evvotor.serials.ui.BaseView

interface DownloadView : BaseView {

    fun showDownloadList(serialList: List<DownloadModel>)

    fun startTips()

    fun showEmpty()
}
