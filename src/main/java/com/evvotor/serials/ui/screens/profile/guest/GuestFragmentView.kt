/*
 * Callbacks the guest presenter uses to make the ads entry visible or hidden.
 */
package com.evvotor.serials.ui.screens.profile.guest

import com.evvotor.serials.ui.BaseView

interface GuestFragmentView : BaseView {

    fun showAds()

    fun hideAds()
}
