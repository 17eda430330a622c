/*
 * Robolectric tests drive MainActivity through three paths: its home list and top slider, the
 * catalog tab with its genre dialog, and toolbar search. Each path checks which Serial a tap hands
 * to SerialMainActivity. Helpers lay a RecyclerView out so each adapter position has a view
 * holder, then read row titles or click rows, and openedSerial takes the next started intent from
 * the activity shadow. Lists load asynchronously, so every test polls with waitUntil until a list
 * reaches an expected size before asserting. The failed-search test stops CatalogueServer and
 * restarts it on the same port in a finally block, so the tests after it can still reach it.
 */
package com.evvotor.serials.catalogue

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import catalogue.CatalogueServer
import com.evvotor.serials.AppTest
import com.evvotor.serials.R
import com.evvotor.serials.data.model.latest.Serial
import com.evvotor.serials.ui.adapters.LastUpdateAdapter
import com.evvotor.serials.ui.screens.main.MainActivity
import com.evvotor.serials.ui.screens.search.SearchFragment
import com.evvotor.serials.ui.screens.serial.main.SerialMainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.net.URI

/** Home, catalog and search (jobs 4 to 6) against the catalogue stand-in. */
class CatalogueListsTest : AppTest() {

    /**
     * Starts MainActivity from its own newInstance intent and returns the activity held by the
     * controller that start gives back.
     */
    private fun main() = start(MainActivity::class.java, MainActivity.newInstance(RuntimeEnvironment.getApplication())).get()

    /**
     * A list whose adapter is not set yet counts as empty rather than throwing, so waitUntil can
     * poll it from the moment the activity starts.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    /**
     * Lays the list out with 20000 passed to layOut before reading rows, so
     * findViewHolderForAdapterPosition has a holder for every position up to count(). A position
     * left without a holder fails on the !! instead of returning a short list.
     */
    private fun RecyclerView.titles(id: Int = R.id.txtTitle): List<String> {
        layOut(20000)
        return (0 until count()).map { findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }
    }

    /**
     * Lays the list out in the same way before the click, since a position without a view holder
     * would fail on the !!.
     */
    private fun RecyclerView.tap(pos: Int) {
        layOut(20000)
        findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    /** The serial the activity just asked SerialMainActivity for. */
    private fun openedSerial(from: MainActivity): Serial {
        // nextStartedActivity removes the intent it returns, so each tap must be followed by
        // exactly one openedSerial call. A tap that started nothing gives null and fails on the
        // component lookup.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(SerialMainActivity::class.java.name, intent.component!!.className)
        // The Serial travels as the parcelable extra "INTENT_SERIAL", and the tests compare its id
        // and name with the row that was tapped.
        return intent.getParcelableExtra("INTENT_SERIAL")!!
    }

    @Test
    fun homeListPagesOnScrollToTheBottomSliderShowsTopAndTapsOpenTheSerial() {
        val main = main()
        val list = main.findViewById<RecyclerView>(R.id.rvMovies)
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // Both the list and the slider must hold five items before anything is read, because they
        // fill from separate asynchronous loads.
        waitUntil { list.count() == 5 && pager.adapter!!.count == 5 }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvTitle).visibility)
        assertEquals(5, main.findViewById<TabLayout>(R.id.indicator).tabCount)
        // The first item of page 1 is read from the adapter's data, not from a view, so no layout
        // is needed here.
        assertEquals("Звёздный рубеж", (list.adapter as LastUpdateAdapter).moviesList[0].name)

        val scroll = main.findViewById<NestedScrollView>(R.id.scrollView)
        // Scrolls to the largest offset, which is the content height minus the viewport height;
        // for example, content 3000 px tall in an 800 px view scrolls to 2200.
        scroll.scrollTo(0, scroll.getChildAt(0).bottom - scroll.height)
        // What the view root does on its next draw (no surface draws here).
        ReflectionHelpers.callInstanceMethod<Unit>(scroll.viewTreeObserver, "dispatchOnScrollChanged")
        // Up and back down before page 2 arrives asks for nothing more.
        ReflectionHelpers.callInstanceMethod<Unit>(scroll.viewTreeObserver, "dispatchOnScrollChanged")
        // Page 2 appends five items to the first five instead of replacing them, giving ten.
        waitUntil { list.count() == 10 }
        // Idles the main looper thirty times with short sleeps, so any extra page request
        // triggered by the second scroll dispatch would have arrived before the exact id list
        // below is checked.
        repeat(30) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // Expected ids are page 1 in server order followed by page 2, with no duplicates and no
        // third page.
        assertEquals(listOf(303, 103, 402, 701, 202, 802, 401, 501, 102, 602),
            (list.adapter as LastUpdateAdapter).moviesList.map { it.id })

        // Position 1 holds id 103 in the list checked above, so the tap must open that serial.
        list.tap(1)
        val tapped = openedSerial(main)
        assertEquals(103, tapped.id)
        assertEquals("Северный ветер", tapped.name)

        // The slider's first page shows id 802, which the home list holds at position 5, so the
        // slide's image opens that serial and not the one at list position 0.
        val page = pager.getChildAt(0)
        assertEquals("Империя и корона", page.findViewById<TextView>(R.id.tvName).text)
        assertEquals("2 сезона", page.findViewById<TextView>(R.id.tvDescription).text)
        page.findViewById<View>(R.id.imgMovie).performClick()
        val slide = openedSerial(main)
        assertEquals(802, slide.id)
        assertEquals("Империя и корона", slide.name)
    }

    @Test
    fun catalogPagesAtTheEndGenreReplacesTheListPageByPageAndTapOpensTheLastSeason() {
        val main = main()
        // Selecting the trending item switches the bottom navigation to the catalog screen, which
        // shows its own rvMovies list.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_trending
        lateinit var list: RecyclerView
        // Page 1 fills two grid rows; its last item shows, so the end is reached and page 2 comes.
        waitUntil {
            // Looked up again on every poll, because the view found under this id can change while
            // the catalog screen comes up.
            list = main.findViewById(R.id.rvMovies)
            // btnSearch only exists on the catalog screen, so its presence together with eight
            // items shows that the catalog list, not the home list, is being counted.
            main.findViewById<View?>(R.id.btnSearch) != null && list.count() == 8
        }
        assertEquals(listOf("Империя и корона", "Звёздный рубеж", "Северный ветер", "Последний свидетель",
            "Королевство теней", "Тайны старого города", "Смешные соседи", "Дом на холме"), list.titles(R.id.tvTitle))

        // On the catalog screen, btnSearch opens the genre dialog under the tag "SortFragment",
        // not a search field.
        main.findViewById<Button>(R.id.btnSearch).performClick()
        // The fragment is added asynchronously, so the test waits until it has a view before using
        // requireView.
        waitUntil { main.supportFragmentManager.findFragmentByTag("SortFragment")?.view != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("SortFragment")!!.requireView()
        val drama = dialog.findViewById<TextView>(R.id.rb11)
        assertEquals("драмы", drama.text)
        drama.performClick()
        dialog.findViewById<View>(R.id.btnOk).performClick()
        // The genre result replaces the eight loaded items with six instead of appending to them.
        waitUntil { list.count() == 6 }
        assertEquals(listOf("Империя и корона", "Звёздный рубеж", "Северный ветер", "Последний свидетель",
            "Королевство теней", "Тайны старого города"), list.titles(R.id.tvTitle))

        // Position 5 is "Тайны старого города" in the filtered list, and the serial opened for it
        // has id 202.
        list.tap(5)
        val opened = openedSerial(main)
        assertEquals(202, opened.id)
        assertEquals("Тайны старого города", opened.name)
    }

    @Test
    fun toolbarSearchShowsMatchesTapOpensTheSerialAndCollapsingRemovesIt() {
        val main = main()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        waitUntil { toolbar.menu.findItem(R.id.action_search) != null }
        // Triggering the menu action expands the search item, which adds SearchFragment under its
        // TAG.
        toolbar.menu.performIdentifierAction(R.id.action_search, 0)
        waitUntil { main.supportFragmentManager.findFragmentByTag(SearchFragment.TAG)?.view != null }
        val searchItem = toolbar.menu.findItem(R.id.action_search)
        (searchItem.actionView as SearchView).setQuery("север", true)
        val results = main.findViewById<RecyclerView>(R.id.rvSearchMovies)
        waitUntil { results.count() == 1 }
        assertEquals(listOf("Северный ветер"), results.titles(R.id.tvTitle))
        results.tap(0)
        val opened = openedSerial(main)
        assertEquals(103, opened.id)
        assertEquals("Северный ветер", opened.name)

        // Collapsing the action view removes SearchFragment, and the home list underneath still
        // holds its five items.
        searchItem.collapseActionView()
        waitUntil { main.supportFragmentManager.findFragmentByTag(SearchFragment.TAG) == null }
        assertEquals(5, main.findViewById<RecyclerView>(R.id.rvMovies).count())
    }

    @Test
    fun failedSearchShowsTheEmptyPanelAndTheNextAnswerHidesIt() {
        val main = main()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        waitUntil { toolbar.menu.findItem(R.id.action_search) != null }
        toolbar.menu.performIdentifierAction(R.id.action_search, 0)
        waitUntil { main.supportFragmentManager.findFragmentByTag(SearchFragment.TAG)?.view != null }
        val search = toolbar.menu.findItem(R.id.action_search).actionView as SearchView
        val panel = main.findViewById<View>(R.id.llSearchEmpty)
        val results = main.findViewById<RecyclerView>(R.id.rvSearchMovies)
        // The port is taken from the serials.api.url property, so the server can be restarted
        // exactly where the app sends its requests.
        val port = URI(System.getProperty("serials.api.url")).port
        // With the server stopped, the search request fails, and the screen must show the empty
        // panel instead of results.
        CatalogueServer.stop()
        try {
            search.setQuery("север", true)
            // A longer timeout, because the failure only arrives once the connection attempt gives
            // up.
            waitUntil(20000) { panel.visibility == View.VISIBLE }
        } finally {
            // Restarted in finally, so a timeout above still leaves the server running for the
            // following tests.
            CatalogueServer.start(port)
        }
        assertEquals("Ничего не найдено", main.findViewById<TextView>(R.id.tvError).text)
        // The result list is hidden with INVISIBLE rather than GONE while the error panel shows.
        assertEquals(View.INVISIBLE, results.visibility)

        // A successful answer after the failure must hide the panel again and show the result
        // list.
        search.setQuery("рубеж", true)
        waitUntil { results.count() == 1 }
        assertEquals(View.INVISIBLE, panel.visibility)
        assertEquals(View.VISIBLE, results.visibility)
    }
}
