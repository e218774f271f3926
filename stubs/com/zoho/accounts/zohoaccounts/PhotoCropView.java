// Stand-in for the sign-in SDK's photo crop view, which is not rebuilt: it shows the bitmap whole and crops nothing.
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoCropView extends ImageView {
    private Bitmap bitmap;

    public PhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    /** The crop rectangle in the bitmap's pixels: the whole bitmap, or null before one is set. */
    public Rect getImageCoordinates() {
        return bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
