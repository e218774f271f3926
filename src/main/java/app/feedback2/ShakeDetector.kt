/*
 * Counts accelerometer spikes and, once enough arrive close together, offers a dialog to give
 * feedback or annotate a screenshot of the current activity. onSensorChanged turns each reading
 * into a g-force, debounces and counts shakes, then calls showFeedbackDialog. That method skips
 * the feedback screens, defers to activityCallbacks when one is set, and otherwise builds the
 * dialog. ZennonixFeedback.forceForeground is set once the dialog shows and is cleared on dismiss
 * or cancel, so a second dialog cannot stack on the first.
 */
package app.feedback2

import android.app.Activity
import android.content.DialogInterface
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.zennonix.ZennonixLogger
import app.core.ZennonixModule
import app.core.DeviceInfo
import app.core.LocaleContextWrapper
import com.zoho.zennonix.feedback.ZennonixFeedback
import com.zoho.zennonix.feedback.ui.ZennonixFeedbackActivity
import com.zoho.zennonix.feedback.ui.ZennonixFeedbackDiagnosticsActivity
import com.zoho.zennonix.feedback.ui.ZennonixImageAnnotationActivity
import java.io.File
import kotlin.math.sqrt

class ShakeDetector: SensorEventListener {
    private var lastSensorTime: Long = 0
    private var shakeCount: Int = 0
    /**
     * Shakes further apart than this many milliseconds restart the count from zero.
     */
    private val resetIntervalMs = 2000
    /**
     * Readings within this many milliseconds of the last counted shake are ignored, so one motion
     * is not counted several times.
     */
    private val minShakeIntervalMs = 500

    private fun showFeedbackDialog() {
        val currentActivity = ZennonixFeedback.getActiveActivity() ?: return

        // No dialog is shown over the feedback, diagnostics or annotation screens themselves.
        when (currentActivity) {
            is ZennonixFeedbackActivity, is ZennonixFeedbackDiagnosticsActivity, is ZennonixImageAnnotationActivity -> {
                return
            }
        }

        if (ZennonixFeedback.forceForeground) {
            return
        }

        // A registered callback replaces the built-in dialog entirely.
        ZennonixFeedback.activityCallbacks?.let {
            it(currentActivity)
            return
        }

        runCatching {
            // runCatching is inline, so this return leaves showFeedbackDialog and no dialog is
            // shown when there is no screenshot.
            val file = ZennonixFeedback.captureScreenshot(currentActivity) ?: return

            val context = LocaleContextWrapper.wrap(currentActivity)

            val shakeDialogBuilder = AlertDialog.Builder(
                currentActivity,
                ZennonixModule.getDialogTheme()
            )

            shakeDialogBuilder.setTitle(context.resources.getString(Note.shakeDialogTitle))
            shakeDialogBuilder.setPositiveButton(context.resources.getString(Note.shakeDialogFeedback)) { i, j ->
                onFeedbackClicked(currentActivity, i, j)
            }
            shakeDialogBuilder.setNegativeButton(context.resources.getString(Note.shakeDialogLater), ::onLaterClicked)

            val attachLabel = context.resources.getString(Note.shakeDialogScreenshot)

            // For a FLAG_SECURE window the attach button is added only while isFeedbackActive; any
            // other window always gets it.
            var dialog = if ((currentActivity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
                == WindowManager.LayoutParams.FLAG_SECURE) {
                if (ZennonixFeedback.isFeedbackActive) {
                    shakeDialogBuilder.setNeutralButton(attachLabel) { i, j ->
                        onAttachScreenshot(currentActivity, file, i, j)
                    }
                }
                shakeDialogBuilder.create()
            } else {
                shakeDialogBuilder.setNeutralButton(attachLabel) { i, j ->
                    onAttachScreenshotFallback(currentActivity ,file, i, j)
                }
                shakeDialogBuilder.create()
            }

            dialog.setOnDismissListener(::onDialogDismissed)
            dialog.setOnCancelListener(::onDialogCancelled)

            dialog.show()

            ZennonixFeedback.forceForeground = true

        }.onFailure {
            ZennonixLogger.logError("ZennonixFeedback: \n${it.stackTraceToString()}")
        }
    }

    private fun onFeedbackClicked(activity: Activity, dialogInterface: DialogInterface, which: Int) {
        ZennonixFeedback.startFeedbackActivity(activity, "1")
    }

    private fun onLaterClicked(dialogInterface: DialogInterface, which: Int) {
        // Choosing Later switches shake feedback off, which both onSensorChanged and
        // ShakeFeedbackManager.startListening check.
        ZennonixFeedback.isShakeForFeedbackEnabled = false
        ZennonixFeedback.completionCallbacks?.invoke()
    }

    private fun onAttachScreenshot(
        activity: Activity,
        file: File,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        val uri = Uri.fromFile(file)
        ZennonixFeedback.openImageAnnotation(activity, uri, "ZohoZennonixReportBug.png")
    }

    private fun onAttachScreenshotFallback(activity: Activity ,file: File, dialogInterface: DialogInterface, which: Int) {
        val uri = Uri.fromFile(file)
        ZennonixFeedback.openImageAnnotation(activity, uri, "ZohoZennonixReportBug.png")
    }

    private fun onDialogDismissed(dialogInterface: DialogInterface) {
        ZennonixFeedback.forceForeground = false
    }

    private fun onDialogCancelled(dialogInterface: DialogInterface) {
        ZennonixFeedback.forceForeground = false
    }

    override fun onAccuracyChanged(p0: Sensor?, p1: Int) {
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return

        val gX = event.values[0] / SensorManager.GRAVITY_EARTH
        val gY = event.values[1] / SensorManager.GRAVITY_EARTH
        val gZ = event.values[2] / SensorManager.GRAVITY_EARTH
        // The magnitude includes gravity, so a device at rest reads about 1; a reading of (0, 0,
        // 19.6) gives about 2.0 and is compared against shakeSensitivity.
        val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)
        if (gForce > ZennonixFeedback.shakeSensitivity) {
            val now = DeviceInfo.currentTimeMillis()
            if (lastSensorTime + minShakeIntervalMs > now)
                return

            // Example: for shakes at 0, 600 and 3000 ms, the third comes more than 2000 ms after
            // the second, so the count drops to 0 and then becomes 1.
            if (lastSensorTime + resetIntervalMs < now)
                shakeCount = 0

            lastSensorTime = now
            ++shakeCount

            // The count resets on reaching the threshold even while feedback is disabled, so those
            // shakes do not carry over.
            if (shakeCount >= ZennonixFeedback.shakeCount) {
                shakeCount = 0
                if (ZennonixFeedback.isShakeForFeedbackEnabled) {
                    showFeedbackDialog()
                }
            }
        }
    }
}
