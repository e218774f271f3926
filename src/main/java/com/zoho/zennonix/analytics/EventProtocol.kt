package com.zoho.zennonix.analytics

/**
 * An event known by id: each constant of a ZAEvents group enum gives its own event id and the
 * group's id.
 */
interface EventProtocol {
    fun getValue(): Long
    fun getGroupId(): Long
}
