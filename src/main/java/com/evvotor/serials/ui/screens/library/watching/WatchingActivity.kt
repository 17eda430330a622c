/*
 * Shows the watching history and reacts to row clicks. The presenter is bound in onCreate and
 * queried in each onStart, and it answers with showHistory or showEmptyHistory, which swap
 * visibility between the list and the empty placeholder. The activity is itself the row callback
 * given to WatchingAdapter: a delete click removes the entry from the database and from the
 * adapter, and any other click opens PlayerActivity.
 */
package com.evvotor.serials.ui.screens.library.watching

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.ui.adapters.WatchingAdapter
import com.evvotor.serials.ui.screens.BaseActivity
import com.evvotor.serials.ui.screens.player.PlayerActivity
import com.evvotor.serials.utils.ui.SimpleDividerItemDecoration

/**
 * Activity class that displays all the movies or tv shows that user is watching at the moment.
 * Movies and Tv shows for this activity are fetched from database.
 * User can start playing episodes from here.
 * There is ability to remove items from this list and delete it from database.
 */
class WatchingActivity : BaseActivity<WatchingPresenter, WatchingView>(), WatchingView,
    (WatchingModel, Boolean, Int) -> Unit {

    /**
     * Same object as the RecyclerView's adapter, set in onCreate before any click can happen,
     * which the !! uses in invoke rely on.
     */
    private var historyAdapter: WatchingAdapter? = null

    override fun providePresenter(): WatchingPresenter = WatchingPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watching)
        presenter.bindView(this)
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Initialisation of views
        val incl = findViewById<View>(R.id.include)
        val tvTitle = incl.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.watching_label)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val rvWatchingMovies = findViewById<RecyclerView>(R.id.rvWatchingMovies)
        // Passing this works because the activity is the (WatchingModel, Boolean, Int) -> Unit
        // click callback.
        rvWatchingMovies.adapter = WatchingAdapter(this)
        historyAdapter = rvWatchingMovies.adapter as WatchingAdapter
        val linearLayoutManager = LinearLayoutManager(this)
        rvWatchingMovies.layoutManager = linearLayoutManager
        rvWatchingMovies.addItemDecoration(SimpleDividerItemDecoration(rvWatchingMovies.context))
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the list is reloaded from the database when the user comes back,
        // for example from PlayerActivity.
        presenter.getHistory()
    }

    override fun showHistory(watching: List<WatchingModel>) {
        // The adapter is emptied before the new list is given, so each onStart load starts from an
        // adapter with no rows.
        historyAdapter?.removeAll()
        historyAdapter?.setList(watching)
        // showEmptyHistory hid the list when the last row went; it shows again with new rows.
        findViewById<RecyclerView>(R.id.rvWatchingMovies).visibility = View.VISIBLE
        val llEmptyHistory = findViewById<LinearLayout>(R.id.llWatchingEmpty)
        llEmptyHistory.visibility = View.INVISIBLE
    }

    override fun showEmptyHistory() {
        val llEmptyHistory = findViewById<LinearLayout>(R.id.llWatchingEmpty)
        llEmptyHistory.visibility = View.VISIBLE
        val rvWatchingMovies = findViewById<RecyclerView>(R.id.rvWatchingMovies)
        rvWatchingMovies.visibility = View.INVISIBLE
    }

    override fun invoke(watchingMoviesModel: WatchingModel, isDeleteClick: Boolean, position: Int) {
        // The database and the adapter are updated separately, and the presenter does not call
        // back, so nothing is reloaded.
        if (isDeleteClick) {
            presenter.deleteItemHistory(watchingMoviesModel.id)
            historyAdapter!!.removeItem(watchingMoviesModel)
            // Deleting the only remaining row makes itemCount 0 and shows the placeholder without
            // a new query.
            if (historyAdapter!!.itemCount == 0) {
                showEmptyHistory()
            }
        } else {
            // Starts playback from the saved timeInLong, and the last two arguments are always
            // true and an empty list.
            startActivity(
                PlayerActivity.newInstance(
                    this,
                    watchingMoviesModel.id,
                    watchingMoviesModel.videoUrl,
                    watchingMoviesModel.timeInLong,
                    watchingMoviesModel.nameSeason,
                    watchingMoviesModel.nameSeria,
                    watchingMoviesModel.imageURL,
                    watchingMoviesModel.name,
                    true,
                    ArrayList()))
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow acts like back, returning to whichever screen launched this one.
        onBackPressed()
        return true
    }

    companion object {
        fun newInstance(context: Context): Intent {
            return Intent(context, WatchingActivity::class.java)
        }
    }
}
