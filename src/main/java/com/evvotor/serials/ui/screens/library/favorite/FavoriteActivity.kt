/*
 * Shows the saved favorites in a list and opens the seasons screen when one is tapped. onCreate
 * binds a FavoritePresenterImpl to this activity, sets up the toolbar and the list's adapter, and
 * then asks the presenter for favorites. The presenter answers through showFavorites or showEmpty.
 * The activity is also the adapter's item-click callback, through its (FavoriteModel) -> Unit
 * supertype.
 */
package com.evvotor.serials.ui.screens.library.favorite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.favorite.FavoriteModel
import com.evvotor.serials.ui.adapters.favorite.FavoriteAdapter
import com.evvotor.serials.ui.screens.BaseActivity
import com.evvotor.serials.ui.screens.serial.season.SeasonActivity

import kotlinx.android.synthetic.main.activity_favorite.*

class FavoriteActivity : BaseActivity<FavoritePresenter, FavoriteView>(), FavoriteView, (FavoriteModel) -> Unit {

    companion object {
        fun newInstance(context: Context): Intent =
            Intent(context, FavoriteActivity::class.java)
    }

    private var favoriteAdapter: FavoriteAdapter? = null

    override fun providePresenter(): FavoritePresenter = FavoritePresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite)

        // bindView has to come before getFavorites below, because the presenter calls the view
        // through a nullable reference and would drop the result otherwise.
        presenter.bindView(this)

        setSupportActionBar(toolbar)
        val tvTitle: TextView = include.findViewById(R.id.tvTitle)
        tvTitle.text = getString(R.string.favorite_title_toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        rvFavorites.adapter = FavoriteAdapter(this)
        // The adapter is read back into a field so that showFavorites can reach setItems later.
        // Passing this makes the activity the adapter's click handler.
        favoriteAdapter = rvFavorites.adapter as FavoriteAdapter
        rvFavorites.isNestedScrollingEnabled = false

        presenter.getFavorites()
    }

    override fun showFavorites(serialList: MutableList<FavoriteModel>) {
        // The adapter is always set in onCreate, which runs before the presenter can call this
        // method.
        favoriteAdapter?.setItems(serialList)
    }

    // The activity is the item-click callback given to FavoriteAdapter. It opens the seasons of
    // the tapped favorite, titled with its stored season name (already made from season_title).
    override fun invoke(favoriteModel: FavoriteModel) {
        startActivity(
            SeasonActivity.newInstance(
                this,
                favoriteModel.id.toString(),
                favoriteModel.seasonName
            )
        )
    }

    // The toolbar's Up arrow acts like Back; returning true marks the event as handled.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun showEmpty() {
        // This is called instead of showFavorites when storage has no favorites, so the adapter
        // stays without items while this layout is visible.
        llEmpty.visibility = View.VISIBLE
    }
}
