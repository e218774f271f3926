/*
 * Implements AppUpdateModule as a single object built on ZennonixModule. Preferences and the Play
 * Core update manager are created lazily, and the current UpdateData lives only in a field. Stats
 * go out as Contact records inserted into engagementManager. The await functions suspend until
 * configLiveData delivers one value, then drop their observer. awaitUpdateData turns that JSON
 * into UpdateData only when it flags an update.
 */
package com.zoho.zennonix.appupdates

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.core.ZennonixModule
import app.core.DeviceInfo
import app.ids.Contact
import app.ids.UpdateData
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal object AppUpdateModuleImpl : ZennonixModule(), AppUpdateModule {
    /**
     * Opened on the first getPreferences call, not when the object is initialised.
     */
    private val updatePreferences: SharedPreferences by lazy {
        AppUpdateModuleImpl.getPrefs("zennonixAppUpdateFileName")
    }


    private var updateData : UpdateData? = null


    /**
     * Created on the first getUpdateManager call; the same instance is returned each time after
     * that.
     */
    private val  appUpdateManager : AppUpdateManager by lazy {  AppUpdateManagerFactory.create(context)  }

    override fun getPreferences(): SharedPreferences {
        return updatePreferences
    }

    /**
     * This is also the type passed to fetchConfig in awaitUpdateJsonForType.
     */
    override val moduleType: ModuleType
        get() = ModuleType.IN_APP_UPDATE

    override fun onStarted() {}

    /**
     * This and the next two listener properties are typed Nothing? and always return null.
     */
    override val stateListener: Nothing?
        get() = null




    override val lifecycleListener: Nothing?
        get() = null

    override val fragmentListener: Nothing?
        get() = null

    override fun getUpdateLiveData(): LiveData<JSONObject?> {
        return configLiveData
    }

    /**
     * Each call builds a Contact from the action's value, the session start time, the current time
     * and updateId. It adds the network status and type, then inserts the Contact.
     */
    override fun reportUpdateStats(updateId: String, action: ZennonixAppUpdates.UpdateAction) {
        val helper = accessor
        val contact =
            Contact(
                action.value,
                helper.sessionStartTime,
                DeviceInfo.currentTimeMillis(),
                updateId
            )
        contact.setNetworkStatus(helper.networkStatus)
        contact.setNetworkType(helper.networkType)
        engagementManager.insert(contact)
    }

    override fun getSdkVersion(): Int {

        return Build.VERSION.SDK_INT
    }


    /**
     * API 30 (R) and above reads the install source info, and older versions use
     * getInstallerPackageName. Either may return null when no installer is recorded, as with adb
     * installs.
     */
    override fun getInstallerPackage() : String? {

        return   when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->{
                context.packageManager
                    .getInstallSourceInfo(context.packageName)
                    .installingPackageName
            }
            else -> {
                context.packageManager
                    .getInstallerPackageName(context.packageName)
            }
        }
    }

    override fun setUpdateData(updateData: UpdateData?) {
       this.updateData = updateData
    }

    override fun getUpdateData(): UpdateData? {
       return this.updateData;
    }

    override fun getAppVersionName(): String {
          return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "";
    }

    override fun isPlayServicesAvailable(context: Context): Boolean {
      // a result of 0 means Google Play services is available
      return  GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0
    }

    override fun getUpdateManager(): AppUpdateManager {
      return  appUpdateManager;
    }




    suspend fun awaitUpdateData(): UpdateData? {
        return awaitUpdate(getUpdateLiveData())
    }

    suspend fun awaitUpdateJson(): JSONObject? {
        return awaitJson(getUpdateLiveData())
    }

    suspend fun awaitUpdateJsonForType(): JSONObject? {
        return fetchConfig(moduleType)
    }

    /**
     * observeForever delivers the current value at once if one is set, otherwise the next
     * emission. JSON with hasupdate true is parsed into UpdateData. A false flag, a missing key
     * (optBoolean gives false) or a null emission each resume with null.
     */
    private suspend fun awaitUpdate(updateLiveData: LiveData<JSONObject?>) : UpdateData? {
        return  withContext(ZennonixAppUpdates.instance.dispatcher){
            suspendCancellableCoroutine { continuation ->
                val awaitObserver = object : Observer<JSONObject?> {
                    override fun onChanged(data: JSONObject?) {
                        data?.let {
                            val hasupdate = it.optBoolean("hasupdate")
                            if (hasupdate) continuation.resume(ZennonixAppUpdates.instance.parseUpdateData(data)) else continuation.resume(null)
                        }?:run { continuation.resume(null) }
                        // Removing the observer after the first value stops a later emission from
                        // resuming the continuation a second time.
                        updateLiveData.removeObserver(this)
                    }
                }
                updateLiveData.observeForever(awaitObserver)
                // If the caller is cancelled first, the observer is detached so it is not left on
                // the LiveData.
                continuation.invokeOnCancellation {
                    updateLiveData.removeObserver(awaitObserver)
                }

            }
        }
    }


    /**
     * Waits the same way as awaitUpdate, but resumes with the raw JSON, null included, without
     * checking hasupdate.
     */
    private suspend fun awaitJson(updateLiveData: LiveData<JSONObject?>): JSONObject?  {
        return withContext(ZennonixAppUpdates.instance.dispatcher){
            suspendCancellableCoroutine { continuation ->
                val awaitObserver = object : Observer<JSONObject?> {
                    override fun onChanged(data: JSONObject?) {
                        continuation.resume(data)
                        updateLiveData.removeObserver(this)
                    }
                }
                updateLiveData.observeForever(awaitObserver)
                continuation.invokeOnCancellation {
                    updateLiveData.removeObserver(awaitObserver)
                }
            }
        }
    }
}
