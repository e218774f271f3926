/*
 * Keeps one JWT record per device in the database, routing every read and write through safeDbCall
 * and settingsDao. addOrUpdateToken inserts a record or updates the stored one. getBearerToken
 * returns the stored token while it is under an hour old. Otherwise it asks freshTokenGenerator
 * when no record exists, or tokenRefresher when one does. Only getBearerToken holds the mutex, so
 * token lookups are serialized while writes are not, and updateUserPrivilege adds to the history
 * of non-anonymous records.
 */
package app.jwt

import app.core.ZennonixDatabase
import app.core.currentTimeMillis
import app.core.safeDbCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Implementation of the JWT management system.
 * Responsible for managing device tokens, including generation, refreshing, and persistence.
 */

internal class ZennonixJwtManagerImpl (
    private val zennonixDB: ZennonixDatabase,
    private val freshTokenGenerator: FreshTokenGenerator,
    private val tokenRefresher: TokenRefresher
) : TokenRepository{

    /**
     * Held only by getBearerToken, so two concurrent callers cannot fetch or refresh a token at
     * the same time.
     */
    private val mutex = Mutex()
    /**
     * Returns the stored record as is, with no lock, age check or refresh.
     */
    suspend fun getJWTforDeviceId(deviceId: String): JwtInfo? {
        return safeDbCall(zennonixDB) {
            settingsDao.getJwtInfo(deviceId)
        }
    }
    /**
     * Saves or updates a token for the given device ID.
     */
    override suspend fun addOrUpdateToken(
        mappedDeviceId: String,
        authToken: String,
        fetchedTimeInMillis: Long,
        mappedIdForRefreshing: String,
        syncTime: Long
    ) {
        withContext(Dispatchers.IO) {
            var jwtInfo =
                safeDbCall(zennonixDB) { settingsDao.getJwtInfo(mappedDeviceId) }

            if (jwtInfo == null) {
                safeDbCall(zennonixDB) {
                  // A new record is marked anonymous exactly when mappedIdForRefreshing is
                  // non-empty, so passing "" yields isAnonymous = false.
                  JwtInfo(
                      mappedDeviceId = mappedDeviceId,
                      authToken = authToken,
                      fetchedTimeInMillis = fetchedTimeInMillis,
                      isAnonymous = mappedIdForRefreshing.isNotEmpty(),
                  ).apply{
                      mappedIdForRefreshing.also {
                          this.mappedIdForRefreshing = it
                      }
                      syncTime.also {
                          this.syncTime = it
                      }
                  }.also {
                      // New records go through updateJwtInfo, while existing ones are written with
                      // saveJwtInfo below.
                      settingsDao.updateJwtInfo(
                          it
                      )
                  }
                }
            } else {
                jwtInfo.authToken = authToken
                jwtInfo.fetchedTimeInMillis = fetchedTimeInMillis
                // A syncTime of 0 keeps the stored value, and an empty mappedIdForRefreshing keeps
                // the stored id, so callers can change only the token.
                if(syncTime != 0L) {
                    jwtInfo.syncTime = syncTime
                }
                if(mappedIdForRefreshing.isNotEmpty()) {
                    mappedIdForRefreshing.also {
                         jwtInfo.mappedIdForRefreshing = it
                    }
                }

                safeDbCall(zennonixDB) {
                    settingsDao.saveJwtInfo(jwtInfo)
                }
            }
        }
    }
    /**
     * Gets the bearer token for the given device ID.
     * If the token is stale or missing, it will be refreshed if skipRefresh is false.
     */
    override suspend fun getBearerToken(deviceId: String,
                                        forceRefresh: Boolean,
                                        skipRefresh: Boolean ): String? {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                val jwtInfo =
                    safeDbCall(zennonixDB) { settingsDao.getJwtInfo(deviceId) }

                if (jwtInfo == null) {
                    // With no record, skipRefresh returns null without contacting
                    // freshTokenGenerator; an empty generated token also becomes null.
                    if(skipRefresh) return@withContext null
                    val freshToken = freshTokenGenerator.fetchToken()
                    if (!freshToken.isNullOrEmpty()) freshToken else null
                } else {
                    // A token fetched less than an hour ago is still used as is
                    if(currentTimeMillis() - jwtInfo.fetchedTimeInMillis < 3600000L && !forceRefresh) {
                        // For example, a token fetched 3,599,999 ms ago is returned, but at
                        // 3,600,000 ms or with forceRefresh set it falls through to a refresh.
                        return@withContext jwtInfo.authToken
                    }
                    if(!skipRefresh) {
                        // The refresher receives the whole stored record; an empty result is
                        // reported as null.
                        val token = tokenRefresher.refreshToken(jwtInfo)
                         if (!token.isNullOrEmpty()) token else null
                    }else{
                        return@withContext null
                    }
                }
            }
        }
    }

    /**
     *  Adds the given token to the token history and updates the auth token of a non-anonymous JwtInfo object.
     */
    suspend fun updateUserPrivilege(deviceId: String, token: String,authToken : String) {
        return withContext(Dispatchers.IO) {
            val jwtInfo =
                safeDbCall(zennonixDB) { settingsDao.getJwtInfo(deviceId) }
            jwtInfo?.let {
                // Anonymous records are left unchanged and nothing is saved.
                if (it.isAnonymous) {
                    return@let
                }
                it.tokenHistory.add(token)
                it.authToken = authToken
                safeDbCall(zennonixDB) {
                    it.let { settingsDao.saveJwtInfo(it) }
                }
            }
        }
    }
  }
