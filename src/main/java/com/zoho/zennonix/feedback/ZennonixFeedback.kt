/*
 * Singleton feedback module that opens the feedback and image-annotation screens, captures
 * screenshots, keeps shake settings and submits reports. In sendFeedback, optional diagnostics and
 * log text and a JSON metadata object are built on the caller's thread. An IO coroutine then hands
 * them to feedbackManager, stores the returned row id in feedbackRowId and enqueues a WorkManager
 * job for that row. If WorkManager cannot be reached, SendFeedbackForegroundService may be started
 * instead. The shake toggles and the state listener take effect only while enabled is true, and
 * the shake flag is persisted in the "feedback_settings" preferences.
 */
package com.zoho.zennonix.feedback

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.zennonix.ZennonixLogger
import app.core.ZennonixModule
import app.core.DeviceInfo
import app.feedback.FeedbackScheduler
import diagnostics.AccountManager2
import app.feedback2.DiagnosticsStore
import com.zoho.zennonix.feedback.ui.ZennonixFeedbackActivity
import com.zoho.zennonix.feedback.ui.ZennonixImageAnnotationActivity
import zennonix.listeners.ActivityLifecycleListener
import shake.ShakeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

public object ZennonixFeedback : ZennonixModule() {
    /**
     * enqueueWork stores the row id under this key in the worker's input data.
     */
    internal val feedbackRowIdKey = "feedbackRowId"
    internal var defaultSource = AccountManager2.DEFAULT_SOURCE

    /**
     * Used to enable or disable the logs addon in the in-app feedback screen.*/
    @JvmStatic
    public var logsEnabled: Boolean = true
        private set

    /**
     * Used to enable or disable the diagnostics addon in the in-app feedback screen.
     */
    @JvmStatic
    public var diagnosticsEnabled: Boolean = true
        private set

    /**
     * Stays -1 until the first sendFeedback coroutine finishes, and each later send overwrites it,
     * so FeedbackReceiver's DELETE targets only the latest report.
     */
    internal var feedbackRowId: Int = -1

    /**
     * If enabled, feedback window will open when device is shaken.
     */
    @JvmStatic
    public var isShakeEnabled: Boolean = false
        private set

    private var activityCallback: ((Activity) -> Unit)? = null
    private var booleanCallback: ((Boolean) -> Unit)? = null
    private var completionCallback: (()->Unit)? = null

    @JvmStatic
    public var isFeedbackActive: Boolean = false
        internal set

    internal var forceForeground = false
    internal var enabled: Boolean = true
    /**
     * These defaults equal the default arguments of setShakeConfig.
     */
    internal var shakeSensitivity: Float = 1.5F
    internal var shakeCount = 3

    public fun openFeedback(activity: Activity) {
        // The source is "0" and the type is "1", both passed as strings.
        startFeedbackActivity(activity, "0")
    }

    public fun openImageAnnotation(activity: Activity, imageUri: Uri, fileName: String) {
        val intent = Intent(activity, ZennonixImageAnnotationActivity::class.java)
        intent.data = imageUri
        intent.putExtra("attachmentPosition", -1)
        intent.putExtra("fileName", fileName)
        // This is an empty string when no activity is current.
        val previousScreenName = currentActivity?.localClassName ?: ""
        intent.putExtra("previousScreenName", previousScreenName)
        // Unlike startFeedbackActivity, orientation, source and type are passed here as ints, so
        // the receiving screen must read them with int getters.
        intent.putExtra("orientation", accessor.orientation.value)
        intent.putExtra("source", 1)
        intent.putExtra("type", 0)
        activity.startActivity(intent)
        ZennonixLogger.logDebug("ZennonixFeedback - Open Bug Reporter.")
    }

    /**
     * Orientation is sent as its string form, and the source is passed through unchanged.
     */
    internal fun startFeedbackActivity(activity: Activity, source: String) {
        val intent = Intent(activity, ZennonixFeedbackActivity::class.java)
        val previousScreenName = currentActivity?.localClassName ?: ""
        intent.putExtra("previousScreenName", previousScreenName)
        intent.putExtra("orientation", accessor.orientation.value.toString())
        intent.putExtra("source", source)
        intent.putExtra("type", "1")
        activity.startActivity(intent)
        currentActivity
    }

    /**
     * Captures a screenshot of the given activity's window into the cache directory.
     * If an error occurs, null is returned.
     */
    public fun captureScreenshot(activity: Activity):File? {
        return try {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // The bitmap matches the display size at 4 bytes per pixel, so a 1080x2400 display
            // needs about 10.4 MB.
            val bitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            activity.window.decorView.rootView.draw(canvas)
            // The file name is fixed, so each capture overwrites the previous screenshot.
            val imageFile = File(context.cacheDir,"ZohoZennonixReportBug.png")
            val fout = FileOutputStream(imageFile)
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)
            fout.flush()
            fout.close()
            return imageFile
        } catch (t:Throwable) {
            ZennonixLogger.logError("ZennonixFeedback: \n" + t.stackTraceToString())
            null
        }
    }

    /**
     * Set shakes for enabling feedback.
     * [sensitivity] is to determine the force required to register a shake.
     * [count] is the number of times the device has to be shaken to open feedback window.*/
    @JvmStatic
    @JvmOverloads
    public fun setShakeConfig(sensitivity: Float = 1.5F, count: Int = 3) {
        // Both values are stored as given, without range checks.
        shakeCount = count
        shakeSensitivity = sensitivity
    }

    /**
     * Sets the callback returned by [completionCallbacks].*/
    @JvmStatic
    public fun setCompletionCallback(completionCallback: (() -> Unit)?) {
        // Passing null clears the callback.
        this.completionCallback = completionCallback
    }

    private fun enqueueWork(taskRowId: Int, forceStartForegroundService:Boolean) {
        // The request carries only the row id, not the report content.
        val data = Data.Builder()
        data.putInt(feedbackRowIdKey, taskRowId)
        // The job waits until the network is connected and the battery is not low.
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val workRequest = OneTimeWorkRequest.Builder(SendFeedbackWorker::class.java)
            .setInputData(data.build())
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.MINUTES)
            .build()

        try {
            WorkManager.getInstance(context).enqueue(workRequest)
            ZennonixLogger.logDebug("ZennonixFeedback - Enqueue the WorkManager.")
        } catch (e: IllegalStateException) {
            val logMsg = "ZennonixFeedback:\n" + e.stackTraceToString()
            ZennonixLogger.logError(logMsg)
            if (forceStartForegroundService) {
                val intent = Intent(context, SendFeedbackForegroundService::class.java)
                // ContextCompat falls back to startService on platform versions without
                // startForegroundService.
                ContextCompat.startForegroundService(context, intent)
                ZennonixLogger.logDebug("ZennonixFeedback - Feedback foreground service started.")
            }
        }
    }

    /**
     * To get Preferences
     * */
    internal val preferences: SharedPreferences
        get() = getPrefs("feedback_settings")

    /**
     * To get the type of Feedback Module
     */
    override val moduleType: ZennonixModule.ModuleType
        get() = ZennonixModule.ModuleType.IN_APP_FEEDBACK

    /**
     * Used internally to return the state listener for shake triggered feedback
     */
    override val stateListener: ActivityLifecycleListener?
        get() {
            // When the module is disabled, no listener is returned, so shake detection is not
            // wired into activity lifecycles.
            return if (enabled) ShakeManager.getStateListener() else null
        }

    override val lifecycleListener: Nothing?
        get() = null

    override val fragmentListener: Nothing?
        get() = null


    override fun onStarted() {}

    /**
     * No assignment to activityCallback appears in this object, so this getter returns whatever
     * the private field holds.
     */
    @JvmStatic
    internal val activityCallbacks: ((Activity) -> Unit)?
        get() = activityCallback
    
    @JvmStatic
    internal val booleanCallbacks: ((Boolean) -> Unit)?
        get() = booleanCallback

    /**
     * Returns the completion callback
     */
    @JvmStatic
    internal val completionCallbacks: (() -> Unit)?
        get() = completionCallback

    /**
     * feedbackManager is inherited from ZennonixModule. FeedbackReceiver uses it to cancel
     * uploads.
     */
    internal fun getFeedbackSender(): FeedbackScheduler = feedbackManager

    internal fun getActiveActivity(): Activity? = currentActivity

    /**
     * Disable shake.
     * */
    public fun disableShake() {
        // The persisted flag is written first, then shake detection stops; nothing happens at all
        // while the module is disabled.
        if (enabled) {
            isShakeForFeedbackEnabled = false
            ShakeManager.getInstance().stop()
        }
    }

    /**
     * Enable shake.
     * */
    public fun enableShake() {
        // This mirrors disableShake: the persisted flag is set to true and shake detection starts,
        // but only while enabled is true.
        if (enabled) {
            isShakeForFeedbackEnabled = true
            ShakeManager.getInstance().start()
        }

    }

    /**
     * Checks whether shake for feedback is enabled or not
     */
    val isShakeFeedbackActive: Boolean
        get() {
            // A disabled module always reports false, whatever the stored preference holds.
            return if (enabled) {
                isShakeForFeedbackEnabled
            }else {
                false
            }
        }

    /** Checks whether the shake feedback is enabled by the user or not.*/
    internal var isShakeForFeedbackEnabled: Boolean
        get() = preferences.getBoolean("dontShowShakePopUp", true)
        set(value) {
            with(preferences) {
                edit().putBoolean("dontShowShakePopUp", value).apply()
                // apply updates the in-memory preferences at once, so reading the getter here logs
                // the value just written.
                ZennonixLogger.logDebug("ZennonixFeedback - Updated isShakeForFeedbackEnabled: $isShakeForFeedbackEnabled")
            }
        }

    /** Checks whether the anonymous alert popup should be shown or not.*/
    internal val isAnonymousAlertEnabled: Boolean
        get() = preferences.getBoolean("anonymousAlertPopup", true)

    internal fun sendFeedback(feedbackMessage: String, userId: String? = null, guestMam: String? = null, orientation: String, screenName: String, type: String, source: String, includeLogs: Boolean, includeDiagnostics: Boolean, attachmentsUri:ArrayList<String> = arrayListOf(), isForegroundServiceEnable:Boolean = true) {
        // Each diagnostic's text becomes one line, with "------" appended before the newline when
        // a separator is required; a null result means diagnostics were excluded.
        val diagnostics: StringBuilder? = if (includeDiagnostics) {
            ZennonixLogger.logDebug("ZennonixFeedback - Include Diagnostics was enabled.")
            StringBuilder().apply {
                DiagnosticsStore.getDiagnosticInfo().forEach { diagnostic ->
                    this.append(diagnostic.text)
                    if (diagnostic.isSeparatorRequired) this.append("------")
                    this.append("\n")
                }
            }
        } else null

        // Pending log entries are joined one per line, and null means logs were excluded.
        val logs: StringBuilder? = if (includeLogs) {
            ZennonixLogger.logDebug("ZennonixFeedback - Include Logs was enabled.")
            StringBuilder().apply {
                DiagnosticsStore.getPendingLogs().forEach { logInfo ->
                    this.append(logInfo.text)
                    this.append("\n")
                }
            }
        } else null

        // This counts the included text bodies, from 0 to 2; for example, logs only gives 1.
        val totalLogfiles = (if (logs != null) 1 else 0) + (if (diagnostics != null) 1 else 0)
        var feedInfo = JSONObject().apply {
            put("report", feedbackMessage)
            put("networkstatus", accessor.networkStatus)
            put("networkbandwidth", 0)
            put("orientation", orientation)
            put("battery",accessor.batteryLevel)
            put("edge", accessor.networkType)
            put("ram", accessor.totalRam)
            put("screenname", screenName)
            put("sessionstarttime", accessor.sessionStartTime)
            put("attachmentcount", attachmentsUri.size)
            put("logfilecount", totalLogfiles)
            put("tag", "")
            put("type",type)
            put("source",source)
            // This timestamp records when sendFeedback was called, not when the upload happens.
            put("happendat",DeviceInfo.currentTimeMillis())
        }

        // A new scope is created for each call and is not tied to any lifecycle. If two sends
        // overlap, feedbackRowId ends up holding whichever finishes last.
        CoroutineScope(Dispatchers.IO).launch {
            val taskId = feedbackManager.buildFeedbackReport(feedInfo.toString(), userId, guestMam, logs, diagnostics, attachmentsUri)
            feedbackRowId = taskId
            ZennonixLogger.logDebug("ZennonixFeedback - Feedback Row ID: $feedbackRowId")
            // The id just returned is passed along, together with the caller's choice about the
            // foreground-service fallback.
            enqueueWork(feedbackRowId, isForegroundServiceEnable)
        }
    }
}
