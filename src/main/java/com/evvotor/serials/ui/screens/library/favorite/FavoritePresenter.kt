/*
 * Presenter contract for the favorites screen: load the favorites into the bound view.
 */
package com.evvotor.serials.ui.screens.library.favorite

import com.evvotor.serials.ui.BasePresenter

interface FavoritePresenter : BasePresenter<FavoriteView> {

    fun getFavorites()

}
