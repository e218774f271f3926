/*
 * Holds one layout resource id as a constant for other code.
 */
package app.ids;

import androidx.annotation.LayoutRes;

import com.zoho.mail.streams.R;

public final class LayoutIds {
    @LayoutRes
    public static final int layoutId = R.layout.magnified_layout;
}
