package streams.preference

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.mail.streams.StreamsApplication
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object IamTokenHelper {
    // Blocks the caller until the token of the current user has been fetched; empty if none.
    @JvmStatic
    fun getIamToken(): String {
        var token: String = ""
        // runBlocking returns only after the launched child finishes, so token is already assigned
        // when it is returned below.
        runBlocking {
            launch {
                token =
                    IAMOAuth2SDK.getInstance(StreamsApplication.getInstance()).currentUser?.let {
                        IAMOAuth2SDK.getInstance(StreamsApplication.getInstance()).getToken(it)?.token
                    } ?: ""
            }
        }
        return token
    }
}
