/*
 * Library screen presenter: loads history and playlists, and adds playlists by name.
 */
package com.evvotor.serials.ui.screens.library

import com.evvotor.serials.ui.BasePresenter

interface LibraryPresenter : BasePresenter<LibraryView> {
    fun loadHistory()
    fun loadPlaylists()
    fun addPlayList(name: String)
}
