/*
 * Loads catalog pages from the network and pushes them to the bound view. It uses the top-movies
 * request when the query is empty and the genre request otherwise. The page counter and query live
 * here: loadMore advances the page, while a changed query resets it to 1 and tells the view to
 * clear. Requests run on the io scheduler and deliver on the main thread. After unbindView or
 * onDestroy the view is null, and the safe calls drop late results.
 */
package com.evvotor.serials.ui.screens.catalog

import com.evvotor.serials.data.core.TvSerials
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CatalogMoviesFragmentPresenterImpl : CatalogMoviesFragmentPresenter {

    private var query: String = ""
    private var page: Int = 1
    private var catalogMoviesFragmentView: CatalogMoviesFragmentView? = null

    override fun bindView(view: CatalogMoviesFragmentView) {
        catalogMoviesFragmentView = view
    }

    override fun unbindView() {
        catalogMoviesFragmentView = null
    }

    override fun onDestroy() {
        catalogMoviesFragmentView = null
    }

    override fun load() {
        // Example: with query "аниме" and two loadMore calls, this asks getSort(3, "аниме").
        if (query.isEmpty()) getTopMovies(page)
        else getSortList(page, query)
    }

    override fun loadMore() {
        page++
        load()
    }

    override fun setQuery(name: String) {
        // Setting the same name again keeps the page, so a repeat pick reloads the current page
        // rather than page 1.
        if (query != name) {
            catalogMoviesFragmentView?.setClear(true)
            query = name
            page = 1
        }
    }

    private fun getTopMovies(page: Int) {
        catalogMoviesFragmentView?.showProgress()
        TvSerials.netBridgeProvider.getTopMovies(page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { topMovies ->
                    topMovies.content?.let { catalogMoviesFragmentView?.showTopMoviesList(it) }
                    catalogMoviesFragmentView?.hideProgress()
                }, {
                    catalogMoviesFragmentView?.showError()
                    catalogMoviesFragmentView?.hideProgress()
                }
            )
    }

    private fun getSortList(page: Int, genre: String) {
        catalogMoviesFragmentView?.showProgress()
        TvSerials.netBridgeProvider.getSort(page, genre)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { topMovies ->
                    topMovies.content?.let { catalogMoviesFragmentView?.showSortList(it) }
                    catalogMoviesFragmentView?.hideProgress()
                }, {
                    catalogMoviesFragmentView?.showError()
                    catalogMoviesFragmentView?.hideProgress()
                }
            )
    }
}
