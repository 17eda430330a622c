/*
 * Callbacks the favorites presenter uses to give the screen either the list or the empty state.
 */
package com.evvotor.serials.ui.screens.library.favorite

import com.evvotor.serials.data.db.model.favorite.FavoriteModel
import com.evvotor.serials.ui.BaseView

interface FavoriteView : BaseView {

    fun showFavorites(serialList: MutableList<FavoriteModel>)

    fun showEmpty()

}
