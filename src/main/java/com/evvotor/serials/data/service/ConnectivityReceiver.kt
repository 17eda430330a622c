/*
 * Turns each received broadcast into a connected-or-not flag and passes it to the single listener
 * held in the companion object, so whichever object last set that field gets the callback. With no
 * listener set, the broadcast is ignored.
 */
package com.evvotor.serials.data.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (null != connectivityReceiverListener) {
            connectivityReceiverListener?.onNetworkConnectionChanged(
                isConnectedOrConnecting(context)
            )
        }
    }

    @Suppress("DEPRECATION")
    private fun isConnectedOrConnecting(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        // A null active network counts as offline, while a network that is still connecting
        // already counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

    companion object {
        var connectivityReceiverListener: ConnectivityReceiverListener? = null
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }
}
