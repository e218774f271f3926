package app.jwt

class JwtInfo
/**
 * @param mappedDeviceId  mapped device id `Custom Device Id` or `ZennonixDeviceId`
 * @param authToken       jwt token
 * @param fetchedTimeInMillis time at which jwt token is generated `in millis`
 * @param isAnonymous true if jwt token is generated for anonymous user
 */(
    /**
     * @return mapped device id `Custom Device Id` or `ZennonixDeviceId`
     */
	val mappedDeviceId: String,
    /**
     * @return JWT token
     */
	var authToken: String,
	var fetchedTimeInMillis: Long,
    /**
     * @return `true` if jwt token is generated for anonymous user
     */
    val isAnonymous: Boolean
) {
    // Not part of equals, hashCode or toString, so two infos that differ only in syncTime,
    // mappedIdForRefreshing or tokenHistory still compare equal.
    var syncTime: Long = 0
    var mappedIdForRefreshing: String = ""
    var tokenHistory: ArrayList<String?> = ArrayList<String?>()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JwtInfo) return false
        if (this.mappedDeviceId != other.mappedDeviceId) return false
        if (this.authToken != other.authToken) return false
        if (this.fetchedTimeInMillis != other.fetchedTimeInMillis) return false
        return this.isAnonymous == other.isAnonymous
    }

    // Uses the same four fields as equals. Because authToken and fetchedTimeInMillis are var,
    // reassigning either one changes the hash.
    override fun hashCode(): Int {
        var result = mappedDeviceId.hashCode()
        result = 31 * result + authToken.hashCode()
        result = 31 * result + fetchedTimeInMillis.hashCode()
        result = 31 * result + (if (isAnonymous) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ZennonixJwtInfo(mappedDeviceId=" + mappedDeviceId + ", authToken=" + authToken + ", fetchedTimeInMillis=" + fetchedTimeInMillis + ", isAnonymous=" + isAnonymous + ")"
    }
}
