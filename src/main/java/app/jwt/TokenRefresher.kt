/*
 * Builds a token-refresh request, sends it signed, and stores the token that comes back.
 * refreshToken drives the flow. It builds the body with getRefreshTokenRequestBody, clears and
 * saves the stored JwtInfo, sends through callFetchTokenApi and hands the reply to
 * processResponse. The JwtInfo passed in is shared, mutated state: its authToken decides how the
 * body is built, and it is overwritten before the call and again after a successful one. Work runs
 * on the IO dispatcher, and a body that cannot be built or a failed response yields null.
 */
package app.jwt

import android.content.Context
import android.util.Base64
import app.core.ZennonixDatabase
import app.core.ZennonixUtils
import app.db.DeviceInfo
import app.featureflags.FeatureFlag
import app.module.ZennonixCore
import app.network.AnrResponse
import app.network.ZennonixApiClient
import app.network.AuthRequestFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class TokenRefresher(
  private val context: Context,
  private val zennonixDB: ZennonixDatabase,
  private val featureFlags: FeatureFlag,
  private val zennonixNetwork: ZennonixApiClient
) {

  /**
   * Any exception while reading keys, creating the JWT, building the request or sending it becomes
   * AnrResponse.failure(), so callers only check the response status.
   */
  private suspend fun callFetchTokenApi(requestBody: JSONObject): AnrResponse =
    runCatching {
      val header = ZennonixUtils.getSigningKey(context)
      val authKey = ZennonixUtils.getAccessKey(context)

      val bodyString = requestBody.toString()

      // The JWT is made from the same serialized body string that this request carries.
      val authToken = ZennonixUtils.createJwt(context, bodyString)

      val request = AuthRequestFactory.createRequest(
        header,
        authKey,
        authToken
      )

      zennonixNetwork.sendRequest(
        request = request
      )
    }.getOrElse {
     AnrResponse.failure()
    }


  /**
   * Anonymous infos look the device up by mappedIdForRefreshing, others by mappedDeviceId.
   */
  private suspend fun loadDeviceInfo(jwtInfo: JwtInfo): DeviceInfo? =
    ZennonixUtils.safeDbCall(zennonixDB) {
      crashDao.getDeviceInfo(
        if (jwtInfo.isAnonymous) jwtInfo.mappedIdForRefreshing else jwtInfo.mappedDeviceId
      )
    }

  private suspend fun loadRegisteredUuid(): String? =
    ZennonixUtils.safeDbCall(zennonixDB) {
      crashDao.getRegisteredUuid()
    }

  /**
   * Returns null when any step throws, or when the device row or registered uuid is missing.
   */
  suspend fun getRefreshTokenRequestBody(
    jwtInfo: JwtInfo
  ): JSONObject? = withContext(Dispatchers.IO) {
    runCatching {
      val requestParams = JSONObject().apply {
        put("appversionid", ZennonixUtils.getBuildId(context))
        put("aaid", ZennonixUtils.getAppName(context))
      }

      // deviceInfo is only a presence check; none of its fields are read.
      val deviceInfo: DeviceInfo? = when {
        jwtInfo.authToken == "" -> loadDeviceInfo(jwtInfo)

        else -> {
          // Takes the second dot-separated segment, the JWT payload, and decodes it as URL-safe
          // Base64. A token with no dot throws here, and runCatching turns the whole result into
          // null.
          val payloadString = String(
            Base64.decode(jwtInfo.authToken.split(".")[1], Base64.URL_SAFE)
          )
          val sessionToken = JSONObject(payloadString).getString("sessionToken")
          // The session token is decrypted and then re-encrypted with encryptRsa before it goes
          // into the body.
          val decryptedToken = ZennonixUtils.decryptRsa(context, sessionToken)

          if (decryptedToken != null) {
            requestParams.put("sessionToken", ZennonixUtils.encryptRsa(context, decryptedToken))

           // This early return leaves out uuid and sends every tokenHistory entry without the
           // known/deleted check used below.
           return@withContext requestParams.apply {
              if (jwtInfo.isAnonymous) {
                put("deviceid", jwtInfo.mappedIdForRefreshing)
                put("anondeviceid", jwtInfo.mappedDeviceId)
                put("time", jwtInfo.syncTime)
              } else {
                put("deviceid", jwtInfo.mappedDeviceId)
                if (jwtInfo.tokenHistory.isNotEmpty()) {
                  put("userids", JSONArray().apply {
                    jwtInfo.tokenHistory.forEach { put(it) }
                  })
                }
              }
            }
          }

          // Reached when decryptRsa gives null: it falls back to the same database path as an
          // empty token, with no sessionToken in the body.
          loadDeviceInfo(jwtInfo)
        }
      }

      deviceInfo ?: return@withContext null
      val registeredUuid = loadRegisteredUuid() ?: return@withContext null

      // The registered uuid is sent encrypted.
      requestParams.put("uuid", ZennonixUtils.encryptRsa(context, registeredUuid))

      requestParams.apply {
        if (jwtInfo.isAnonymous) {
          put("deviceid", jwtInfo.mappedIdForRefreshing)
          put("anondeviceid", jwtInfo.mappedDeviceId)
          put("time", jwtInfo.syncTime)
        } else {
          put("deviceid", jwtInfo.mappedDeviceId)
          if (jwtInfo.tokenHistory.isNotEmpty()) {
            // Only users that are known and not deleted are sent
            val validHistory = JSONArray().apply {
              jwtInfo.tokenHistory.forEach { userId ->
                val userInfo = ZennonixCore.userManager.getUserInfo(userId)
                if (userInfo == null || userInfo.isDeleted) return@forEach
                put(userId)

              }
            }

            // If every history id is unknown or deleted, userids is left out rather than sent
            // empty.
            if (validHistory.length() > 0) {
              put("userids", validHistory)
            }
          }
        }
      }
    }.getOrNull()
  }

  /**
   * optString gives "" for a missing key, so a successful reply without the expected token returns
   * "" and saves nothing. Only a non-empty token stamps fetchedTimeInMillis and is persisted.
   */
  suspend fun processResponse(
    response: AnrResponse,
    jwtInfo: JwtInfo
  ): String? = withContext(Dispatchers.IO) {
    if (!response.isSuccess) return@withContext null

    val authToken = if (jwtInfo.isAnonymous) {
      response.data.optString("anon_token")
    } else {
      response.data.optString("token")
    }

    if (authToken.isNotEmpty()) {
      jwtInfo.fetchedTimeInMillis = ZennonixUtils.currentTimeMillis()
      jwtInfo.authToken = authToken
      ZennonixUtils.safeDbCall(zennonixDB) { settingsDao.saveJwtInfo(jwtInfo) }
    }

    authToken
  }

  suspend fun refreshToken(jwtInfo: JwtInfo): String? = withContext(Dispatchers.IO) {
    val requestBody = getRefreshTokenRequestBody(jwtInfo) ?: return@withContext null

    // The stored token is cleared before the call. If the call then fails, authToken stays "" with
    // time 0, so the next body build takes the database path.
    jwtInfo.authToken = ""
    jwtInfo.fetchedTimeInMillis = 0L
    ZennonixUtils.safeDbCall(zennonixDB) { settingsDao.saveJwtInfo(jwtInfo) }

    val response = callFetchTokenApi(requestBody)

    when {
      // For example, history ["42", "abc"] syncs "42", rebuilds the body and sends once more.
      // History ["abc"] passes the original response to processResponse.
      response.status == AnrResponse.Status.INVALID_DATA -> {
        var hasAnyInvalidHistoricalUser = false

        // Numeric user ids are synced again before retrying
        jwtInfo.tokenHistory.forEach { userId  ->
          try {
            // Null and non-numeric ids throw here and are skipped; a throwing syncUser also leaves
            // the flag unset.
            userId!!.toLong()
            ZennonixCore.userManager.syncUser(userId)
            hasAnyInvalidHistoricalUser = true
          } catch (e: Exception) {}
        }

        if (hasAnyInvalidHistoricalUser) {
          val newRequestBody = getRefreshTokenRequestBody(jwtInfo) ?: return@withContext null

          val newResponse = callFetchTokenApi(newRequestBody)
          processResponse(newResponse, jwtInfo)
        } else {
          processResponse(response, jwtInfo)
        }
      }

      // The rebuilt body now comes from the database path because authToken was cleared above. It
      // is sent once with no further retry.
      response.status == AnrResponse.Status.REFRESH_TOKEN_EXPIRED -> {
        val newRequestBody = getRefreshTokenRequestBody(jwtInfo) ?: return@withContext null
        val newResponse = callFetchTokenApi(newRequestBody)
        processResponse(newResponse, jwtInfo)
      }

      else -> processResponse(response, jwtInfo)
    }
  }
}
