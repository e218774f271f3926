/*
 * Holds one header key and its value as an immutable, value-compared record.
 */
package com.zoho.accounts.zohoutil.coillib

internal data class HeaderData(val headerKey: String, val headerValue: String)
