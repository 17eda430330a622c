/*
 * Application entry point: onCreate sets up the TvSerials singleton, then crash reporting, then
 * App Center with the Distribute module for in-app update checks.
 */
package com.evvotor.serials.data.core

import android.app.Application

import com.crashlytics.android.Crashlytics
import com.evvotor.serials.R
import com.evvotor.serials.data.updates.MyDistributeListener
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.distribute.Distribute

import io.fabric.sdk.android.Fabric

class App: Application() {

    override fun onCreate() {
        super.onCreate()
        // Runs first so that the database bridge exists before any later code asks TvSerials for
        // localProvider.
        TvSerials.init(this)

        Fabric.with(this, Crashlytics())

        // In-app updates: Distribute reports a new release to MyDistributeListener's dialog.
        Distribute.setListener(MyDistributeListener())
        AppCenter.start(this, getString(R.string.app_center_secret), Distribute::class.java)
    }
}
