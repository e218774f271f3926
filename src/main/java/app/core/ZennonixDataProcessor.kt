package app.core

/**
 * The app's analytics settings, answered by the class that the build generates from the app's
 * configuration (loaded in DeviceInfo.kt). Every value is text; numbers and flags are parsed by the
 * callers.
 */
interface ZennonixDataProcessor {
    fun appName(): String
    fun appKey(): String
    fun clientId(): String
    fun secret(): String
    fun signingKey(): String
    fun publicKey(): String
    fun environment(): String
    fun buildId(): String
    fun sessionToken(): String
    fun pollInterval(): String
    fun projectId(): String
    fun installId(): String
    fun accessKey(): String
}
