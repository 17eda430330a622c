/*
 * The host activity implements this to receive the playlist chosen in the dialog.
 */
package com.evvotor.serials.ui.screens.serial

import com.evvotor.serials.data.db.model.playlist.PlaylistModel

interface PlaylistSerialBridge {

    fun onPlaylistAdd(playlist: PlaylistModel)
}
