/*
 * Checks that shaking the device offers feedback. A shadow accelerometer is added before
 * ZennonixInitializer.init, and readings are pushed straight to the sensor listeners. The positive
 * button of the latest dialog must then start ZennonixFeedbackActivity.
 */
package com.zoho.zennonix.feedback

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zoho.mail.streams.R
import com.zoho.zennonix.feedback.ui.ZennonixFeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import zennonix.ZennonixInitializer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShakeFeedbackTest {

    @Test fun shakingTheDeviceOffersFeedbackAndOpensTheFeedbackScreen() {
        val app = RuntimeEnvironment.getApplication()
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensors.addSensor(accelerometer)
        ZennonixInitializer.init(app)
        ZennonixFeedback.setShakeConfig(2.0f)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.AppTheme)
        }.setup().get()
        // Runs the work that setup queued on the main looper before any reading is sent.
        shadowOf(Looper.getMainLooper()).idle()

        // Each reading is 30 on x with 9.8 on z. A real 600 ms sleep separates them, since
        // Thread.sleep does not move Robolectric's paused clock.
        repeat(3) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(floatArrayOf(30f, 0f, 9.8f)).build())
            Thread.sleep(600)
        }
        // The prompt is taken as the latest dialog. Clicking its positive button and idling lets
        // the start of the feedback activity be recorded.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ZennonixFeedbackActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component?.className)
    }
}
