/*
 * Presenter contract for the profile screen, adding an ads-visibility check.
 */
package com.evvotor.serials.ui.screens.profile.user

import com.evvotor.serials.ui.BasePresenter

interface UserFragmentPresenter: BasePresenter<UserFragmentView> {
    fun isShowAds()
}
