package app.network2

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * Implementation of [ConnectivityChecker] that uses
 * Android's [ConnectivityManager.NetworkCallback] API.
 *
 * Monitors network connectivity changes dynamically and notifies
 * the provided [ConnectivityChecker.StateListener] when connectivity state changes.
 *
 * This class handles:
 * - Registering and unregistering network callbacks
 * - Checking networks for the internet capability
 * - Notifying state changes to the listener
 *
 * @param connectivityManager Android system service for network management
 * @param listener Callback interface to receive connectivity state updates
 */
@SuppressLint("MissingPermission")
internal class NetworkMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: ConnectivityChecker.StateListener
) : ConnectivityChecker {



    /**
     * NetworkCallback that listens for network availability changes.
     *
     * - [onAvailable]: Called when a network is available. Notifies listener whether any network has internet.
     * - [onLost]: Called when a network is lost. Notifies listener based on other available networks.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network){
            updateConnectionState(network, true)
        }

        override fun onLost(network: Network) {
            updateConnectionState(network, false)
        }
    }

    /**
     * Initialization block that registers the network callback.
     *
     * - Checks for INTERNET capability
     */
    init {
        // Only networks that claim internet capability trigger onAvailable or onLost.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // Registering here means callbacks can arrive as soon as construction ends, and Android
        // reports networks that already match, so the listener soon gets a starting state.
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }


    // =========================================================
    // Capability Check
    // =========================================================

    private fun hasInternetCapability(network: Network): Boolean {
        // Null comes back for a network the system no longer knows, which counts as no internet.
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return capabilities?.let {
            it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } ?: false
    }

    // =========================================================
    // Connection State Handling
    // =========================================================

    private fun updateConnectionState(
        changedNetwork: Network,
        isAvailable: Boolean
    ) {

        // The changed network is judged by the callback flag, not a capability lookup, so a
        // network being lost counts as down even if allNetworks still lists it.
        val connected = connectivityManager.allNetworks.any { network ->
            if (network == changedNetwork) {
                isAvailable
            } else {
                hasInternetCapability(network)
            }
        }

        // Fires on every callback with no check against the last value, so the listener may get
        // the same state repeatedly.
        listener.onStateChanged(connected)
    }

    /**
     * Checks if there is at least one network with internet capability.
     *
     * @return true if at least one network with internet capability is found
     */
    override fun hasConnection(): Boolean =
        connectivityManager.allNetworks.any { network ->
            hasInternetCapability(network)
        }

    override fun shutdown() {
        // Call once; unregistering a callback that is not registered throws.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
