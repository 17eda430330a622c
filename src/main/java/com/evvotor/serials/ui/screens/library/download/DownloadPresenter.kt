/*
 * Contract for loading and deleting downloads and for deciding on tips.
 */
package com.evvotor.serials.ui.screens.library.download

import com.evvotor.serials.ui.BasePresenter

interface DownloadPresenter : BasePresenter<DownloadView> {

    fun getDownload()

    fun showTip(value: Boolean)

    fun deleteDownload(id: Int)
}
