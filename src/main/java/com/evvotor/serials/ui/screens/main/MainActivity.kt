/*
 * Hosts the main screen: a toolbar with search, a bottom navigation bar that swaps fragments
 * inside one container, and an optional ads dialog. Tab selections and onCreate both go through
 * makeTransaction, which replaces whatever currently sits in frmHomeContainer. The account and
 * library tabs fall back to the guest fragment when prefs report no logged-in user. Search adds
 * one reused SearchFragment on top of the container, passes submitted queries to it, and removes
 * it when the action view collapses. onCreate binds the presenter before asking it about ads, and
 * the presenter calls back showAds.
 */
package com.evvotor.serials.ui.screens.main

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentTransaction
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.ui.screens.BaseActivity
import com.evvotor.serials.ui.screens.catalog.CatalogMoviesFragment
import com.evvotor.serials.ui.screens.home.LatestFragment
import com.evvotor.serials.ui.screens.library.LibraryFragment
import com.evvotor.serials.ui.screens.profile.ads.AdsActivity
import com.evvotor.serials.ui.screens.profile.guest.GuestFragment
import com.evvotor.serials.ui.screens.profile.user.UserFragment
import com.evvotor.serials.ui.screens.search.SearchFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : BaseActivity<MainPresenter, MainView>(), MainView {
    companion object {
        fun newInstance(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    /**
     * These fragments are created once per activity instance, so switching tabs shows the same
     * fragment objects again rather than fresh ones.
     */
    private val searchFragment = SearchFragment.newInstance()
    private val latest = LatestFragment.newInstance()
    private val user = UserFragment.newInstance()
    private val guest = GuestFragment.newInstance()
    private val library = LibraryFragment.newInstance()
    private val catalog = CatalogMoviesFragment.newInstance()
    /**
     * Returning true marks the item as selected for the four handled ids; any other id returns
     * false, so the bar keeps its current selection.
     */
    private val mOnNavigationItemSelectedListener = object: BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {

            when (item.itemId) {
                R.id.navigation_home -> {
                    makeTransaction {
                        replace(R.id.frmHomeContainer, latest, LatestFragment.TAG)
                    }

                    return true
                }
                R.id.navigation_trending -> {
                    makeTransaction {
                        replace(R.id.frmHomeContainer, catalog, CatalogMoviesFragment.TAG)
                    }

                    return true
                }

                R.id.navigation_account -> {
                    // When no user is logged in, the account and library tabs show the same shared
                    // guest instance.
                    if (TvSerials.prefs.isUserLogged()) {
                        makeTransaction {
                            replace(R.id.frmHomeContainer, user, UserFragment.TAG)
                        }
                    } else {
                        makeTransaction {
                            replace(R.id.frmHomeContainer, guest, GuestFragment.TAG)
                        }
                    }
                    return true
                }

                R.id.navigation_library -> {
                    if (TvSerials.prefs.isUserLogged()) {
                        makeTransaction {
                            replace(R.id.frmHomeContainer, library, LibraryFragment.TAG)
                        }
                    } else {
                        makeTransaction {
                            replace(R.id.frmHomeContainer, guest, GuestFragment.TAG)
                        }
                    }
                    return true
                }
            }

            return false
        }
    }
    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the menu exists; that is why it is
     * read through ?. calls.
     */
    private var searchView: androidx.appcompat.widget.SearchView? = null

    override fun providePresenter(): MainPresenter {
        return MainPresenterImpl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<BottomNavigationView>(R.id.bottomNavigation).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        makeTransaction {
            replace(R.id.frmHomeContainer, LatestFragment.newInstance(), LatestFragment.TAG)
        }
        // Binding comes before isShowAds so the presenter's showAds callback reaches this view; an
        // unbound presenter would drop the call.
        presenter.bindView(this)
        presenter.isShowAds()

    }

    override fun showAds() {
        // The dialog appears only while isHelpAdd is false; the dialog's checkbox writes that
        // flag.
        if (!TvSerials.prefs.isHelpAdd()) {
            showDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)

        val searchMenuItem = menu.findItem(R.id.action_search)
        // The cast requires the menu item's action view to be the appcompat SearchView.
        searchView = searchMenuItem.actionView as androidx.appcompat.widget.SearchView

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        searchView?.apply {
            // Searchable info is looked up for this activity's componentName; a maxWidth of
            // Int.MAX_VALUE lets the expanded field take the full toolbar width.
            setSearchableInfo(searchManager.getSearchableInfo(componentName))
            maxWidth = Int.MAX_VALUE
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning false leaves the SearchView's default submit handling in place
                    // after the query is passed to the fragment.
                    searchFragment.onSearch(query)
                    searchView?.clearFocus()
                    return false
                }

                override fun onQueryTextChange(query: String): Boolean {
                    Log.d("MainActivity", query)
                    return false
                }

            })
        }

        // Both callbacks return true so expanding and collapsing go ahead; collapsing also takes
        // the search fragment out of the container.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, object : MenuItemCompat.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                removeSearchFragment()
                return true
            }

        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            // add is used rather than replace, so the search fragment sits over the current tab's
            // fragment, which stays in the container underneath.
            R.id.action_search -> makeTransaction {
                add(R.id.frmHomeContainer, searchFragment, SearchFragment.TAG)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Collapses the search view and removes the shared search fragment; this is the counterpart of
     * the add in onOptionsItemSelected.
     */
    private fun removeSearchFragment() {
        searchView?.onActionViewCollapsed()
        makeTransaction {
            remove(searchFragment)
        }
    }

    // Applies the action to a new transaction, registers the shared elements and commits it
    private inline fun makeTransaction(
        sharedElements: Map<String, View> = emptyMap(),
        action: FragmentTransaction.() -> Unit
    ) {
        // None of these transactions is put on the back stack, so pressing back does not undo a
        // tab switch.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.action()
        for ((key, value) in sharedElements) {
            // The transition name is set to the key before addSharedElement, so the view's name
            // matches the shared element name. Callers here pass no map, so the default empty map
            // registers nothing.
            ViewCompat.setTransitionName(value, key)
            transaction.addSharedElement(value, key)
        }
        transaction.commit()
    }

    private fun showDialog() {
        val dialogView =
            LayoutInflater.from(this).inflate(
                R.layout.dialog_help_ads,
                null
            )
        // The custom layout replaces the dialog's standard content, and its own buttons handle
        // dismissal.
        val dialog = AlertDialog.Builder(this).create()
        
        dialog.setView(dialogView) // content | customize view

        val checkBox = dialogView.findViewById<CheckBox>(R.id.checkBox)

        // Both branches store isChecked, so the preference follows the checkbox the moment it
        // changes, whichever button then closes the dialog.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->

            when(isChecked) {
                true -> TvSerials.prefs.setHelpAddOn(isChecked)
                else -> TvSerials.prefs.setHelpAddOn(isChecked)
            }
        }

        // The positive button opens AdsActivity before dismissing; the negative button only
        // dismisses.
        dialogView.findViewById<Button>(R.id.positiveButton).setOnClickListener {
            startActivity(AdsActivity.newInstance(this))
            dialog.dismiss()
        }

        dialogView.findViewById<Button>(R.id.negativeButton).setOnClickListener {
            dialog.dismiss()
        }


        dialog.show()
    }
}
