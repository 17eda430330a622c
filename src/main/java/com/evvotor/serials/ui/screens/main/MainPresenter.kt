/*
 * Presenter contract for the main screen, adding an ads check.
 */
package com.evvotor.serials.ui.screens.main

import com.evvotor.serials.ui.BasePresenter

interface MainPresenter : BasePresenter<MainView> {
    fun isShowAds()
}
