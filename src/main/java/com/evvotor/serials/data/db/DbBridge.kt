/*
 * Database facade that the rest of the app reaches through CoreApp.localProvider. It offers
 * insert, get, delete and clear operations for history, favorites, watch-later, downloads, viewed
 * items, playlists and their movies, and users. Getters return their results directly rather than
 * through callbacks. TvSerials supplies a DbManager built with the shared executor.
 */
package com.evvotor.serials.data.db

import com.evvotor.serials.data.db.model.download.DownloadModel
import com.evvotor.serials.data.db.model.favorite.FavoriteModel
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.playlist.VideoModel
import com.evvotor.serials.data.db.model.user.UserModel
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel

interface DbBridge {

    fun insertToHistory(watching: WatchingModel)

    fun insertToFavorite(favoriteModel: FavoriteModel)

    fun insertToWatchLater(watchLaterModel: WatchLaterModel)

    fun insertToDownload(download: DownloadModel)

    fun insertToViewed(viewed: ViewedModel)

    fun insertPlaylist(playlist: PlaylistModel)

    fun insertMoviesForPlaylist(videoModel: VideoModel)

    fun insertUser(userModel: UserModel)

    fun getHistory(): List<WatchingModel>

    fun getFavorites(): List<FavoriteModel>

    fun getWatchLater(): List<WatchLaterModel>

    fun getDownload(): List<DownloadModel>

    fun getViewed(): List<ViewedModel>

    fun getPlaylist(): List<PlaylistModel>

    /**
     * Single-row lookups declare non-null return types, so an implementation must return a row or
     * throw when the id is absent.
     */
    fun getPlaylistById(id: Int): PlaylistModel

    fun getMoviesForPlaylist(itemId: Int): List<VideoModel>

    fun getFavoritesById(id: Int): FavoriteModel

    fun getWatchLaterById(id: Int): WatchLaterModel

    fun getDownloadById(id: Int): DownloadModel

    fun getMoviesForPlaylistById(id: Int): VideoModel

    fun getMoviesForPlaylistByName(value: String): VideoModel

    fun getUser(name: String): UserModel

    fun getUserById(id: String): UserModel

    fun deleteHistory(id: Int)

    fun deletePlaylist(id: Int)

    fun deleteMoviesForPlaylist(id: Int)

    fun deleteAlMoviesFromPlaylist(id: Int)

    fun deleteFavorite(id: Int)

    fun deleteWatchLater(id: Int)

    fun deleteDownload(id: Int)

    fun deleteViewed(id: Int)

    fun deleteMoviesForPlaylistByName(value: String)

    /**
     * Picks the history entry by a string link instead of an id and stores its time in two forms,
     * a Long and a text.
     */
    fun updateHistory(link: String, timeInLong: Long, time: String)

    fun getCount(id: Int): List<VideoModel>

    /**
     * Takes a Long id, unlike the Int ids used elsewhere in this interface.
     */
    fun updatePlayList(id: Long, count: Int)

    fun clearDb()

    fun clearPlaylist()

    fun clearHistoryDao()

    fun clearFavoriteDao()

    fun clearWatchLater()

    fun clearUserDao()

    fun clearDownload()

    fun clearViewed()

    fun clearMoviesForPlaylist()

}
