/*
 * Connectivity states posted by NetworkLiveData; POOR marks low downstream bandwidth.
 */
package app.ui

enum class NetworkStatus {
    CONNECTED, LOST, POOR

}
