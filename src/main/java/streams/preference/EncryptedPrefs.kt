/*
 * Keeps the app's session and settings values in one encrypted preference store, behind a
 * singleton that Java and Kotlin callers share. init builds the store once from the application
 * context and must run before any other member that touches prefs. Every one of those except
 * getRevampConfig dereferences prefs with !!, so they throw while it is still null. Setters write
 * through an editor and apply, so reads see the values at once while the disk write happens in the
 * background; clearAll and clear use commit instead. A few keys are built from string resources,
 * which is why the context is kept as well.
 */
package streams.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.zoho.mail.streams.R
import org.json.JSONObject

object EncryptedPrefs {

    private val SCOPES = "aaaserver.profile.READ," +
            "zohocontacts.userphoto.READ," +
            "zohocontacts.contactapi.READ," +
            "JProxy.jmobileapi.READ," +
            "JProxy.jmobileapi.WRITE," +
            "JProxy.jmobileapi.ALL," +
            "VirtualOffice.posts.READ," +
            "VirtualOffice.streams.READ," +
            "VirtualOffice.notify.CREATE," +
            "VirtualOffice.notify.READ," +
            "VirtualOffice.notify.UPDATE," +
            "VirtualOffice.posts.UPDATE," +
            "VirtualOffice.posts.CREATE," +
            "ZohoCalendar.freebusy.READ," +
            "ZohoCalendar.event.ALL," +
            "VirtualOffice.streams.CREATE," +
            "VirtualOffice.streams.UPDATE," +
            "VirtualOffice.streams.DELETE," +
            "VirtualOffice.notes.READ," +
            "VirtualOffice.notes.CREATE," +
            "VirtualOffice.notes.UPDATE," +
            "VirtualOffice.notes.DELETE," +
            "VirtualOffice.settings.READ," +
            "VirtualOffice.attachments.READ," +
            "VirtualOffice.links.ALL," +
            "VirtualOffice.comments.CREATE," +
            "VirtualOffice.comments.READ," +
            "VirtualOffice.comments.DELETE," +
            "VirtualOffice.comments.UPDATE," +
            "VirtualOffice.posts.DELETE," +
            "VirtualOffice.posts.ALL," +
            "VirtualOffice.messages.READ," +
            "VirtualOffice.messages.UPDATE," +
            "VirtualOffice.messages.CREATE," +
            "VirtualOffice.messages.DELETE," +
            "VirtualOffice.mobile.CREATE," +
            "VirtualOffice.tags.ALL," +
            "VirtualOffice.tasks.READ," +
            "VirtualOffice.tasks.CREATE," +
            "VirtualOffice.tasks.UPDATE," +
            "VirtualOffice.tasks.DELETE," +
            "VirtualOffice.tasks.ALL," +
            "ZohoPeople.AllPeopleAPIs.ALL," +
            "VirtualOffice.accounts.ALL"


    /** The Java callers reach the singleton as EncryptedPrefs.instance. */
    @JvmField
    val instance = this

    /**
     * Null until init runs, then the single store that every read and write in this object goes
     * through.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Set only by init; needed by the members whose keys come from string resources, which throw
     * if it is still null.
     */
    private var appContext : Context? = null

    /**
     * Name of the backing preference file; changing it makes init open a different, empty store,
     * so values saved under the old name would no longer be read.
     */
    private val PREFS_NAME = "Zoho_Streams_Encrypted"

    private val TAG = EncryptedPrefs::class.java.name

    private val loggedInKey = "isLoggedIn"
    private val loggedInFlagKey = "isLoggedIn"
    private val prefixNeededKey = "isPrefixNeeded"
    private val dclBodyKey = "dclBody"

    /**
     * Reads the flag setDevicePermission stores; false when it was never set.
     */
    val devicePermission: Boolean
        get() {
            val sp = prefs!!.edit()
            return prefs!!.getBoolean("device_permission", false)
        }

    /**
     * Wipes the store through clearSession(false), which restores no user fields, then commits
     * another full clear; both clears finish synchronously before this returns.
     */
    fun clear() {
        clearSession(false)
        prefs!!.edit().clear().commit()
    }

    /**
     * Stores the three identity fields in one editor so they are applied together; under Android's
     * SharedPreferences rules a null argument removes that key instead of storing a value.
     */
    fun saveUserInfo(
        zuid: String?,
        emailId: String?,
        fullName: String?
    ) {
        val editor = prefs!!.edit()
        editor.putString("zuid", zuid)
        editor.putString("emailId", emailId)
        editor.putString("fullName", fullName)
        editor.apply()
    }

    fun saveAccountId(accountId: String?) {
        prefs!!.edit().putString("accountId", accountId).apply()
        prefs!!.edit().apply()
    }

    fun setBoolean(key: String?, value: Boolean) {
        val editor = prefs!!.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Saves the normalized pattern, not the raw input, so for example "dd/MM/yy" is stored as
     * "dd/MM/yyyy".
     */
    fun setDateFormat(dateFormat: String) {
        val editor = prefs!!.edit()
        editor.putString("DATE_FORMAT", normalizeDateFormat(dateFormat))
        editor.apply()
    }

    /**
     * The !! makes a null argument throw before anything is written; setNotificationStatus behaves
     * the same way.
     */
    fun setDeeplinkActive(value: Boolean?) {
        val editor = prefs!!.edit()
        editor.putBoolean("deeplink_active", value!!)
        editor.apply()
    }

    fun saveJson(key: String?, list: JSONObject) {
        val editor = prefs!!.edit()
        editor.putString(key, list.toString())
        editor.apply()
    }

    fun setGroupsOrder(value: String?) {
        val editor = prefs!!.edit()
        editor.putString("groups_order", value)
        editor.apply()
    }

    fun setGroupsOrderBookmark(value: String?) {
        val editor = prefs!!.edit()
        editor.putString("groups_order_bookmark", value)
        editor.apply()
    }

    fun setGroupsOrderNote(value: String?) {
        val editor = prefs!!.edit()
        editor.putString("groups_order_note", value)
        editor.apply()
    }

    fun setGroupsOrderTask(value: String?) {
        val editor = prefs!!.edit()
        editor.putString("groups_order_task", value)
        editor.apply()
    }

    fun setFirstAccessPermission(value: Boolean) {
        val editor = prefs!!.edit()
        // The key text comes from a string resource and must match the one isFirstAccessPermission
        // reads; both need init to have set appContext.
        editor.putBoolean(appContext!!.getString(R.string.is_first_access_permission), value)
        editor.apply()
    }

    fun putString(key: String?, value: String?) {
        val editor = prefs!!.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun saveNoteCategory(group: String?, value: String?) {
        val editor = prefs!!.edit()
        // The key is the resource pattern formatted with the group, built the same way
        // getNoteCategoryForGroup builds it, so each group gets its own entry; changing either
        // side alone loses saved categories.
        editor.putString(String.format(appContext!!.getString(R.string.notes_cat_with_group),group), value);
        editor.apply()
    }

    fun setNotificationStatus(value: Boolean?) {
        val editor = prefs!!.edit()
        editor.putBoolean("notification_status", value!!)
        editor.apply()
    }

    fun setOnBoarding(value: Boolean) {
        val editor = prefs!!.edit()
        editor.putBoolean("on_boarding", value)
        editor.apply()
    }

    fun setDevicePermission(value: Boolean) {
        val editor = prefs!!.edit()
        editor.putBoolean("device_permission", value)
        editor.apply()
    }

    fun setResumeTime(value: String?) {
        prefs!!.edit().putString("resumeTime", value).apply()
        prefs!!.edit().apply()
    }

    fun setRevampConfig(value: String?) {
        val editor = prefs!!.edit()
        editor.putString("REVAMP_CONFIG", value)
        editor.apply()
    }

    fun setStreamsNavState(value: String?) {

        val editor = prefs!!.edit()
        editor.putString("streams_nav_state", value)
        editor.apply()
    }

    fun setThreshold(value: Int) {
        prefs!!.edit().putInt("threshold", value).apply()
        prefs!!.edit().apply()
    }

    fun setZanyatics(value: Boolean) {
        val editor = prefs!!.edit()
        editor.putBoolean("zanyatics", value)
        editor.apply()
    }

    /**
     * When clearUser is true, the zuid, email and full name survive the wipe: they are read first,
     * everything is cleared synchronously, then they are written back. With false, nothing is
     * kept.
     */
    fun clearSession(clearUser: Boolean) {
        val zuid: String? = getZuid()
        val email: String? = getEmailId()
        val fullName: String? = getFullName()
        // Must run after the three reads above, because commit empties the store before returning.
        clearAll()
        if (clearUser) saveUserInfo(zuid, email, fullName)
    }

    /**
     * commit writes synchronously, so the store is empty as soon as this returns; its boolean
     * result is ignored.
     */
    fun clearAll() {
        val editor = prefs!!.edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Maps "dd/MM/yy" and "dd/MM/yyyy" to "dd/MM/yyyy" and every other input to "MM/dd/yyyy"; for
     * example "yyyy-MM-dd" becomes "MM/dd/yyyy".
     */
    fun normalizeDateFormat(dateFormat: String): String {
        return when (dateFormat) {
            "dd/MM/yy" -> "dd/MM/yyyy"
            "dd/MM/yyyy" -> "dd/MM/yyyy"
            else -> "MM/dd/yyyy"
        }
    }

    interface ResultCallback {
        fun onResult(result: String)
    }

    fun getAccountId(): String? {
        return prefs!!.getString("accountId", null)
    }

    /**
     * Generic reader for flags written by setBoolean; a missing key gives false.
     */
    fun getBooleanValue(key: String?): Boolean {
        return prefs!!.getBoolean(key, false)
    }

    val isDeeplinkActive: Boolean
        get() {
            // Unlike the other flags here, an unset deeplink flag reads as true.
            return prefs!!.getBoolean("deeplink_active", true)
        }

    fun getFullName(): String? {
        return prefs!!.getString("fullName", null)
    }

    fun getStringValue(key: String?): String? {
        return prefs!!.getString(key, null)
    }

    fun getGroupsOrder(): String? {
        val sp = prefs!!.edit()
        val value: String? = prefs!!.getString("groups_order", null)
        sp.apply()
        return value
    }

    fun getGroupsOrderBookmark(): String? {
        val sp = prefs!!.edit()
        val value: String? = prefs!!.getString("groups_order_bookmark", null)
        sp.apply()
        return value
    }

    fun getGroupsOrderNote(): String? {
        val sp = prefs!!.edit()
        val value: String? = prefs!!.getString("groups_order_note", null)
        sp.apply()
        return value
    }

    fun getGroupsOrderTask(): String? {
        val sp = prefs!!.edit()
        val value: String? = prefs!!.getString("groups_order_task", null)
        sp.apply()
        return value
    }


    /**
     * Does nothing once prefs exists, so repeated calls keep the first context and store. Builds
     * or loads an AES256-GCM master key in the Android keystore, then opens the named file. Key
     * names use AES256-SIV, which is deterministic, so the same name always maps to the same
     * stored entry; values use AES256-GCM.
     */
    fun init(applicationContext: Context) {
        if (prefs == null) {
            appContext = applicationContext
            val masterKey = MasterKey.Builder(applicationContext)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            prefs = EncryptedSharedPreferences.create(
                applicationContext,
                PREFS_NAME, masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    }

    fun readString(key: String?): String? {
        val editor = prefs!!.edit()
        val value: String? = prefs!!.getString(key, null)
        editor.apply()
        return value
    }

    /**
     * Reads the entry saveNoteCategory wrote for this group; null when none was saved.
     */
    fun getNoteCategoryForGroup(group: String?): String? {
        return prefs!!.getString(String.format(appContext!!.getString(R.string.notes_cat_with_group), group), null);
    }

    /**
     * Returns false when the flag was never set; this body never yields null despite the nullable
     * return type.
     */
    fun getNotificationStatus(): Boolean? {
        val sp = prefs!!.edit()
        val x: Boolean = prefs!!.getBoolean("notification_status", false)
        sp.apply()
        return x
    }

    fun isOnBoarding(): Boolean {
        return prefs!!.getBoolean("on_boarding", false)
    }

    /**
     * The default when nothing is saved matches normalizeDateFormat's fallback, "MM/dd/yyyy".
     */
    fun getDateFormat(): String? {
        return prefs!!.getString("DATE_FORMAT", "MM/dd/yyyy")
    }

    fun getResumeTime(): String? {
        return prefs!!.getString("resumeTime", null)
    }

    fun getRevampConfig(): String? {
        // The only read that uses a safe call: it returns null if init has not run, and an empty
        // string if the key is unset.
        return prefs?.getString("REVAMP_CONFIG", "")
    }

    fun getStreamsNavState(): String? {
        val sp = prefs!!.edit()
        val value: String? = prefs!!.getString("streams_nav_state", null)
        sp.apply()
        return value
    }

    fun getThreshold(): Int {
        // Returns 0 when no threshold has been saved.
        return prefs!!.getInt("threshold", 0)
    }

    fun getEmailId(): String? {
        return prefs!!.getString("emailId", null)
    }

    fun isZanyatics(): Boolean {
        return prefs!!.getBoolean("zanyatics", false)
    }

    fun getZuid(): String? {
        return prefs!!.getString("zuid", null)
    }

    fun isFirstAccessPermission(): Boolean {
     // Reads the key setFirstAccessPermission writes; false when unset, and throws if init never
     // set appContext.
     return prefs!!.getBoolean(appContext!!.getString(R.string.is_first_access_permission),false)
    }
}
