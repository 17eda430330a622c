/*
 * Callbacks for the season screen: season data, the watching and viewed history lists, the
 * favorite and watch-later markers, and tips.
 */
package com.evvotor.serials.ui.screens.serial.season

import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.model.season.SeasonModel
import com.evvotor.serials.ui.BaseView

interface SeasonView : BaseView {
    fun showSeasonData(season: SeasonModel)
    fun showHistory(watching: List<WatchingModel>)
    fun showViewed(viewed: List<ViewedModel>)
    fun showFavorite()
    fun showWatchLater()
    fun startTips()
}
