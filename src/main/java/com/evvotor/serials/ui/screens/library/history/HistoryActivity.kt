/*
 * Lists the viewed episodes and lets the user delete an entry or play it again in the player.
 * onCreate binds a HistoryPresenterImpl, sets up the toolbar and a vertical list with dividers,
 * and then calls loadHistory. The presenter answers through showHistory or showEmptyHistory. The
 * activity is the adapter's click callback: it gets the tapped item, whether the delete control
 * was hit, and the item's position.
 */
package com.evvotor.serials.ui.screens.library.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.ui.adapters.history.HistoryAdapter
import com.evvotor.serials.ui.screens.BaseActivity
import com.evvotor.serials.ui.screens.player.PlayerActivity
import com.evvotor.serials.utils.ui.SimpleDividerItemDecoration

import kotlinx.android.synthetic.main.activity_history.*

class HistoryActivity : BaseActivity<HistoryPresenter, HistoryView>(), HistoryView, (ViewedModel, Boolean, Int) -> Unit {

    companion object {
        fun newInstance(context: Context): Intent =
            Intent(context, HistoryActivity::class.java)
    }

    private var historyAdapter: HistoryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        // This must come before loadHistory below, because the presenter reaches the view through
        // a nullable reference.
        presenter.bindView(this)

        setSupportActionBar(toolbar)
        val tvTitle: TextView = include.findViewById(R.id.tvTitle)
        tvTitle.text = getString(R.string.history)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        rvHistory.adapter = HistoryAdapter(this)
        historyAdapter = rvHistory.adapter as HistoryAdapter
        rvHistory.layoutManager = LinearLayoutManager(this)
        rvHistory.addItemDecoration(SimpleDividerItemDecoration(rvHistory.context))

        presenter.loadHistory()
    }

    override fun providePresenter(): HistoryPresenter = HistoryPresenterImpl()

    override fun invoke(viewedModel: ViewedModel, isDeleteClick: Boolean, position: Int) {
        if (isDeleteClick) {
            // Storage is only asked to delete when the id is non-null. The row is removed from the
            // adapter either way.
            viewedModel.id?.toInt()?.let { presenter.deleteItemHistory(it) }
            historyAdapter!!.removeItem(viewedModel)
            // The presenter is not asked to reload after a delete, so the empty state is switched
            // on here once the last row is gone.
            if (historyAdapter!!.itemCount == 0) {
                showEmptyHistory()
            }
        } else {
            // Opens the player with the entry's stored URL, its names and its image.
            startActivity(
                PlayerActivity.newInstance(
                    this,
                    viewedModel.id?.toInt(),
                    viewedModel.videoUrl,
                    0L,
                    viewedModel.nameSeason,
                    viewedModel.nameSeria,
                    viewedModel.imageURL,
                    viewedModel.name,
                    false,
                    arrayListOf()
                )
            )
        }
    }

    override fun showHistory(historyList: MutableList<ViewedModel>) {
        // Makes the list visible again in case showEmptyHistory hid it earlier.
        rvHistory.visibility = View.VISIBLE
        historyAdapter?.setList(historyList)
    }

    override fun showEmptyHistory() {
        llWatchingEmpty.visibility = View.VISIBLE
        // INVISIBLE hides the list but keeps its layout space while the empty layout shows.
        rvHistory.visibility = View.INVISIBLE
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
