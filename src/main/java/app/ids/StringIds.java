/*
 * Holds one string resource id as a constant for other code.
 */
package app.ids;

import androidx.annotation.StringRes;

import com.zoho.mail.streams.R;

public final class StringIds {
    @StringRes
    public static final int stringId = R.string.biometrics_default_text;
}
