/*
 * Reads the favorites from the local provider and hands them to whichever FavoriteView is bound.
 * The bind, unbind and destroy methods only set or clear that one view reference.
 */
package com.evvotor.serials.ui.screens.library.favorite

import com.evvotor.serials.data.core.TvSerials

class FavoritePresenterImpl : FavoritePresenter {

    private var favoriteView: FavoriteView? = null

    override fun bindView(view: FavoriteView) {
        favoriteView = view
    }

    override fun unbindView() {
        favoriteView = null
    }

    override fun onDestroy() {
        favoriteView = null
    }

    override fun getFavorites() {
        val favorites = TvSerials.localProvider.getFavorites()
        // An empty result goes to showEmpty, and anything else goes to showFavorites as a mutable
        // copy. With no bound view, nothing happens.
        if (favorites.isNotEmpty())
            favoriteView?.showFavorites(favorites.toMutableList())
        else
            favoriteView?.showEmpty()
    }
}
