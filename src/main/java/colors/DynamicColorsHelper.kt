package colors

import android.app.Activity
import com.google.android.material.color.DynamicColors

/** The wallpaper colours of Android 12+ on the SDK's screens, where the app uses them too. */
object DynamicColorsHelper {
    fun applyTo(activity: Activity) = DynamicColors.applyToActivityIfAvailable(activity)
}
