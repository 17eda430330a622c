/*
 * Shows a paged catalog of movies in a RecyclerView and lets the user narrow it to one genre
 * through a sort dialog. The fragment binds itself to its presenter in onCreate. In onViewCreated
 * it installs the adapter and scroll listener before asking for the first page. Reaching the last
 * item pauses the listener and requests the next page, and showTopMoviesList or showSortList
 * unpause it. A genre picked in the dialog comes back through onSortPicked, becomes the
 * presenter's query and triggers a fresh load.
 */
package com.evvotor.serials.ui.screens.catalog

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.model.latest.Serial
import com.evvotor.serials.data.model.sort.SortModel
import com.evvotor.serials.data.model.top.TopMoviesModel
import com.evvotor.serials.ui.adapters.TopMoviesAdapter
import com.evvotor.serials.ui.screens.BaseFragment
import com.evvotor.serials.ui.screens.serial.main.SerialMainActivity
import com.evvotor.serials.utils.UploadListener

/**
 * Also serves as the (TopMoviesModel) -> Unit item-click callback handed to the adapter, and as
 * the SortCatalogBridge the dialog reports back to.
 */
class CatalogMoviesFragment : BaseFragment<CatalogMoviesFragmentPresenter, CatalogMoviesFragmentView>(),
    CatalogMoviesFragmentView, (TopMoviesModel) -> Unit, SortCatalogBridge {
    /**
     * Counts how many times the sort dialog was opened, and survives recreation under the "level"
     * key.
     */
    private var mStackLevel = 0
    private var serialLists: List<TopMoviesModel>? = null
    private var topMoviesAdapter: TopMoviesAdapter? = null
    private var uploadListener = ScrollListener()
    /**
     * Genre choices with their checked state; it is replaced by the list the dialog returns, so
     * the next dialog gets the last picks.
     */
    private var genreSortList: ArrayList<SortModel> = arrayListOf()
    private val DIALOG_FRAGMENT = 1
    // When true, the next sorted result replaces the list instead of being appended
    private var isFirstSort = true

    companion object {
        val TAG = CatalogMoviesFragment::class.java.simpleName

        fun newInstance() = CatalogMoviesFragment()
    }

    /**
     * Opens the serial screen for a tapped movie by mapping its lastSeasonId, posters and name
     * into a Serial; the fragment must be attached because activity is read with !!.
     */
    override fun invoke(value: TopMoviesModel) {
        startActivity(
            SerialMainActivity.newInstance(
                activity!!.baseContext, Serial(
                    value.lastSeasonId, value.poster, value.posterSmall, value.name
                )
            )
        )
    }

    override fun providePresenter(): CatalogMoviesFragmentPresenter =
        CatalogMoviesFragmentPresenterImpl()

    override fun getLayoutId(): Int = R.layout.fragment_catalog_movies

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.bindView(this)
        initSortList()
        if (savedInstanceState != null) mStackLevel = savedInstanceState.getInt("level")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("level", mStackLevel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(getString(R.string.catalog_title))
        val recycler = requireView().findViewById<RecyclerView>(R.id.rvMovies)
        recycler.adapter = TopMoviesAdapter(this)
        topMoviesAdapter = recycler.adapter as TopMoviesAdapter
        uploadListener.attach(recycler)
        val showSortBtn = requireView().findViewById<Button>(R.id.btnSearch)
        showSortBtn.setOnClickListener {
            showSort()
        }
        // Runs last, after the adapter exists, because the result callbacks dereference
        // topMoviesAdapter with !!.
        presenter.load()
    }

    override fun showTopMoviesList(serialList: List<TopMoviesModel>) {
        serialLists = serialList

        topMoviesAdapter!!.setList(serialList)
        // Re-enables paging that ScrollListener paused before requesting this page.
        uploadListener.setPaused(false)
    }

    private fun showSort() {
        mStackLevel++
        val frag = SortCatalogDialogFragment.newInstance(this, DIALOG_FRAGMENT, genreSortList)
        // The dialog cannot be dismissed by a back press or an outside tap.
        frag.isCancelable = false
        frag.show(requireActivity().supportFragmentManager, "SortFragment")
    }

    /**
     * Only the first checked genre is used, and each unchecked item before it resets the query to
     * empty. Example: with only "драмы" (index 10) checked, setQuery("") runs ten times, then
     * setQuery("драмы") and load(). If nothing is checked, the query ends empty but no load starts
     * here.
     */
    override fun onSortPicked(genreList: ArrayList<SortModel>) {
        for (item in genreList) {
            if (item.isCheked) {
                presenter.setQuery(item.name)
                presenter.load()
                break
            }
            presenter.setQuery("")
        }
        genreSortList = genreList
    }

    /**
     * The presenter calls this when the query changes, so the next sort result starts a new list.
     */
    override fun setClear(value: Boolean) {
        isFirstSort = value
    }

    /**
     * The first result after a query change goes to setSortList. The flag then drops, so later
     * loadMore pages go through setList.
     */
    override fun showSortList(serialList: List<TopMoviesModel>) {
        if (isFirstSort) {
            topMoviesAdapter!!.setSortList(serialList)
        } else topMoviesAdapter!!.setList(serialList)
        uploadListener.setPaused(false)
        serialLists = serialList
        isFirstSort = false
    }

    /**
     * Fixed genre names, sent as they stand as the sort query; all start unchecked.
     */
    private fun initSortList() {
        genreSortList.add(SortModel("документальные", false))
        genreSortList.add(SortModel("исторические", false))
        genreSortList.add(SortModel("отечественные", false))
        genreSortList.add(SortModel("комедия", false))
        genreSortList.add(SortModel("фантастические", false))
        genreSortList.add(SortModel("фэнтези", false))
        genreSortList.add(SortModel("боевики", false))
        genreSortList.add(SortModel("приключения", false))
        genreSortList.add(SortModel("аниме", false))
        genreSortList.add(SortModel("детективы", false))
        genreSortList.add(SortModel("драмы", false))
        genreSortList.add(SortModel("мелодрамы", false))
        genreSortList.add(SortModel("реалити-шоу", false))
        genreSortList.add(SortModel("семейные", false))
        genreSortList.add(SortModel("триллеры", false))
        genreSortList.add(SortModel("криминальные", false))
        genreSortList.add(SortModel("ужасы", false))
        genreSortList.add(SortModel("анимационные", false))
        genreSortList.add(SortModel("театр", false))
        genreSortList.add(SortModel("мистические", false))
        genreSortList.add(SortModel("Discovery&BBC", false))
    }

    /**
     * Inner so it can reach presenter and the outer uploadListener field. Pausing first keeps
     * repeated last-item events from requesting further pages before the current one arrives.
     */
    private inner class ScrollListener : UploadListener() {
        override fun lastItemVisible() {
            uploadListener.setPaused(true)
            presenter.loadMore()
        }
    }
}
