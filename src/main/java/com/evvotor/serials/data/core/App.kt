package com.evvotor.serials.data.core

import android.app.Application

import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric

class App: Application() {

    override fun onCreate() {
        super.onCreate()
        // Sets up shared preferences, Stetho and the database before Crashlytics is registered
        // through Fabric.
        TvSerials.init(this)

        Fabric.with(this, Crashlytics())
    }
}
