/*
 * Fetches a user's token on the calling thread, without forcing a refresh, and returns it.
 */
package com.zoho.accounts.zohoaccounts

internal class InternalGetTokenIamToken(private val accountsHandler: AccountsHandler, private val user: UserData) {

    operator fun invoke(): IAMToken {
        return accountsHandler.internalGetToken(user, false, sendThreadName = false, checkAnonymous = false)
    }
}
