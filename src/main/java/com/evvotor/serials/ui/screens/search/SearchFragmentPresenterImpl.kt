/*
 * Runs a search through the network provider and pushes the outcome to whichever view is bound.
 * The view is held in a nullable field. bindView must come before searchMovies, or the results
 * have nowhere to go. After unbindView or onDestroy, late results are dropped through the safe
 * calls.
 */
package com.evvotor.serials.ui.screens.search

import com.evvotor.serials.data.core.TvSerials
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchFragmentPresenterImpl : SearchFragmentPresenter {

    private var searchFragmentView: SearchFragmentView? = null


    override fun bindView(view: SearchFragmentView) {
        searchFragmentView = view
    }


    override fun unbindView() {
        searchFragmentView = null
    }

    override fun onDestroy() {
        searchFragmentView = null
    }

    override fun searchMovies(name: String) {
        searchFragmentView?.showProgress()
        // The request runs on the io scheduler and delivers on the main thread. On success the
        // list is filled, the empty panel is hidden and the progress indicator goes away. On error
        // the message is shown first and then the progress indicator is hidden.
        TvSerials.netBridgeProvider.searchMovies(name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    searchFragmentView?.showMovies(it)
                    searchFragmentView?.hideEmptyScreen()
                    searchFragmentView?.hideProgress()
                }, {
                    searchFragmentView?.showError()
                    searchFragmentView?.hideProgress()
                })
    }

}
