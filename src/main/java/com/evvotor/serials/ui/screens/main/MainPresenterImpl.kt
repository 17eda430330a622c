/*
 * Holds the bound view and asks it to show ads when prefs allow it. Unbinding or destroying the
 * presenter clears the view, so later calls do nothing.
 */
package com.evvotor.serials.ui.screens.main

import com.evvotor.serials.data.core.TvSerials

class MainPresenterImpl : MainPresenter {
    private var mainView: MainView? = null
    override fun bindView(view: MainView) {
        this.mainView = view
    }

    override fun unbindView() {
        this.mainView = null
    }

    override fun onDestroy() {
        this.mainView = null
    }

    override fun isShowAds() {
        if (TvSerials.prefs.isAdsShow())
            mainView?.showAds()
    }

}
