/*
 * A suspend contract for reading, saving and updating JwtInfo records, looked up by device id.
 */
package app.jwt

interface JwtInfoStore {
    suspend fun getJwtInfo(deviceId: String):JwtInfo?
    suspend fun saveJwtInfo(jwtInfo: JwtInfo)
    suspend fun updateJwtInfo(jwtInfo: JwtInfo)

}
