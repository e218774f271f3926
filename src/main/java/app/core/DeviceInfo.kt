/*
 * Gathers app settings, device facts, network state and storage sizes as Context extensions, and
 * adds token signing, RSA, database-guard and preference-migration helpers. Every app-setting
 * getter reads from one ZennonixDataProcessor, built reflectively from ZennonixResourceProcessor
 * on first access. The secret from that processor keys both the hand-built compressed JWT and the
 * jjwt token, and the app key feeds both RSA helpers. RAM and storage byte counts pass through
 * formatMemory to become a unit string.
 */
package app.core

import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.DisplayMetrics
import androidx.core.os.ConfigurationCompat
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.device.DeviceType
import app.device.Orientation
import com.zoho.zennonix.core.ZennonixDB
import com.zoho.zennonix.core.ZennonixResourceProcessor
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.security.Keys
import java.io.ByteArrayOutputStream
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPOutputStream
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import kotlin.math.pow

// Data processor, created on first access
private val configLazy = lazy { ZennonixResourceProcessor::class.java.newInstance() as ZennonixDataProcessor }
/**
 * Each getter below reads through this property, so the first call of any of them runs the
 * reflective construction. Kotlin's default lazy is synchronized, so concurrent first calls still
 * share one instance. The cast throws ClassCastException if the created object is not a
 * ZennonixDataProcessor.
 */
private val config get() = configLazy.value

//  app info
fun Context.getAppName(): String = config.appName()

fun Context.getAppKey(): String = config.appKey()

fun Context.getClientId(): String = config.clientId()

fun Context.getSecret(): String = config.secret()

fun Context.getSigningKey(): String = config.signingKey()


fun Context.getPublicKey(): String = config.publicKey()

fun Context.getEnvironment(): String = config.environment()

fun Context.getBuildId(): String = config.buildId()

/**
 * Kotlin's toBoolean is true only for the text "true", ignoring case, so any other value,
 * including an empty one, gives false.
 */
fun Context.getSessionToken(): Boolean = config.sessionToken().toBoolean()

/**
 * toInt throws NumberFormatException if the configured text is not a plain integer.
 */
fun Context.getPollInterval(): Int = config.pollInterval().toInt()

fun Context.getProjectId(): Int = config.projectId().toInt()

fun Context.getInstallId(): String = config.installId()

fun Context.getAccessKey(): String = config.accessKey()

fun Context.getVersionName(): String {
    // A package with no versionName yields "-" rather than null, so callers always get a non-null
    // string.
    return packageManager.getPackageInfo(packageName, 0).versionName ?: "-"
}

@Suppress("DEPRECATION")
fun Context.getVersionCode(): String {
    // Uses the deprecated int versionCode, which drops the upper half of the long version code on
    // newer platforms.
    return packageManager.getPackageInfo(packageName, 0).versionCode.toString()
}

//  device-specific info
fun Context.getTimeZoneId(): String = TimeZone.getDefault().id

fun Context.getBatteryLevel(): Int {
    // Registering a null receiver for the sticky battery broadcast registers nothing and just
    // returns the last such Intent, or null if there is none.
    @Suppress("DEPRECATION")
    val batteryStatus = registerReceiver(
        null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    )
    return batteryStatus?.let { intent ->
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Scales the level to a percentage with integer division; for example, level 7 and scale 8
        // gives 700 / 8 = 87. No sticky Intent gives 0.
        level * 100 / scale
    } ?: 0
}

fun currentTimeMillis(): Long = System.currentTimeMillis()

/** Whether the app runs under a test harness (monkey, automated tests). */
fun Context.isTestMode(): Boolean = android.app.ActivityManager.isRunningInUserTestHarness()

/**
 * Returns the first configured locale in Locale.toString form, such as "en_US" with an underscore,
 * or "en" when the list is empty.
 */
fun Context.getLocaleTag(): String =
    ConfigurationCompat.getLocales(resources.configuration).let { localeList ->
        if (localeList.isEmpty) "en" else localeList.get(0).toString()
    }

fun getDeviceModel(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    // The check is case-sensitive. For example, manufacturer "Google" and model "Pixel 7" give
    // "Google Pixel 7", while a model that already contains the manufacturer text is returned
    // unchanged.
    if (model.contains(manufacturer)) return model
    return "$manufacturer $model"
}

fun getOsVersion(): String = Build.VERSION.RELEASE

fun Context.getTotalRam(): String {
    val memoryInfo = ActivityManager.MemoryInfo()
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    activityManager.getMemoryInfo(memoryInfo)
    return formatMemory(memoryInfo.totalMem.toDouble())
}

fun getTotalStorage(): String {
    // Measures the partition holding the app data directory, not external storage.
    val stat = StatFs(android.os.Environment.getDataDirectory().path)
    val totalBytes = stat.totalBytes
    return formatMemory(totalBytes.toDouble())
}

/**
 * Checks run in a fixed order, and the first match wins. ChromeOS, then a hinge sensor, then TV
 * mode, then a large or xlarge screen layout, and otherwise PHONE. A Chromebook with a large
 * screen is therefore never reported as a tablet.
 */
fun Context.getDeviceType(): DeviceType {
    val pm = packageManager

    //  Check ChromeOS (ARC runtime)
    if (pm.isChromeOs()) return DeviceType.CHROMEBOOK
    //  Check Foldable (via hinge angle sensor)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
        pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)
    ) return DeviceType.FOLDABLE
    //  Check TV
    val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as android.app.UiModeManager
    // FEATURE_SENSOR_HINGE_ANGLE exists only from API 30, so the SDK check above must stay before
    // the feature lookup.
    if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
        return DeviceType.TV
    }
    //  Check Tablet (large or xlarge screen layout)
    val isTablet = (resources.configuration.screenLayout
            and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) == android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ||
            (resources.configuration.screenLayout
                    and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) == android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE

    return if (isTablet) DeviceType.TAB else DeviceType.PHONE
}

fun Context.getOrientation(): Orientation {
    // Any orientation that is not portrait, including undefined, is reported as LANDSCAPE.
    return if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) Orientation.PORTRAIT else Orientation.LANDSCAPE
}

fun Context.getDisplayMetrics(): DisplayMetrics = resources.displayMetrics

/**
 * Only mobile connections are classified, by their radio subtype into 2G, 3G, 4G or 5G. Wi-Fi,
 * other transports, no connection, or any exception leave "Unknown".
 */
fun Context.getNetworkType(): String {
    var result = "Unknown"
    try {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            when (networkInfo.type) {
                ConnectivityManager.TYPE_MOBILE -> result =
                    when (networkInfo.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_IDEN -> "2G"

                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_UMTS -> "3G"

                        // IWLAN is grouped with LTE here, so it reports 4G.
                        TelephonyManager.NETWORK_TYPE_LTE,
                        TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"
                        TelephonyManager.NETWORK_TYPE_NR -> "5G"
                        else -> "Unknown"
                    }
            }
        }
    } catch (_: Exception) {
    }
    return result
}

//  network info
fun Context.getNetworkOperatorName(): String {
    val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // A null operator name becomes an empty string. Otherwise surrounding whitespace is trimmed.
    return telephonyManager.networkOperatorName?.trim() ?: ""
}

fun Context.isNetworkConnected(): Boolean {
    return try {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo

        (networkInfo != null && networkInfo.isConnected)
    } catch (_: Exception) {
        // Any exception, such as a missing network-state permission, is treated as not connected.
        false
    }
}

/**
 * Returns -1 when no network is connected, and 0 for every connected type and whenever an
 * exception occurs.
 */
fun Context.getConnectivityStatus(): Int {
    return try {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            when (networkInfo.type) {
                ConnectivityManager.TYPE_MOBILE -> 0
                ConnectivityManager.TYPE_WIFI -> 0
                else -> 0
            }
        } else -1
    } catch (_: Exception) {
        0
    }
}

//  encryption / decryption / jwt
fun Context.buildCompressedJwt(payLoad: String): String {
    val bytesOut = ByteArrayOutputStream()
    // use closes the GZIP stream before bytesOut is read. Closing writes the gzip trailer, so
    // reading earlier would give a truncated stream.
    GZIPOutputStream(bytesOut).use { gos ->
        gos.write(payLoad.toByteArray())
    }
    // Builds the signing input as base64url(header) + "." + base64url(gzip(payload)). It then
    // appends the HMAC of that exact string as a third dot-separated segment.
    return (base64UrlEncode(
        "{\"typ\":\"JWT\",\"alg\":\"HS256\"}".encodeToByteArray()
    ) + "." + base64UrlEncode(bytesOut.toByteArray())).let {
        val mac = hmacSha256(it)
        it + "." + base64UrlEncode(mac)
    }
}

private fun base64UrlEncode(input: ByteArray): String {
    // URL_SAFE swaps + and / for - and _. NO_PADDING drops the '=' characters, and NO_WRAP avoids
    // line breaks, matching the base64url form used in JWT segments.
    return Base64.encodeToString(input, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}

@Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
fun Context.hmacSha256(payLoad: String): ByteArray {
    val mac = Mac.getInstance("HmacSHA256")
    // The key is the raw bytes of getSecret(). A new Mac is created on each call, so calls do not
    // share state.
    mac.init(SecretKeySpec(getSecret().toByteArray(), "HmacSHA256"))
    return mac.doFinal(payLoad.toByteArray())
}

fun Context.signJwt(payLoad: String): String {
    // jjwt's hmacShaKeyFor throws WeakKeyException when the secret is shorter than 32 bytes, which
    // HS256 requires.
    val key: SecretKey = Keys.hmacShaKeyFor(getSecret().toByteArray())
    // The payload is carried as the subject claim rather than as a JSON body. Unlike
    // buildCompressedJwt, it is not compressed.
    val claims = Jwts.builder()
        .setSubject(payLoad)
        .setIssuer("zennonix")
        .signWith(key, SignatureAlgorithm.HS256)
        .compact()

    return claims
}

@Throws(
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    InvalidKeySpecException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
/**
 * The app key must be Base64 text of an X.509 SubjectPublicKeyInfo RSA key. OAEP caps the
 * plaintext at a size below the key length, and longer input makes doFinal throw
 * IllegalBlockSizeException.
 */
fun Context.encryptRsa(plainText: String): String {
    val textToByte = plainText.toByteArray(Charsets.UTF_8)

    val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
    val publicKey = KeyFactory.getInstance("RSA")
        .generatePublic(X509EncodedKeySpec(Base64.decode(getAppKey(), Base64.DEFAULT)))
    cipher.init(Cipher.ENCRYPT_MODE, publicKey)

    val encryptedBytes = cipher.doFinal(textToByte)
    // The output is URL-safe and unwrapped but keeps '=' padding. decryptRsa decodes it with the
    // same flags.
    return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP or Base64.URL_SAFE)
}

/**
 * Uses the same cipher transformation and app-key parsing as encryptRsa. Any failure in decoding,
 * key parsing or the cipher is printed and turned into null.
 */
fun Context.decryptRsa(encryptedText: String): String? {
    try {
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")

        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(
            X509EncodedKeySpec(
                Base64.decode(
                    getAppKey(),
                    Base64.DEFAULT
                )
            )
        )
        cipher.init(Cipher.DECRYPT_MODE, publicKey)

        val encryptedBytes = Base64.decode(
            encryptedText,
            Base64.NO_WRAP or Base64.URL_SAFE
        )
        val decryptedBytes = cipher.doFinal(encryptedBytes)

        // Kotlin's String(ByteArray) decodes as UTF-8, mirroring the UTF-8 encoding in encryptRsa.
        return String(decryptedBytes)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

private fun PackageManager.isChromeOs(): Boolean {
    // Either ARC feature flag is enough to report ChromeOS.
    return hasSystemFeature("org.chromium.arc") ||
            hasSystemFeature("org.chromium.arc.device_management")
}

// safe DB call
internal suspend fun <T> safeDbCall(
    zennonixDB: ZennonixDatabase,
    block: suspend ZennonixDB.() -> T
): T? {
    // getInstance() runs inside the try, so a failure to open the database also yields null. Other
    // exception types propagate to the caller, and a block that returns null cannot be told apart
    // from a caught failure.
    return try {
        block(zennonixDB.getInstance())
    } catch (e: SQLiteCantOpenDatabaseException) {
        null
    } catch (e: IllegalStateException) {
        null
    }
}

/**
 * Copies from the first argument into the second, with one editor and an async apply per entry.
 * Sets keep only their String members, and value types not listed in the when are skipped.
 */
private fun copyPreferences(encrypted: SharedPreferences, decrypted: SharedPreferences) {
    val allEntries = encrypted.all
    for ((key, value) in allEntries) {
        when (value) {
            is String -> decrypted.edit().putString(key, value).apply()
            is Int -> decrypted.edit().putInt(key, value).apply()
            is Boolean -> decrypted.edit().putBoolean(key, value).apply()
            is Long -> decrypted.edit().putLong(key, value).apply()
            is Float -> decrypted.edit().putFloat(key, value).apply()
            is Set<*> -> decrypted.edit().putStringSet(key, value.filterIsInstance<String>().toSet()).apply()
            null -> decrypted.edit().putString(key, null).apply()
        }
    }
}

fun Context.getEncryptedPreferences(fileName: String): SharedPreferences {
    // When the flag is on, entries in the plain file are moved into a separate "-enc" file
    // encrypted with a Keystore master key. The plain file is cleared only after the copy, and
    // each call moves whatever the plain file holds at that moment.
    if (FeatureFlags.useEncryptedPreferences()) {
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        val encryptedSharedPreferences = EncryptedSharedPreferences.create(
            "$fileName-enc",
            masterKeyAlias,
            this,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        val oldPreferences = getSharedPreferences(fileName, Context.MODE_PRIVATE)
        copyPreferences(oldPreferences, encryptedSharedPreferences)
        oldPreferences.edit().clear().apply()
        return encryptedSharedPreferences
    } else
        return getSharedPreferences(fileName, Context.MODE_PRIVATE)
}

/**
 * Picks the largest 1024-based unit whose value is at least 1. It formats with at most two
 * decimals and a dot separator, dropping trailing zeros. For example, 3221225472 bytes is 3 GB and
 * prints "3 GB", while 1536 bytes prints "1.5 KB".
 */
private fun formatMemory(memValue: Double): String {
    val dec = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
    val kb = memValue / 1024
    val mb = memValue / 1024.0.pow(2.0)
    val gb = memValue / 1024.0.pow(3.0)
    val tb = memValue / 1024.0.pow(4.0)
    return when {
        tb >= 1 -> "${dec.format(tb)} TB"
        gb >= 1 -> "${dec.format(gb)} GB"
        mb >= 1 -> "${dec.format(mb)} MB"
        kb >= 1 -> "${dec.format(kb)} KB"
        else -> "${dec.format(memValue)} B"
    }
}
