/*
 * Groups a key alias, its data and an IV as plain strings.
 */
package com.zoho.accounts.zohoaccounts

internal data class DecryptionSecret(
    val alias: String,
    val data: String,
    val iv: String
)
