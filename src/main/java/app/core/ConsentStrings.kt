/*
 * Each value is a @StringRes resource id, not the text itself, so it has to be resolved through
 * Android resources before it is shown; the five ids cover the title, the message and the three
 * buttons of one prompt.
 */
package app.core

import androidx.annotation.StringRes
import com.zoho.mail.streams.R

/** The texts of the consent prompt (Analytics.showConsentDialog). */
object ConsentStrings {
    @StringRes
    val title = R.string.zennonix_consent_title
    @StringRes
    val message = R.string.zennonix_consent_message
    @StringRes
    val positiveButton = R.string.zennonix_consent_share_with_id
    @StringRes
    val negativeButton = R.string.zennonix_consent_share_anonymously
    @StringRes
    val neutralButton = R.string.zennonix_consent_dont_share
}
