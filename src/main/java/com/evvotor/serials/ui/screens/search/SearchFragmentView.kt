/*
 * Callbacks the search presenter uses to fill the results list or show an empty-state message.
 */
package com.evvotor.serials.ui.screens.search

import com.evvotor.serials.data.model.downloads.SearchModel
import com.evvotor.serials.ui.BaseView

interface SearchFragmentView : BaseView {

    fun showMovies(seasonsList: List<SearchModel>)

    fun showEmptyScreen(value: String)

    fun hideEmptyScreen()
}
