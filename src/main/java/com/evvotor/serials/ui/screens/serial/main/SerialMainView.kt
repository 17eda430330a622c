/*
 * Callbacks the serial main presenter sends to its screen: the season list result and the playlist
 * add, delete and tip events.
 */
package com.evvotor.serials.ui.screens.serial.main

import com.evvotor.serials.data.model.serialmain.MainSerialModel
import com.evvotor.serials.ui.BaseView

interface SerialMainView : BaseView {
    fun showSeasonList(seasonsList: MutableList<MainSerialModel>)
    fun showAddedPlaylist()
    fun showDeleteFromPlaylist()
    fun showDeletedPlaylist()
    fun startTips()
}
