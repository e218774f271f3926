/*
 * Releases pooling-container listeners across a view tree. Each view keeps one ListenerHolder in a
 * view tag, created on first need, and a separate tag records whether the view is a pooling
 * container.
 */
package app.pooling

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children

private val listenerTagKey = R.id.pooling_container_listener_holder_tag
private val isPoolingContainerTagKey = R.id.is_pooling_container_tag

fun View.releaseDescendants() {
    // allViews yields this view itself as well as every nested descendant.
    for (descendant in allViews) {
        descendant.getOrCreateListenerHolder().release()
    }
}

fun ViewGroup.releaseChildren() {
    // Covers only direct children, not deeper descendants.
    for (view in children){
        view.getOrCreateListenerHolder().release()
    }
}

/**
 * Views without a holder get an empty one stored in their tag, so a later lookup returns the same
 * instance.
 */
private fun View.getOrCreateListenerHolder(): ListenerHolder {
    val listenerHolder = getTag(listenerTagKey) as ListenerHolder?
    if (listenerHolder != null) {
        return listenerHolder
    }
    val listenerHolder2 = ListenerHolder()
    setTag(listenerTagKey, listenerHolder2)
    return listenerHolder2
}

fun View.setPoolingContainer(isPoolingContainer: Boolean) {
    setTag(isPoolingContainerTagKey, isPoolingContainer)
}
