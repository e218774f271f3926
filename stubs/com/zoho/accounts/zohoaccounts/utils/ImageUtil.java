// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the stored-photo lookup UserData uses.
package com.zoho.accounts.zohoaccounts.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageUtil {
    private ImageUtil() {
    }

    /** The stand-in stores no photos: always null. */
    public static Bitmap getImageBitmap(Context context, String zuid) {
        return null;
    }
}
