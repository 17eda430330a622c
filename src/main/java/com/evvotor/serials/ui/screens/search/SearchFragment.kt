/*
 * Shows search results in a list and switches to an empty-state message when a search fails. Query
 * text comes in through onSearch and goes to the presenter. The presenter calls back showMovies,
 * hideEmptyScreen or showError, and each of these returns early when the fragment is not attached.
 * Tapping a result builds a Serial from the SearchModel and opens the serial screen. The presenter
 * is bound in onCreate, before the view exists, so a callback arriving before onViewCreated finds
 * no adapter to fill.
 */
package com.evvotor.serials.ui.screens.search

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.model.downloads.SearchModel
import com.evvotor.serials.data.model.latest.Serial
import com.evvotor.serials.ui.adapters.search.SearchAdapter
import com.evvotor.serials.ui.screens.BaseFragment
import com.evvotor.serials.ui.screens.serial.main.SerialMainActivity

/**
 * The fragment itself is the click callback handed to SearchAdapter, through its (SearchModel) ->
 * Unit function type.
 */
class SearchFragment : BaseFragment<SearchFragmentPresenter, SearchFragmentView>(), SearchFragmentView, (SearchModel) -> Unit {


    companion object {

        val TAG: String = SearchFragment::class.java.simpleName

        fun newInstance() = SearchFragment()
    }

    /**
     * Stays null until onViewCreated, so showMovies called before then is silently ignored.
     */
    private var searchAdapter: SearchAdapter? = null


    override fun getLayoutId() = R.layout.fragment_search


    override fun providePresenter(): SearchFragmentPresenter = SearchFragmentPresenterImpl()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.bindView(this)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty panel starts hidden so that nothing shows until the first search answers.
        val llNetworkError = requireView().findViewById<LinearLayout>(R.id.llSearchEmpty)
        llNetworkError?.visibility = View.INVISIBLE

        val rvSearchMovies = requireView().findViewById<RecyclerView>(R.id.rvSearchMovies)
        rvSearchMovies.adapter = SearchAdapter(this)
        searchAdapter = rvSearchMovies.adapter as SearchAdapter
    }

    fun onSearch(value: String) {
        if (!isAdded) return
        presenter.searchMovies(value)
    }

    // Opens the serial screen for the clicked search result.
    override fun invoke(searchModel: SearchModel) {
        startActivity(activity?.baseContext?.let {
            // Copies id, both posters and name into a Serial, and a null id stays a null Int
            // through the safe call.
            SerialMainActivity.newInstance(it, Serial(searchModel.id?.toInt(), searchModel.poster, searchModel.poster_small, searchModel.name))
        })
    }

    override fun showMovies(seasonsList: List<SearchModel>) {
        if (!isAdded) return
        searchAdapter?.setList(seasonsList)
    }

    override fun showEmptyScreen(value: String) {
        if (!isAdded) return
        val tvError = requireView().findViewById<TextView>(R.id.tvError)
        tvError.text = value
        val llNetworkError = requireView().findViewById<LinearLayout>(R.id.llSearchEmpty)
        llNetworkError?.visibility = View.VISIBLE
        val rvSearchMovies = requireView().findViewById<RecyclerView>(R.id.rvSearchMovies)
        // INVISIBLE rather than GONE, so the list keeps its layout space while the message is
        // shown.
        rvSearchMovies?.visibility = View.INVISIBLE
    }

    override fun hideEmptyScreen() {
        if (!isAdded) return
        val llNetworkError = requireView().findViewById<LinearLayout>(R.id.llSearchEmpty)
        llNetworkError?.visibility = View.INVISIBLE
        val rvSearchMovies = requireView().findViewById<RecyclerView>(R.id.rvSearchMovies)
        rvSearchMovies?.visibility = View.VISIBLE
    }

    override fun showError() {
        if (!isAdded) return
        // Every failure shows the same search_empty text, whatever the cause of the error was.
        val msg = getString(R.string.search_empty)
        showEmptyScreen(msg)
    }

}
