/*
 * Fetches update pages and slider entries through TvSerials.netBridgeProvider on the io scheduler
 * and delivers the results on the main thread to whichever view is bound. unbindView and onDestroy
 * both null the view reference, and every callback uses safe calls, so results that arrive
 * afterwards are dropped.
 */
package com.evvotor.serials.ui.screens.home

import com.evvotor.serials.data.core.TvSerials
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LatestFragmentPresenterImpl : LatestFragmentPresenter {



    private var TAG = LatestFragmentPresenterImpl::class.java.simpleName

    private var latestFragmentView: LatestFragmentView? = null


    override fun bindView(view: LatestFragmentView) {
        this.latestFragmentView = view

    }

    override fun unbindView() {

        latestFragmentView = null

    }

    override fun onDestroy() {
        latestFragmentView = null

    }


    override fun getUpdateList(page: Int) {
        latestFragmentView?.showProgress()




        TvSerials.netBridgeProvider.getUpdateList(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    val content = it.content
                    // A response without content leaves the list unchanged but still hides
                    // progress.
                    if (content != null) {
                        latestFragmentView?.showUpdateList(content)
                    }
                    latestFragmentView?.hideProgress()
                }, {
                    // Progress shown at the start is hidden on failure as well.
                    latestFragmentView?.showError()
                    latestFragmentView?.hideProgress()
                })
    }


    override fun getTopForSlider() {
        TvSerials.netBridgeProvider.getMoviesForSlider()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    latestFragmentView?.showTopForSlider(it)
                }, {
                    latestFragmentView?.showError()
                });
    }

}
