/*
 * Process-wide singleton implementing CoreApp. Most services are built when the object is first
 * touched. The database bridge needs a Context, so it is created only in init, which App.onCreate
 * calls; init also sets up shared preferences and Stetho. The network and database bridges are
 * held privately and exposed through the interface getters.
 */
package com.evvotor.serials.data.core

import android.content.Context
import android.os.Environment

import com.evvotor.serials.data.db.DbBridge
import com.evvotor.serials.data.db.DbManager
import com.evvotor.serials.data.download.ListenerManager
import com.evvotor.serials.data.firebase.FirebaseManager
import com.evvotor.serials.data.net.NetBridge
import com.evvotor.serials.data.net.NetManager
import com.evvotor.serials.data.prefs.PreferencesManager
import com.facebook.stetho.Stetho

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object TvSerials : CoreApp {

    override val prefs: PreferencesManager = PreferencesManager()
    private val net: NetManager = NetManager()

    /**
     * Reading localProvider before init has run throws UninitializedPropertyAccessException.
     */
    private lateinit var dbBridge: DbBridge

    override val firebaseManager: FirebaseManager = FirebaseManager()
    override val listenerManager: ListenerManager = ListenerManager()
    override val executor: Executor = Executors.newFixedThreadPool(2)

    /**
     * This is a relative path, "Download/TvSerials", because DIRECTORY_DOWNLOADS is a folder name,
     * not an absolute path.
     */
    override val destinationPath: String = Environment.DIRECTORY_DOWNLOADS + "/TvSerials"

    fun init(context: Context) {
        PreferencesManager.initializeShared(context)
        Stetho.initializeWithDefaults(context)
        dbBridge = DbManager(context, executor)
    }

    override val netBridgeProvider: NetBridge
        get() = net

    override val localProvider: DbBridge
        get() = dbBridge
}
