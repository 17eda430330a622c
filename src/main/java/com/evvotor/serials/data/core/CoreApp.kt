/*
 * Contract for the app-wide service container: settings, network and database bridges, Firebase
 * and download-listener managers, a shared Executor and a download folder path.
 */
package com.evvotor.serials.data.core

import com.evvotor.serials.data.db.DbBridge
import com.evvotor.serials.data.download.ListenerManager
import com.evvotor.serials.data.firebase.FirebaseManager
import com.evvotor.serials.data.net.NetBridge
import com.evvotor.serials.data.prefs.PreferencesManager

import java.util.concurrent.Executor

interface CoreApp {

    val prefs: PreferencesManager

    val netBridgeProvider: NetBridge

    val localProvider: DbBridge

    val firebaseManager: FirebaseManager

    val listenerManager: ListenerManager

    val executor: Executor

    val destinationPath: String
}
