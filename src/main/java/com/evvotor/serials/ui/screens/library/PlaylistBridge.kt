/*
 * Lets the add-playlist dialog pass an accepted name back to its target.
 */
package com.evvotor.serials.ui.screens.library

interface PlaylistBridge {
    fun onPlaylistAdd(name: String)
}
