/*
 * Listens for the app's network-change broadcast and calls the registered listener when Wi-Fi is
 * not available.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.solnero.androidpdfxunjie.Log.LogHelper

class NetworkChangeReceiver : BroadcastReceiver() {
    private var networkListener: DoneListener? = null

    fun setNetworkListener(listener: DoneListener) {
        networkListener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent!!.action
        LogHelper.info("action = " + intent.action)
        if (action == ServiceActions.networkChangeAction()) {
            // The listener is read once into a local so the null check and the call see the same
            // value; with none registered, the broadcast is only logged.
            val listener = networkListener
            val networkState = NetworkMonitor(context!!)
            if (!networkState.isWifiAvailable && listener != null) {
                listener.onDone()
            }
        }
    }
}
