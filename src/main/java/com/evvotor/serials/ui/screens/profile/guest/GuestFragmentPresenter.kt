/*
 * Presenter contract for the guest screen, adding isShowAds to choose between showing and hiding
 * the ads entry.
 */
package com.evvotor.serials.ui.screens.profile.guest

import com.evvotor.serials.ui.BasePresenter

interface GuestFragmentPresenter : BasePresenter<GuestFragmentView> {

    fun isShowAds()
}
