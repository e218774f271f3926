/*
 * Each with call makes a loader holding a fresh Glide RequestManager. A load method turns a model
 * into the request builder kept in request, the option methods then change that builder, and into
 * hands it to Glide for the view. from must come before load because load consumes it, and every
 * option needs a load first since it acts on request. prepare and build return the loader
 * unchanged, and crop is another name for circleCrop, whose bitmap work is done by CircleCrop.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

/**
 * The app's image loading over Glide 3: ImageLoader.with(context).load(model)...into(view).
 * A null model loads nothing and shows the placeholder (or error) drawable.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ImageLoader {

    private final Context context;
    private final RequestManager manager;
    // Set by from and cleared by the next load, so only that one load uses the named model class.
    private DrawableTypeRequest pending;
    private DrawableRequestBuilder request;

    private ImageLoader(Context context) {
        this.context = context;
        this.manager = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /** Names the model's class for the next load(..). */
    public ImageLoader from(Class<?> modelClass) {
        pending = manager.from(modelClass);
        return this;
    }

    public ImageLoader load(Object model) {
        if (pending != null) {
            request = pending.load(model);
            pending = null;
        } else {
            // A null model is routed through the load(String) overload rather than the generic
            // one.
            request = model == null ? manager.load((String) null) : manager.load(model);
        }
        return this;
    }

    public ImageLoader loadBytes(byte[] bytes) {
        request = manager.load(bytes);
        return this;
    }

    public ImageLoader loadUrl(String url) {
        return load(url);
    }

    public ImageLoader loadResource(int resId) {
        request = manager.load(Integer.valueOf(resId));
        return this;
    }

    public ImageLoader loadRequest(GlideUrl url) {
        return load(url);
    }

    public ImageLoader placeholder(int resId) {
        // Acts on the builder from the most recent load call.
        request.placeholder(resId);
        return this;
    }

    public ImageLoader placeholder(Drawable drawable) {
        request.placeholder(drawable);
        return this;
    }

    public ImageLoader error(int resId) {
        request.error(resId);
        return this;
    }

    public ImageLoader error(Drawable drawable) {
        request.error(drawable);
        return this;
    }

    public ImageLoader listener(RequestListener<?, GlideDrawable> listener) {
        request.listener((RequestListener) listener);
        return this;
    }

    public ImageLoader dontAnimate() {
        request.dontAnimate();
        return this;
    }

    public ImageLoader transform(Transformation<Bitmap> transformation) {
        request.bitmapTransform(transformation);
        return this;
    }

    public ImageLoader centerCrop() {
        request.centerCrop();
        return this;
    }

    /** Crops the image to a circle (avatars and group icons). */
    public ImageLoader circleCrop() {
        request.transform(new CircleCrop(context));
        return this;
    }

    public ImageLoader crop() {
        return circleCrop();
    }

    public ImageLoader prepare() {
        return this;
    }

    public ImageLoader build() {
        return this;
    }

    // Only here does Glide start loading; the earlier calls only configure the builder.
    public void into(ImageView view) {
        request.into(view);
    }

    static class CircleCrop extends BitmapTransformation {
        CircleCrop(Context context) {
            super(context);
        }

        /**
         * Crops to the centred square of the shorter side: a 200x100 source gives size 100, the
         * shader is shifted by 50 across and 0 down, and the circle of radius 50 at (50, 50) shows
         * the middle 100x100 of the source; outWidth and outHeight are not used.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            // A pooled bitmap of that size is reused when Glide has one, else a new one is made.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(translate((source.getWidth() - size) / 2f, (source.getHeight() - size) / 2f));
            paint.setShader(shader);
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        private static android.graphics.Matrix translate(float dx, float dy) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-dx, -dy);
            return matrix;
        }

        @Override
        public String getId() {
            // Glide 3 puts this id in the cache key of transformed images, so it must stay unique
            // to this transformation.
            return "app.image.ImageLoader.CircleCrop";
        }
    }
}
