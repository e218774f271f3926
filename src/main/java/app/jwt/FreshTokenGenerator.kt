/*
 * Requests a fresh token from the server on the IO dispatcher. fetchToken builds a JSON body from
 * the build id and app name. callFetchTokenApi signs that body through DeviceInfo, wraps it with
 * the signing and access keys in AuthRequestFactory, and sends it through the injected
 * ZennonixApiClient. Any failure becomes an empty AnrResponse, so fetchToken returns the
 * response's "token" field only on success and null otherwise.
 */
package app.jwt

import android.content.Context
import app.core.DeviceInfo
import app.feature.FeatureFlag
import app.network.AnrResponse
import app.network.ZennonixApiClient
import app.network.AuthRequestFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class FreshTokenGenerator
/**
 * @param context Context of the application
 */(
    private val context: Context, private val featureFlag: FeatureFlag,
    private val zennonixNetwork : ZennonixApiClient
    ) {
    /**
     * json format
     *
     *
     * {
     * "appversionid": "<app version id>",
     * "aaid": "<aaid>",
     * "token": "JWT Token"
     * }
     */
    private suspend fun callFetchTokenApi(jsonObject: JSONObject): AnrResponse {
        var response: AnrResponse? = null
        try {
            val mHmacValue = DeviceInfo.getSigningKey(context)
            val token = DeviceInfo.getAccessKey(context)

            val request =
                AuthRequestFactory.createTokenRequest(mHmacValue, token, DeviceInfo.signJwt(context,  jsonObject.toString()))
            response = zennonixNetwork.send(request = request);
        } catch (throwable: Throwable) {
        }

        // The response is still null here when send, or any step before it, threw, because the
        // catch block discards the Throwable.
        val finalResponse = response ?: AnrResponse.empty()
        return finalResponse
    }

    /**
     * used to fetch token
     *
     * @return the token, or null if the token fetch api call failed
     */
    suspend fun fetchToken(): String? = withContext(Dispatchers.IO) {
        val jsonObject = JSONObject()
            .put("appversionid", DeviceInfo.getBuildId(context))
            .put("aaid", DeviceInfo.getAppName(context))
        val response = callFetchTokenApi(jsonObject);
        if (response.isSuccess) {
            // optString gives an empty string, not null, when a successful response has no "token"
            // key.
            return@withContext response.json.optString("token")
        }
        return@withContext null

    }
}
