/*
 * Gives callers one object for eight local tables: each method picks the DAO for its table from
 * the database obtained at construction and forwards its arguments unchanged. Calls run
 * synchronously on the caller's thread and return what Room returns, and nothing is cached here.
 * clearDb chains the per-table clear methods to wipe all eight tables.
 */
package com.evvotor.serials.data.db

import android.content.Context
import com.evvotor.serials.data.db.model.download.DownloadModel
import com.evvotor.serials.data.db.model.favorite.FavoriteModel
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.playlist.VideoModel
import com.evvotor.serials.data.db.model.user.UserModel
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel
import java.util.concurrent.Executor

class DbManager(context: Context, private val executor: Executor) : DbBridge {
    /**
     * The Context is used only here and is not stored; every method below goes through this one
     * handle.
     */
    private val absDatabase: AbsDatabase = AbsDatabase.getDatabase(context)

    // --------------------------------------VideoModel--------------------------------------------

    override fun deleteAlMoviesFromPlaylist(id: Int){
        // Deletes the videos whose playlistId equals id; the playlist row and its countMovies
        // value stay as they are, because countMovies changes only through updatePlayList.
        absDatabase.playListMoviesDAO().deleteAllFromPlaylist(id)
    }

    /**
     * Matches on name, not id; if several videos share the name, Room returns the first matching
     * row, while deleteMoviesForPlaylistByName removes all of them.
     */
    override fun getMoviesForPlaylistByName(value: String): VideoModel {
        return absDatabase.playListMoviesDAO().getByName(value)
    }

    /**
     * Runs the same query as getMoviesForPlaylist, so the count is the size of the list, e.g. a
     * playlist holding 3 videos yields 3 rows.
     */
    override fun getCount(id: Int): List<VideoModel> {
        return absDatabase.playListMoviesDAO().getCountMovies(id)
    }

    override fun deleteMoviesForPlaylistByName(value: String) {
        return absDatabase.playListMoviesDAO().deleteByName(value)
    }

    /**
     * Room's default ABORT strategy applies, so a row whose primary key already exists throws
     * instead of replacing it; countMovies is not touched.
     */
    override fun insertMoviesForPlaylist(videoModel: VideoModel) {
        return absDatabase.playListMoviesDAO().insertVideo(videoModel)
    }

    override fun getMoviesForPlaylist(itemId:Int): List<VideoModel> {
        return absDatabase.playListMoviesDAO().getMovies(itemId)
    }

    override fun getMoviesForPlaylistById(id: Int): VideoModel {
        return absDatabase.playListMoviesDAO().getVideoById(id)
    }

    override fun deleteMoviesForPlaylist(id:Int) {
        absDatabase.playListMoviesDAO().deleteVideo(id)
    }

    override fun clearMoviesForPlaylist() {
        absDatabase.playListMoviesDAO().clear()
    }

// --------------------------------------Playlist----------------------------------------------

    override fun updatePlayList(id: Long, count: Int) {
        // Writes count straight into countMovies without recounting playlist_movies, so the stored
        // number is whatever the caller passes.
        absDatabase.playListDAO().updatePlaylist(id, count)
    }

    override fun insertPlaylist(playlist: PlaylistModel) {
        return absDatabase.playListDAO().insertPlaylist(playlist)
    }

    override fun getPlaylist(): List<PlaylistModel> {
        return absDatabase.playListDAO().getPlaylist()
    }

    override fun getPlaylistById(id:Int):PlaylistModel{
        return absDatabase.playListDAO().getPlaylistById(id)
    }

    /**
     * Deletes only from the playlist table; nothing here removes that playlist's rows from
     * playlist_movies.
     */
    override fun deletePlaylist(id:Int){
        return absDatabase.playListDAO().deletePlaylist(id)
    }

    override fun clearPlaylist() {
        absDatabase.playListDAO().clear()
    }

// --------------------------------------Viewed----------------------------------------------
    override fun insertToViewed(viewed: ViewedModel) {
        // Viewed inserts use REPLACE, so a row with an existing key overwrites the old one, unlike
        // favorite, watch-later and download inserts, which throw.
        absDatabase.viewedDAO().insertToViewed(viewed)
    }

    override fun getViewed(): List<ViewedModel> {
        return absDatabase.viewedDAO().getViewed()
    }

    override fun deleteViewed(id: Int) {
        absDatabase.viewedDAO().deleteViewed(id)
    }

    override fun clearViewed() {
        absDatabase.viewedDAO().clear()
    }

// --------------------------------------Favorite----------------------------------------------
    override fun insertToFavorite(favoriteModel: FavoriteModel) {
        absDatabase.favoriteDAO().insertToFavorite(favoriteModel)
    }

    override fun getFavorites(): List<FavoriteModel> {
        return absDatabase.favoriteDAO().getFavorite()
    }

    override fun deleteFavorite(id: Int) {
        absDatabase.favoriteDAO().deleteFavorite(id)
    }

    override fun getFavoritesById(id: Int): FavoriteModel {
        return absDatabase.favoriteDAO().getFavoriteById(id)
    }

    override fun clearFavoriteDao() {
        absDatabase.favoriteDAO().clear()
    }

// --------------------------------------WatchLater----------------------------------------------
    override fun insertToWatchLater(watchLaterModel: WatchLaterModel) {
        absDatabase.watchLaterDAO().insertToWatchLater(watchLaterModel)
    }

    override fun getWatchLater(): List<WatchLaterModel> {
        return absDatabase.watchLaterDAO().getWatchLater()
    }

    override fun deleteWatchLater(id: Int) {
        absDatabase.watchLaterDAO().deleteWatchLater(id)
    }

    override fun getWatchLaterById(id: Int): WatchLaterModel {
        return absDatabase.watchLaterDAO().getWatchLaterById(id)
    }

    override fun clearWatchLater() {
        absDatabase.watchLaterDAO().clear()
    }

// --------------------------------------User----------------------------------------------
    override fun insertUser(userModel: UserModel) {
        absDatabase.userDAO().insertUser(userModel)
    }

    /**
     * Looks users up by name, or below by a String id rather than the Int ids the other tables
     * use.
     */
    override fun getUser(name: String): UserModel {
        return absDatabase.userDAO().getUserByName(name)
    }

    override fun getUserById(id:String): UserModel {
        return absDatabase.userDAO().getUserById(id)
    }

    override fun clearUserDao() {
        absDatabase.userDAO().clear()
    }

// --------------------------------------History----------------------------------------------
    override fun insertToHistory(watching: WatchingModel) {
        absDatabase.watchingDAO().insertToHistory(watching)
    }

    override fun getHistory(): List<WatchingModel> {
        return absDatabase.watchingDAO().getHistory()
    }

    /**
     * Selects rows by videoUrl, not id, so every history row with that link gets the new times,
     * and an unknown link changes nothing.
     */
    override fun updateHistory(link: String, timeInLong: Long, time: String) {
        absDatabase.watchingDAO().updateHistory(link, timeInLong, time)
    }

    override fun deleteHistory(id: Int) {
        absDatabase.watchingDAO().deleteHistory(id)
    }

    override fun clearHistoryDao() {
        absDatabase.watchingDAO().clear()
    }

// --------------------------------------Download----------------------------------------------
    override fun insertToDownload(download: DownloadModel) {
        absDatabase.downloadDAO().insertToDownload(download)
    }

    override fun getDownload(): List<DownloadModel> {
        return absDatabase.downloadDAO().getDownload()
    }

    override fun getDownloadById(id: Int): DownloadModel {
        return absDatabase.downloadDAO().getDownloadById(id)
    }

    override fun deleteDownload(id: Int) {
        absDatabase.downloadDAO().deleteDownload(id)
    }

    override fun clearDownload() {
        absDatabase.downloadDAO().clear()
    }

    /**
     * Runs eight separate DELETE statements with no surrounding transaction, so if one throws, the
     * tables cleared before it stay empty and the rest keep their data.
     */
    override fun clearDb() {
        clearFavoriteDao()
        clearWatchLater()
        clearUserDao()
        clearHistoryDao()
        clearDownload()
        clearViewed()
        clearPlaylist()
        clearMoviesForPlaylist()
    }
}
