/*
 * Holds the string resource ids for the shake dialog's title and its feedback, later and
 * screenshot choices, marked @StringRes so lint checks where they are used.
 */
package app.feedback2

import androidx.annotation.StringRes
import com.zoho.mail.streams.R

/** The texts of the dialog a shake opens (ShakeDetector). */
object Note {
    @StringRes
    val shakeDialogTitle = R.string.zennonix_shake_dialog_title
    @StringRes
    val shakeDialogFeedback = R.string.zennonix_shake_dialog_feedback
    @StringRes
    val shakeDialogLater = R.string.zennonix_shake_dialog_later
    @StringRes
    val shakeDialogScreenshot = R.string.zennonix_shake_dialog_screenshot
}
