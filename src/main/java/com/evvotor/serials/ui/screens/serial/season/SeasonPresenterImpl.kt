/*
 * Loads one season over the network and drops subtitle entries from its playlist. It then fills
 * the bound view with watching and viewed history from the local store. Favorite and watch-later
 * saves, lookups and deletes go straight to the local provider on the calling thread. The view is
 * held from bindView until unbindView or onDestroy, and every call to it is null-safe.
 */
package com.evvotor.serials.ui.screens.serial.season

import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.favorite.FavoriteModel
import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel
import com.evvotor.serials.data.model.season.Playlist
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SeasonPresenterImpl : SeasonPresenter {

    private var seasonView: SeasonView? = null

    override fun bindView(view: SeasonView) {
        seasonView = view
    }

    override fun unbindView() {
        seasonView = null
    }

    override fun onDestroy() {
        seasonView = null
    }

    override fun getSeason(id: String) {
        seasonView?.showProgress()
        val playlistStaff = ArrayList<Playlist>()
        TvSerials.netBridgeProvider
            .getSeason(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe ({ season ->
                season.playlist?.forEach{
                    // Entries with a null perevod are kept; only an exact "Субтитры" value is
                    // dropped.
                    if (it.perevod != null) {
                        if (it.perevod != "Субтитры") playlistStaff.add(it)
                    } else {
                        playlistStaff.add(it)
                    }
                }
                // The playlist is replaced only when some entry survived: [Субтитры, null, X]
                // becomes [null, X], while a list holding only Субтитры entries is left as it was.
                if (playlistStaff.isNotEmpty()) {
                    season.playlist?.clear()
                    season.playlist?.addAll(playlistStaff)
                }
                seasonView?.showSeasonData(season)
                // History loads only after the season is shown; each loader also hides progress,
                // and getViewedMovies does nothing unless prefs.isHistory() is true.
                getWatchingMovies()
                getViewedMovies()
                seasonView?.hideProgress()
            }, {
                seasonView?.showError()
                seasonView?.hideProgress()
            })
    }

    override fun saveToFavorite(favoriteModel: FavoriteModel) {
        TvSerials.localProvider.insertToFavorite(favoriteModel)
    }

    override fun saveToWatchLater(watchLaterModel: WatchLaterModel) {
        TvSerials.localProvider.insertToWatchLater(watchLaterModel)
    }

    override fun getWatchingMovies() {
        val watching = TvSerials.localProvider.getHistory()

        if (watching.isNotEmpty()) {
            seasonView?.showHistory(watching)
        }
        seasonView?.hideProgress()
    }

    override fun getViewedMovies() {
        if (TvSerials.prefs.isHistory()) {
            val viewed = TvSerials.localProvider.getViewed()

            if (viewed.isNotEmpty()) {
                seasonView?.showViewed(viewed)
            }
            seasonView?.hideProgress()
        }
    }

    /**
     * The marker is shown only when a record exists and its id equals the requested id; otherwise
     * the view is not called.
     */
    override fun getWatchLater(id: Int) {
        val watch = TvSerials.localProvider.getWatchLaterById(id)
        if (watch != null) {
            if (watch.id == id) {
                seasonView?.showWatchLater()
            }
        }
    }

    override fun getFavorites(id: Int) {
        val favorites = TvSerials.localProvider.getFavoritesById(id)
        if (favorites != null) {
            if (favorites.id == id) {
                seasonView?.showFavorite()
            }
        }
    }

    override fun deleteFromFavorite(id: Int) {
        TvSerials.localProvider.deleteFavorite(id)
    }

    override fun deleteFromWatchLater(id: Int) {
        TvSerials.localProvider.deleteWatchLater(id)
    }

    override fun showTip(value: Boolean) {
        if (value)
            seasonView?.startTips()
    }
}
