/*
 * Checks and requests cellular connectivity through ConnectivityManager and TelephonyManager.
 * requestNetwork asks for a cellular network with internet capability and reports to its function
 * once. It passes the Network when one becomes available, or null when none arrives within 5000
 * ms. The timeout comes from the system on API 26 and later, and from a delayed
 * NetworkUnavailableCheck before that. The other methods are one-shot queries of the current
 * state.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi

object NetworkUtils {

    @RequiresApi(21)
    fun requestNetwork(context: Context, function: (Network?) -> Unit) {
        val sdkInt = Build.VERSION.SDK_INT
        val applicationContext = context.applicationContext
        val manager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val builder = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        val request = builder.build()
        val callback =
            NetworkRequestCallback(
                function,
                manager
            )
        // From API 26 the three-argument requestNetwork has the system call onUnavailable after
        // the timeout. Older levels lack that overload, so the timeout is emulated below.
        if (sdkInt >= Build.VERSION_CODES.O) {
            manager.requestNetwork(request, callback, 5000)
        } else {
            manager.requestNetwork(request, callback)
            // Handler() binds to the calling thread's Looper, so this path needs a thread that has
            // one.
            val handler = Handler()
            handler.postDelayed(
                NetworkUnavailableCheck(
                    callback,
                    context
                ), 5000
            )
        }

    }

    fun isMobileNetworkConnected(context: Context): Boolean {
        val applicationContext = context.applicationContext
        val manager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        // True only when an active network exists, is available and is of mobile type. No active
        // network, or a non-mobile one, gives false.
        return networkInfo != null && networkInfo.isAvailable && networkInfo.type == ConnectivityManager.TYPE_MOBILE
    }

    fun isMobileDataEnabled(context: Context): Boolean {
        try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (telephonyManager.simState == TelephonyManager.SIM_STATE_ABSENT) {
                // 无卡
                return false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.isDataEnabled
            }
            // Below API 26 the getDataEnabled method is invoked by reflection. Any exception there
            // is caught and the result is false.
            var getDataEnabled = telephonyManager.javaClass.getDeclaredMethod("getDataEnabled")
            if (null != getDataEnabled) {
                return getDataEnabled.invoke(telephonyManager) as Boolean
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    class NetworkRequestCallback(
        private val function: (Network?) -> Unit,
        private val manager: ConnectivityManager
    ) : ConnectivityManager.NetworkCallback() {
        @Volatile
        var callbackResult: Boolean? = null
            private set

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            if (callbackResult == null) {
                callbackResult = false
                function(network)
                // Unregistering after the first outcome stops further callbacks for this request.
                manager.unregisterNetworkCallback(this@NetworkRequestCallback)
            }
        }

        override fun onUnavailable() {
            super.onUnavailable()
            if (callbackResult == null) {
                callbackResult = true
                function(null)
                manager.unregisterNetworkCallback(this@NetworkRequestCallback)
            }
        }
    }

    private class NetworkUnavailableCheck(
        private val callback: NetworkRequestCallback,
        private val context: Context
    ) : Runnable {
        override fun run() {
            // Reports unavailable only if no outcome has arrived yet.
            if (callback.callbackResult == null) {
                callback.onUnavailable()
            }
        }
    }

    @RequiresApi(21)
    fun hasCellularTransport(context: Context): Boolean {
        val manager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks = manager.allNetworks
        // A network whose capabilities are null counts as non-cellular. The result is true if any
        // network carries cellular transport, even one that is not active.
        return networks.any { network ->
            manager.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        }
    }
}
