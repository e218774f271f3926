/*
 * Sends one slice of a crash JSON array, marked by fromIndex and toIndex, to the endpoint named by
 * urlType through the exception manager's auth protocol. Both branches build the same bearer-token
 * request inside a callback that receives the API client, token, device info and optional user
 * info. They differ only in which protocol entry point runs and how makeRequest is called.
 */
package app.exceptions

import app.zennonix.ZennonixLogger
import app.network.AnrResponse
import app.network.AuthRequestFactory
import org.json.JSONArray

internal suspend fun SendExceptionsJob(
    exceptionManager: ExceptionManagerImpl,
    fromIndex: Int,
    toIndex: Int,
    urlType: ExceptionType,
    crashArray: JSONArray,
    sendPreFetched: Boolean,
): AnrResponse {
    // True takes the prefetched-values entry point; false takes the network-backed one.
    return if (sendPreFetched) {
        ZennonixLogger.logDebug("ZennonixCrashTracker - Called \"makeRequestWithAuthUsingPreFetchedValues\" method.")
        // The identity fields exclude each other. With userInfo, the request carries orgId,
        // userGroups and a non-blank emailId, and userId is null. Without userInfo, only userId is
        // sent. For example, userInfo with a blank emailId sends orgId and userGroups but no
        // email.
        exceptionManager.getAuthProtocol().sendWithPreFetchedValues(
            fromIndex = fromIndex,
            toIndex = toIndex
        ) { api, token, deviceInfo, userInfo ->
            val request =
                AuthRequestFactory.createRequest(
                    baseUrl = urlType.value,
                    authHeader = "Bearer $token",
                    zuid = deviceInfo.zuid,
                    portalId = deviceInfo.portalId,
                    appPackageName = exceptionManager.getContext().packageName,
                    orgId = if (userInfo != null) deviceInfo.orgId else null,
                    userId = if (userInfo == null) deviceInfo.userId else null,
                    emailId = if (userInfo != null && userInfo.emailId.isNotBlank()) userInfo.emailId else null,
                    userGroups = userInfo?.userGroups,
                    jsonBody = exceptionManager.buildRequestBodyStatic(crashArray, deviceInfo)
                )

            // This branch passes true as makeRequest's first argument; the network branch leaves
            // it at its default.
            api.makeRequest(true, request)
        }
    } else {
        ZennonixLogger.logDebug("ZennonixCrashTracker - Called \"makeNetworkRequestWithAuth\" method.")
        exceptionManager.getAuthProtocol().sendWithNetwork(
            fromIndex = fromIndex,
            toIndex = toIndex
        ) { api, token, deviceInfo, userInfo ->
            val request =
                AuthRequestFactory.createRequest(
                    baseUrl = urlType.value,
                    authHeader = "Bearer $token",
                    zuid = deviceInfo.zuid,
                    portalId = deviceInfo.portalId,
                    appPackageName = exceptionManager.getContext().packageName,
                    orgId = if (userInfo != null) deviceInfo.orgId else null,
                    userId = if (userInfo == null) deviceInfo.userId else null,
                    emailId = if (userInfo != null && userInfo.emailId.isNotBlank()) userInfo.emailId else null,
                    userGroups = userInfo?.userGroups,
                    jsonBody = exceptionManager.buildRequestBodyStatic(crashArray, deviceInfo)
                )

            api.makeRequest(request = request)
        }
    }
}
