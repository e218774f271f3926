/*
 * Supplies the database passphrase. The passphrase is a random 256-bit AES key, Base64-encoded
 * without line breaks. It is created on the first call and kept in the given preferences, so later
 * calls return the same string.
 */
package app.core

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import java.security.SecureRandom
import javax.crypto.KeyGenerator

internal class DbKeyProvider(private val preferences: SharedPreferences) {

    fun getOrCreateKey(): String {
        var key = preferences.getString(KEY_DB, null)
        // If the stored entry is ever lost, a new key is made, and a database encrypted with the
        // old key can no longer be opened with it.
        if (key == null) {
            key = generateKey()
            preferences.edit {
                putString(KEY_DB, key)
            }
        }
        return key
    }

    @SuppressLint("GetInstance")
    private fun generateKey(): String {
        val securerandom = SecureRandom.getInstanceStrong()
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator.init(256, securerandom)
        val key = keyGenerator.generateKey()
        val encodedKey =
            Base64.encodeToString(key.encoded, Base64.NO_WRAP)
        return encodedKey
    }

    companion object {
        private const val KEY_DB = "key"
    }

}
