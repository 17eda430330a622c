/*
 * Callbacks through which the presenter hands the home screen its update pages and slider entries.
 */
package com.evvotor.serials.ui.screens.home

import com.evvotor.serials.data.model.latest.Serial
import com.evvotor.serials.data.model.slider.SliderModel
import com.evvotor.serials.ui.BaseView

interface LatestFragmentView : BaseView {

    fun showUpdateList(serialList: List<Serial>)

    fun showTopForSlider(serialList: List<SliderModel>?)
}
