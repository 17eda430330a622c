/*
 * Callback the presenter uses to request the ads prompt.
 */
package com.evvotor.serials.ui.screens.main

import com.evvotor.serials.ui.BaseView

interface MainView : BaseView {
    fun showAds()
}
