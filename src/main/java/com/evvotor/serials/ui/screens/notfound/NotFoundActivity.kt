/*
 * Shows a static not-found screen whose toolbar up arrow finishes the activity. Callers get the
 * launch intent from newInstance, which adds no extras.
 */
package com.evvotor.serials.ui.screens.notfound

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.evvotor.serials.R

/**
 * Shown when the player cannot play an episode: the video was not found.
 */
class NotFoundActivity : AppCompatActivity() {

    companion object {
        fun newInstance(context: Context): Intent = Intent(context, NotFoundActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_not_found)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow only finishes this activity; it does not navigate to a parent screen.
        toolbar.setNavigationOnClickListener { finish() }
    }
}
