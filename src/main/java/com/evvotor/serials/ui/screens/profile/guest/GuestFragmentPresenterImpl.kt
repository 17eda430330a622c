/*
 * Holds the bound guest view and, in isShowAds, shows or hides its ads entry from the stored
 * isAdsShow preference.
 */
package com.evvotor.serials.ui.screens.profile.guest

import com.evvotor.serials.data.core.TvSerials

class GuestFragmentPresenterImpl : GuestFragmentPresenter {

    /**
     * Null before bindView and after unbindView or onDestroy; any callback is skipped while it is
     * null.
     */
    private var guestFragmentView: GuestFragmentView? = null

    override fun bindView(view: GuestFragmentView) {
        guestFragmentView = view
    }

    override fun unbindView() {
        guestFragmentView = null
    }

    override fun onDestroy() {
        guestFragmentView = null
    }

    override fun isShowAds() {
        if (TvSerials.prefs.isAdsShow())
            guestFragmentView?.showAds()
        else guestFragmentView?.hideAds()
    }
}
