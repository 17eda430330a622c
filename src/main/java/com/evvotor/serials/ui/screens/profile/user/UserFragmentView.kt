/*
 * Callbacks the presenter uses to show or hide the ads entry.
 */
package com.evvotor.serials.ui.screens.profile.user

import com.evvotor.serials.ui.BaseView

interface UserFragmentView: BaseView {
    fun showAds()
    fun hideAds()
}
