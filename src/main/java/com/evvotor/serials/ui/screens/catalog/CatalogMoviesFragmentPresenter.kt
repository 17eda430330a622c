/*
 * Declares the catalog presenter's calls for the first page, the next page and the genre query.
 */
package com.evvotor.serials.ui.screens.catalog

import com.evvotor.serials.ui.BasePresenter

interface CatalogMoviesFragmentPresenter : BasePresenter<CatalogMoviesFragmentView> {
    fun load()
    fun loadMore()
    fun setQuery(name: String)
}
