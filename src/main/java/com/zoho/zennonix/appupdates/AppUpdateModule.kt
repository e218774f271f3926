/*
 * Declares what the in-app update flow needs from its host: version and installer lookups, a
 * preferences store, a LiveData feed of update config JSON, and stats reporting. It also covers
 * Play services and update-manager access, plus a get/set slot for the current UpdateData.
 */
package com.zoho.zennonix.appupdates

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import app.ids.UpdateData
import org.json.JSONObject

internal interface AppUpdateModule  {

    fun getSdkVersion(): Int

    fun getAppVersionName(): String

    fun getPreferences(): SharedPreferences

    fun getUpdateLiveData(): LiveData<JSONObject?>

    fun reportUpdateStats(updateId: String, action: ZennonixAppUpdates.UpdateAction)

    fun setUpdateData(updateData: UpdateData?)

    fun getUpdateData(): UpdateData?

    fun isPlayServicesAvailable(context: Context): Boolean

    fun getUpdateManager(): com.google.android.play.core.appupdate.AppUpdateManager

    fun getInstallerPackage(): String?

}
