/*
 * Reads and deletes downloads through TvSerials.localProvider and reports back to whichever view
 * is bound. Call bindView before the other methods; after unbindView or onDestroy, every view
 * callback is skipped.
 */
package com.evvotor.serials.ui.screens.library.download

import com.evvotor.serials.data.core.TvSerials

class DownloadPresenterImpl : DownloadPresenter {

    private var downloadView: DownloadView? = null

    override fun bindView(view: DownloadView) {
        downloadView = view
    }

    override fun unbindView() {
        downloadView = null
    }

    override fun onDestroy() {
        downloadView = null
    }

    override fun getDownload() {
        val data = TvSerials.localProvider.getDownload()
        when {
            // A non-empty list is sent to showDownloadList; an empty one calls showEmpty instead.
            data.isNotEmpty() -> downloadView?.showDownloadList(data)
            else -> downloadView?.showEmpty()
        }

    }

    override fun deleteDownload(id: Int) {
        TvSerials.localProvider.deleteDownload(id)
    }

    override fun showTip(value: Boolean) {
        if (value) downloadView?.startTips()
    }
}
