package com.zoho.zennonix.appupdates

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.core.ZennonixModule
import app.ids.UpdateData
import app.zennonix.ZennonixLogger
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.zoho.zennonix.analytics.AnalyticsModuleImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * In-app updates: when the server's module settings offer an update the user has not ignored or
 * put off, the screen that asks shows the update prompt; Update goes through Play's in-app update
 * when the app came from Play, else to the store page.
 */
object ZennonixAppUpdates {
    /** The same object, for callers that name it instance. */
    @JvmField
    val instance = this

    /** The live settings are observed on the main thread. */
    val dispatcher: CoroutineDispatcher = Dispatchers.Main

    private const val PLAY_UPDATE_REQUEST_CODE = 1503
    private const val IGNORED_UPDATE_KEY = "ignored_update_id"
    private const val REMIND_LATER_KEY = "remind_later_session"

    /** Answers to the update prompt, as sent with the session. */
    enum class UpdateAction(val value: Int) {
        UPDATE_CLICKED(1),
        REMIND_LATER_CLICKED(2),
        IGNORE_CLICKED(3),
    }

    fun parseUpdateData(json: JSONObject): UpdateData = UpdateData.fromJson(json)

    /** Shows the update prompt over the activity when an update is offered. */
    @JvmStatic
    fun checkAndShowVersionAlert(activity: Activity) {
        val host = activity as? FragmentActivity ?: return
        host.lifecycleScope.launch {
            val updateData = runCatching { AppUpdateModuleImpl.awaitUpdateData() }.getOrNull() ?: return@launch
            val preferences = AppUpdateModuleImpl.getPreferences()
            if (preferences.getString(IGNORED_UPDATE_KEY, null) == updateData.id && updateData.updateType == "1") return@launch
            if (preferences.getInt(REMIND_LATER_KEY, -1) == ZennonixModule.sessionCount && updateData.updateType != "3") return@launch
            if (host.isFinishing || host.supportFragmentManager.isStateSaved) return@launch
            AppUpdateModuleImpl.setUpdateData(updateData)
            UpdateDialogFragment().apply {
                arguments = Bundle().apply { putParcelable("updateData", updateData) }
            }.show(host.supportFragmentManager, "zennonixUpdateDialog")
        }
    }

    /** The result of Play's update flow; a declined immediate update is only logged. */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == PLAY_UPDATE_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            ZennonixLogger.logDebug("ZennonixAppUpdates - update flow ended with result $resultCode")
        }
    }

    fun startUpdate(activity: Activity, updateData: UpdateData) {
        val fromPlay = AppUpdateModuleImpl.getInstallerPackage() == "com.android.vending" &&
            AppUpdateModuleImpl.isPlayServicesAvailable(activity)
        if (!fromPlay) {
            openStorePage(activity)
            return
        }
        val manager = AppUpdateModuleImpl.getUpdateManager()
        val type = if (updateData.updateType == "3") AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
        manager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(type)) {
                manager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(type), PLAY_UPDATE_REQUEST_CODE)
            } else {
                openStorePage(activity)
            }
        }.addOnFailureListener { openStorePage(activity) }
    }

    private fun openStorePage(activity: Activity) {
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
    }

    /** The update is not offered again (prompts of type "1"). */
    fun ignoreUpdate() {
        val updateId = AppUpdateModuleImpl.getUpdateData()?.id
        AppUpdateModuleImpl.getPreferences().edit().putString(IGNORED_UPDATE_KEY, updateId).apply()
    }

    /** The prompt waits for the next session. */
    fun remindLater() {
        AppUpdateModuleImpl.getPreferences().edit()
            .putInt(REMIND_LATER_KEY, ZennonixModule.sessionCount).apply()
    }

    fun trackAction(updateId: String, action: UpdateAction) {
        AppUpdateModuleImpl.reportUpdateStats(updateId, action)
    }

    /** Sends the session's answers at once. */
    fun flush() {
        CoroutineScope(Dispatchers.IO).launch { AnalyticsModuleImpl.flushEngagements() }
    }
}
