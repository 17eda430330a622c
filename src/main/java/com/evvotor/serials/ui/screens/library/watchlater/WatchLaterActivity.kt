/*
 * Lists the series saved for later and opens a chosen one. The presenter is bound and queried once
 * in onCreate, so the list reflects the database only as it was at creation. The presenter answers
 * with showWatchLaterList or showEmpty. The activity is the row callback given to
 * WatchLaterAdapter, and a click starts SeasonActivity for that entry.
 */
package com.evvotor.serials.ui.screens.library.watchlater

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel
import com.evvotor.serials.ui.adapters.watchlater.WatchLaterAdapter
import com.evvotor.serials.ui.screens.BaseActivity
import com.evvotor.serials.ui.screens.serial.season.SeasonActivity

/**
 * Activity class that display's tv shows series user wanted to see in future.
 *
 * User can open TV show from this view.
 */
class WatchLaterActivity : BaseActivity<WatchLaterPresenter, WatchLaterView>(), WatchLaterView,
    (WatchLaterModel) -> Unit {

    private var watchLaterAdapter: WatchLaterAdapter? = null

    override fun providePresenter(): WatchLaterPresenter = WatchLaterPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch_later)
        presenter.bindView(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Initialisation of views
        val incl = findViewById<View>(R.id.include)
        val tvTitle = incl.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.watch_online_headline)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val rvWatchLater = findViewById<RecyclerView>(R.id.rvWatchLater)
        rvWatchLater.adapter = WatchLaterAdapter(this)
        watchLaterAdapter = rvWatchLater.adapter as WatchLaterAdapter
        // This is called after the adapter is set because the presenter calls showWatchLaterList
        // within this same call, and that method needs watchLaterAdapter.
        presenter.getWatchLater()
    }

    override fun showWatchLaterList(serialList: List<WatchLaterModel>) {
        watchLaterAdapter?.setItems(serialList)
    }

    override fun showEmpty() {
        val llEmpty = findViewById<LinearLayout>(R.id.llEmpty)
        // Only the placeholder is made visible, and the RecyclerView is left as it is.
        llEmpty.visibility = View.VISIBLE
    }

    override fun invoke(model: WatchLaterModel) {
        // SeasonActivity takes the id as a String, so the numeric model id is converted, for
        // example 42 becomes "42".
        val seasonId = model.id.toString()
        // The stored season name was already made from season_title.
        val seasonTitle = model.seasonName
        startActivity(SeasonActivity.newInstance(this, seasonId, seasonTitle))
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        fun newInstance(context: Context): Intent {
            return Intent(context, WatchLaterActivity::class.java)
        }
    }

}
