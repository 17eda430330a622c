/*
 * Lets the hosting screen receive an episode picked from the playlist sheet.
 */
package com.evvotor.serials.ui.screens.player

import com.evvotor.serials.data.model.season.Playlist

interface BottomSheetBridge {
    fun onMoviePick(movie: Playlist, currentID: Int?)
}
