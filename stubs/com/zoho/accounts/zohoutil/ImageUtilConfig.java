// Stand-in for the sign-in SDK's image settings (com.zoho.accounts.zohoutil), which are not rebuilt.
package com.zoho.accounts.zohoutil;

import android.graphics.Bitmap;
import android.graphics.Rect;

import coil.request.CachePolicy;
import coil.transform.CircleCropTransformation;
import coil.transform.Transformation;

/**
 * One shared instance, reachable the three ways its callers use: {@code instance} (Kotlin, in
 * ImageLoadingLibrary), {@code getInstance()} (ProfileCropActivity) and
 * {@code Companion.getInstance()} (UserData). Coil caches are all enabled; the circular image is a
 * circle crop; image holds the last cropped bitmap.
 */
public class ImageUtilConfig {
    public static final ImageUtilConfig instance = new ImageUtilConfig();
    public static final Companion Companion = new Companion();

    private final Transformation circularImage = new CircleCropTransformation();
    private volatile Bitmap image;
    private volatile Rect imageCoordinates;

    private ImageUtilConfig() {
    }

    public static ImageUtilConfig getInstance() {
        return instance;
    }

    public Transformation getCircularImage() {
        return circularImage;
    }

    public CachePolicy getMemoryCachePolicy() {
        return CachePolicy.ENABLED;
    }

    public CachePolicy getDiskCachePolicy() {
        return CachePolicy.ENABLED;
    }

    public CachePolicy getNetworkCachePolicy() {
        return CachePolicy.ENABLED;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public static final class Companion {
        private Companion() {
        }

        public ImageUtilConfig getInstance() {
            return instance;
        }
    }

    public Rect getImageCoordinates() {
        return imageCoordinates;
    }

    public void setImageCoordinates(Rect imageCoordinates) {
        this.imageCoordinates = imageCoordinates;
    }
}
