/*
 * Keeps a nullable reference to the view and decides ads visibility from stored preferences.
 */
package com.evvotor.serials.ui.screens.profile.user

import com.evvotor.serials.data.core.TvSerials

class UserFragmentPresenterImpl : UserFragmentPresenter {

    private var userFragmentView: UserFragmentView? = null

    override fun bindView(view: UserFragmentView) {
        userFragmentView = view
    }

    /**
     * Both unbind paths clear the reference, so later calls do nothing.
     */
    override fun unbindView() {
        userFragmentView = null
    }

    override fun onDestroy() {
        userFragmentView = null
    }

    /**
     * The flag is read fresh on every call, and with no bound view nothing happens.
     */
    override fun isShowAds() {
        if (TvSerials.prefs.isAdsShow()) {
            userFragmentView?.showAds()
        } else {
            userFragmentView?.hideAds()
        }
    }
}
