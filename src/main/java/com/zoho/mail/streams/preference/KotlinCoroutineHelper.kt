/*
 * Fetches the current user's OAuth token and returns it synchronously. runBlocking waits for the
 * launched child coroutine to finish, so the calling thread is blocked until getToken returns. A
 * null result becomes an empty string, and a null current user throws at the !!.
 */
package com.zoho.mail.streams.preference

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.mail.streams.StreamsApplication
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object KotlinCoroutineHelper {
    @JvmStatic
    fun returnIAMToken(): String {
        var token = ""
        runBlocking {
            launch {
                val tokenResult = IAMOAuth2SDK.getInstance(StreamsApplication.getInstance())
                    .getToken(IAMOAuth2SDK.getInstance(StreamsApplication.getInstance()).currentUser!!)
                token = tokenResult?.token ?: ""
            }
        }
        return token
    }
}
