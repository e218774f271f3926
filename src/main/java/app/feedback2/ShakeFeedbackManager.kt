/*
 * Registers the ShakeDetector as an accelerometer listener at normal sensor delay, and unregisters
 * it. startListening does nothing while isShakeForFeedbackEnabled is false. stopListening does
 * nothing to the sensor before the first enabled start, because the manager is still null.
 */
package app.feedback2

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import app.zennonix.ZennonixLogger
import com.zoho.zennonix.feedback.ZennonixFeedback

class ShakeFeedbackManager(private val context: Context, private val shakeDetector: ShakeDetector) {

    /**
     * Fetched once, on the first enabled start, and reused after that.
     */
    private var sensorManager: SensorManager? = null

    fun startListening() {
        if (ZennonixFeedback.isShakeForFeedbackEnabled) {
            if (sensorManager == null) {
                sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            }
            sensorManager!!.registerListener(
                shakeDetector,
                sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
            ZennonixLogger.logDebug("ZennonixFeedback - Registered SensorManager.")
        }
    }
    fun stopListening() {
        sensorManager?.unregisterListener(shakeDetector)
        ZennonixLogger.logDebug("ZennonixFeedback - Unregistered SensorManager.")
    }
}
