/*
 * Callbacks the presenter uses to deliver top and genre result pages and to flag a list reset.
 */
package com.evvotor.serials.ui.screens.catalog

import com.evvotor.serials.data.model.top.TopMoviesModel
import com.evvotor.serials.ui.BaseView

interface CatalogMoviesFragmentView : BaseView {
    fun showTopMoviesList(serialList: List<TopMoviesModel>)
    fun showSortList(serialList: List<TopMoviesModel>)
    fun setClear(value: Boolean)
}
