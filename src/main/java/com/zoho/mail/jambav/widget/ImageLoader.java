package com.zoho.mail.jambav.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Puts a drawable resource, tinted with one colour, into an ImageView:
 * ImageLoader.with(context).tint(color).icon(R.drawable.x).build().into(imageView).
 * Without a colour the drawable keeps its own.
 */
public class ImageLoader {

    private final Context context;
    private Integer color;
    private int drawableRes;
    private Drawable drawable;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader tint(int color) {
        this.color = color;
        return this;
    }

    public ImageLoader icon(int drawableRes) {
        this.drawableRes = drawableRes;
        return this;
    }

    /** Loads the drawable and applies the colour to a copy of it, so other users keep theirs. */
    public ImageLoader build() {
        Drawable source = ContextCompat.getDrawable(context, drawableRes);
        if (source != null) {
            source = DrawableCompat.wrap(source.mutate());
            if (color != null) {
                DrawableCompat.setTint(source, color);
            }
        }
        drawable = source;
        return this;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void into(ImageView view) {
        if (drawable == null) {
            build();
        }
        view.setImageDrawable(drawable);
    }
}
