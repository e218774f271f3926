/*
 * Single-method callback that CustomEventTracker notifies with the name and group of each accepted
 * event.
 */
package com.zoho.zennonix.analytics

fun interface EventListener {
    fun onEvent(eventName: String, eventGroup: String)
}
