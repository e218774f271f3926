/*
 * Publishes device connectivity as NetworkStatus LiveData that watches the system only while it is
 * observed. When the first observer becomes active, onActive posts a status from the active
 * network's internet capability and then registers a default-network callback that posts
 * CONNECTED, POOR or LOST as the network changes. onInactive unregisters that callback. Every
 * update goes through postValue, so updates may come from callback threads.
 */
package app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData

internal class NetworkLiveData(context: Context) : LiveData<NetworkStatus>() {
    private val tag = "NetworkUtil"
    private val connectivityManager: ConnectivityManager
    /**
     * Downstream links at or below this rate are reported as POOR.
     */
    private val poorBandwidthKbps = 150
    private var lowerBoundKbps = 0
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    init {
        connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private fun createNetworkCallback(): ConnectivityManager.NetworkCallback {

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                postValue(NetworkStatus.CONNECTED);
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)

                val linkDownstreamBandwidthKbps: Int =
                    networkCapabilities.linkDownstreamBandwidthKbps

                val poorLinkDownstreamBandwidth =
                    linkDownstreamBandwidthKbps <= poorBandwidthKbps
                // With lowerBoundKbps at 0, a 100 kbps link gives POOR and a 200 kbps link gives
                // CONNECTED.
                val hasLowerBandwidth = lowerBoundKbps <= linkDownstreamBandwidthKbps

                if (poorLinkDownstreamBandwidth && hasLowerBandwidth) {
                    postValue(NetworkStatus.POOR)
                } else {
                    postValue(NetworkStatus.CONNECTED)
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                postValue(NetworkStatus.LOST)
            }
        }
        // Kept so that onInactive can unregister this same callback instance.
        networkCallback = callback
        return callback;
    }

    private fun updateCurrentStatus() {
        val networkCapabilities: NetworkCapabilities? =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        if (networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
            postValue(NetworkStatus.CONNECTED)
        } else {
            postValue(NetworkStatus.LOST)
        }
    }

    override fun onActive() {
        super.onActive()
        try {
            // Posting the current state first gives observers a value before any callback fires. A
            // missing active network or missing capabilities counts as LOST.
            updateCurrentStatus();
            connectivityManager.registerDefaultNetworkCallback(createNetworkCallback())
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    override fun onInactive() {
        super.onInactive()
        try {
            networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        // Cleared so a repeated onInactive does nothing and the next onActive registers a fresh
        // callback.
        networkCallback = null
    }

}
