/*
 * Base for profile fragments: onCreate stores the presenter from the subclass's providePresenter,
 * and onCreateView inflates the user or guest layout according to the stored login flag.
 */
package com.evvotor.serials.ui.screens.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.ui.BasePresenter
import com.evvotor.serials.ui.BaseView
import com.evvotor.serials.utils.inflate

abstract class BaseUserFragment<T : BasePresenter<in V>, in V : BaseView> : Fragment(), BaseView {

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = providePresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // A subclass that returns 0 fails here with a RuntimeException before anything is
        // inflated.
        if (getLayoutId() == 0) {
            throw RuntimeException("Invalid Layout ID")
        }
        // The inflated layout depends on the login state, not on getLayoutId()
        return when {
            // With a null container the safe call yields null, so the fragment gets no view.
            TvSerials.prefs.isUserLogged() -> container?.inflate(R.layout.fragment_user)
            else -> container?.inflate(R.layout.fragment_guest)
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun providePresenter(): T
}
