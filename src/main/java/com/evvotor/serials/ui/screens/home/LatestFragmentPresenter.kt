/*
 * Contract for loading paged latest updates and slider entries.
 */
package com.evvotor.serials.ui.screens.home

import com.evvotor.serials.ui.BasePresenter

interface LatestFragmentPresenter: BasePresenter<LatestFragmentView>{

    fun getUpdateList(page:Int)

    fun getTopForSlider()

}
