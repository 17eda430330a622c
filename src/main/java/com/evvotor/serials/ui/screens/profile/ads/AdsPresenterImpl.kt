/*
 * Keeps the bound ads view, set by bindView and cleared by unbindView or onDestroy, and sends it
 * nothing.
 */
package com.evvotor.serials.ui.screens.profile.ads

class AdsPresenterImpl : AdsPresenter {

    private var adsView: AdsView? = null

    override fun bindView(view: AdsView) {
        adsView = view
    }

    override fun unbindView() {
        adsView = null
    }

    override fun onDestroy() {
        adsView = null
    }
}
