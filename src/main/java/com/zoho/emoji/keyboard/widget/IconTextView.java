/*
 * Shows an Emoji's drawable in place of the view's text. setText wraps any non-empty text in a
 * SpannableStringBuilder. When iconInfo is set and its drawable id is not -1, one IconDrawableSpan
 * covers every character, so the whole text renders as a single image. The span scales the
 * drawable to the current text size, keeps its aspect ratio, and draws it at the run's x position.
 * setIconInfo only stores the Emoji, so it must be called before setText for the image to appear.
 */
package com.zoho.emoji.keyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zoho.emoji.keyboard.smiley.Emoji;

import java.lang.ref.WeakReference;

public class IconTextView extends AppCompatTextView {

    /**
     * Read by setText on every call; while null, text is shown as plain characters.
     */
    Emoji iconInfo;

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconInfo(Emoji iconInfo) {
        this.iconInfo = iconInfo;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder sb = new SpannableStringBuilder(text);

            if (this.iconInfo != null) {
                try {
                    if (iconInfo.iconDrawable != -1){
                        // The icon height is getTextSize() in pixels, and the span runs from 0 to
                        // text.length(), so all characters collapse into one drawn image.
                        sb.setSpan(new IconDrawableSpan(getResources().getDrawable(this.iconInfo.iconDrawable), (int) getTextSize()), 0,
                                text.length(), 0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            text = sb;
        }
        super.setText(text, type);
    }

    class IconDrawableSpan extends DynamicDrawableSpan {
        private WeakReference<Drawable> drawableRef;
        private Drawable drawable;
        int offsetY, width, bottom, left = 0;

        public IconDrawableSpan(Drawable drawable, int icon_height) {
            super();
            this.drawable = drawable;
            // Subtracting icon_height from itself gives 0 for any height, so the bounds always
            // start at top 0.
            this.offsetY = (icon_height - icon_height) / 2;
            // Width keeps the drawable's aspect ratio at the given height, e.g. text size 48 with
            // a 64x32 intrinsic drawable gives 48*64/32 = 96.
            this.width = (icon_height * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
            this.bottom = offsetY + icon_height;
            drawable.setBounds(left, offsetY, width, bottom);
        }

        private Drawable loadDrawable() {
            // Refills the weak reference from getDrawable(), which returns the strongly held
            // field, so this always yields the constructor's drawable.
            if (drawableRef == null || drawableRef.get() == null) {
                drawableRef = new WeakReference<>(getDrawable());
            }
            return drawableRef.get();
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start,
                         int end, float x, int top, int y, int bottom, Paint paint) {
            // save/restore keeps the translation below from affecting whatever the canvas draws
            // after this span.
            canvas.save();

            // Bounds were set with this.bottom in the constructor, so this difference is 0 unless
            // the bounds are changed later, leaving only the horizontal shift by x.
            float translate = this.bottom - loadDrawable().getBounds().bottom;

            canvas.translate(x, translate);
            loadDrawable().draw(canvas);
            canvas.restore();

        }

        @Override
        public Drawable getDrawable() {
            return this.drawable;
        }


    }

}
