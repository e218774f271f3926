/*
 * Holds the pooling-container listeners attached to one view and notifies each one through
 * onRelease when released.
 */
package app.pooling

import androidx.customview.poolingcontainer.PoolingContainerListener

internal class ListenerHolder {
    private val listeners: ArrayList<PoolingContainerListener> = ArrayList<PoolingContainerListener>()

    // Releases listeners in reverse order of registration.
    fun release() {
        for (i in listeners.lastIndex downTo 0) {
            listeners.get(i).onRelease()
        }
    }
}
