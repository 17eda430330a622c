/*
 * Shows the ads screen layout with a toolbar whose back arrow finishes the activity. It ties the
 * AdsPresenter from providePresenter to this view for the activity's life: bound in onCreate once
 * the layout is set, and unbound in onDestroy.
 */
package com.evvotor.serials.ui.screens.profile.ads

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.evvotor.serials.R
import com.evvotor.serials.ui.screens.BaseActivity

/**
 * The ads screen: tells the user about the ads in the app.
 */
class AdsActivity : BaseActivity<AdsPresenter, AdsView>(), AdsView {

    companion object {
        fun newInstance(context: Context): Intent = Intent(context, AdsActivity::class.java)
    }

    override fun providePresenter(): AdsPresenter {
        return AdsPresenterImpl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ads)
        presenter.bindView(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the bindView call in onCreate, so each bind gets a matching unbind.
        presenter.unbindView()
    }
}
