/*
 * Adds a name-based search action to the base presenter contract.
 */
package com.evvotor.serials.ui.screens.search

import com.evvotor.serials.ui.BasePresenter

interface SearchFragmentPresenter : BasePresenter<SearchFragmentView> {
    fun searchMovies(name: String)
}
