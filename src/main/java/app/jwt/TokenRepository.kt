/*
 * A suspend contract for per-device bearer tokens. It covers reads with refresh and skip-network
 * flags, storing tokens with their fetch time, updating user details and fetching JwtInfo.
 */
package app.jwt

interface TokenRepository {
    suspend fun getBearerToken(
        deviceId: String,
        doRefresh: Boolean = false,
        dontFetchFromNetwork: Boolean = false
    ): String?

    suspend fun updateUserDetails(
        zennonixDeviceId: String?,
        zennonixUserId: String?,
        token: String?,
    )

    suspend fun addOrUpdateToken(mappedDeviceId: String,token: String,fetchedTime: Long,mappedIdForRefreshing: String = "",anonymousIdTime: Long = 0L)

    suspend fun fetchJwtInfo(deviceId: String): JwtInfo
}
