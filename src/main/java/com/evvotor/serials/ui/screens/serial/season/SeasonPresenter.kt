/*
 * Contract for the season screen's presenter: it fetches a season, saves or removes favorites and
 * watch-later entries by id, checks whether an id is already saved, and loads watching and viewed
 * history.
 */
package com.evvotor.serials.ui.screens.serial.season

import com.evvotor.serials.data.db.model.favorite.FavoriteModel
import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel
import com.evvotor.serials.ui.BasePresenter

interface SeasonPresenter: BasePresenter<SeasonView> {
    fun getSeason(id: String)
    fun saveToFavorite(favoriteModel: FavoriteModel)
    fun saveToWatchLater(watchLaterModel: WatchLaterModel)
    fun deleteFromFavorite(id: Int)
    fun deleteFromWatchLater(id: Int)
    fun getFavorites(id: Int)
    fun getWatchLater(id: Int)
    fun getViewedMovies()
    fun getWatchingMovies()
    fun showTip(value: Boolean)
}
