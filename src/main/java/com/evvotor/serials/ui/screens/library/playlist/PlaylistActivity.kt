/*
 * Shows the movies of one playlist handed over in the launching Intent, and lets the user open a
 * movie, remove it from the playlist or delete the whole playlist. onCreate binds the presenter,
 * sets up the list with a MoviesAdapter that reports row clicks back through invoke, reads the
 * playlist and asks the presenter for its movies. The presenter answers through showMovies or
 * showEmptyScreen. Row and playlist deletions go through the presenter; a removed row is also
 * dropped from the adapter so the list is not reloaded.
 */
package com.evvotor.serials.ui.screens.library.playlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.playlist.VideoModel
import com.evvotor.serials.data.model.latest.Serial
import com.evvotor.serials.ui.adapters.playlists.MoviesAdapter
import com.evvotor.serials.ui.screens.BaseActivity
import com.evvotor.serials.ui.screens.serial.main.SerialMainActivity
import com.evvotor.serials.utils.ui.SimpleDividerItemDecoration

class PlaylistActivity : BaseActivity<PlaylistPresenter,PlaylistView>(),
    PlaylistView, (VideoModel, Boolean, Int) -> Unit{

    // Click callback from MoviesAdapter: delete the movie or open it
    override fun invoke(videoModel: VideoModel, deleteClick: Boolean, position: Int) {
        if(deleteClick){
            // The stored row is deleted by its id through the presenter, while the adapter drops
            // the item locally so the screen updates without a new query.
            videoModel.id?.toInt()?.let { presenter.deleteMovie(it) }
            moviesAdapter!!.removeItem(videoModel)
            // Once the last row is gone the empty layout replaces the now blank list.
            if(moviesAdapter!!.itemCount==0){
                showEmptyScreen()
            }
        }else{
            // The serial screen gets only the movie id; a null movieid is passed on as null.
            startActivity(SerialMainActivity.newInstance(this, Serial(videoModel.movieid?.toInt())))
        }
    }

    companion object {
        private const val INTENT_PLAYLIST = "INTENT_PLAYLIST"

        /**
         * The playlist is read back in onCreate with getParcelableExtra under the same key.
         */
        fun newInstance(context: Context, playlist: PlaylistModel) : Intent {
            val intent=Intent(context, PlaylistActivity::class.java)
            intent.putExtra(INTENT_PLAYLIST,playlist)
            return intent
        }
    }

    private var moviesAdapter:MoviesAdapter? = null
    private var playlist:PlaylistModel?=null

    override fun providePresenter(): PlaylistPresenter {
        return PlaylistPresenterImpl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)

        presenter.bindView(this)

        val playlistRV: RecyclerView = findViewById(R.id.rvMovies)
        // The adapter gets this activity as its click callback, and the cast keeps a typed
        // reference for setList and removeItem.
        playlistRV.adapter= MoviesAdapter(this)
        moviesAdapter= playlistRV.adapter as MoviesAdapter
        playlistRV.layoutManager = LinearLayoutManager(this)
        playlistRV.addItemDecoration(SimpleDividerItemDecoration(playlistRV.context))


        // This is null when the Intent was not built by newInstance; the title is then empty and
        // no movies are requested.
        playlist = intent.getParcelableExtra(INTENT_PLAYLIST) as PlaylistModel?

        findViewById<Toolbar>(R.id.toolbar).title=playlist?.name
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // getMovies calls back synchronously, so the view must already be bound and the adapter
        // already set before this call.
        playlist?.id?.toInt()?.let {
            presenter.getMovies(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.playlist_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Any other item, including the home arrow, goes back.
        when (item.itemId) {

            R.id.actionDelete -> {
                deletePlaylist()
            }

            else -> onBackPressed()
        }
        return true
    }

    private fun deletePlaylist(){
        val alert = AlertDialog.Builder(this).create()
        alert.setTitle("Удалить плейлист?")
        alert.setMessage("Вы уверены что хотите удалить плейлист? Все данные будут утеряны.")
        alert.setButton(
            AlertDialog.BUTTON_NEGATIVE,"Отмена"){ dialogInterface, i ->
            dialogInterface.dismiss()
        }
        alert.setButton(
            AlertDialog.BUTTON_POSITIVE,"Удалить"){ dialogInterface, i ->
            playlist?.id?.toInt()?.let {
                presenter.deletePlaylist(it)
                finish()
            }
        }
        alert.show()
    }

    override fun showMovies(movies: List<VideoModel>) {
        // INVISIBLE hides a view but keeps its layout space, so the two views swap in place.
        findViewById<RecyclerView>(R.id.rvMovies).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llPlaylistEmpty).visibility = View.INVISIBLE
        moviesAdapter?.setList(movies)
    }

    override fun showEmptyScreen() {
        findViewById<LinearLayout>(R.id.llPlaylistEmpty).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvMovies).visibility = View.INVISIBLE
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
