/*
 * Draws a count badge as a circle in the corner of its bounds, sized from those bounds, with the
 * text centred in it; setCount replaces the text and asks for a redraw.
 */
package com.zoho.mail.streams.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A red dot with a white count in it, drawn in the top right corner of its bounds. An empty count
 * or "0" draws nothing.
 */
public class BadgeDrawable extends Drawable {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String count = "";

    public BadgeDrawable(Context context) {
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10sp is turned into pixels with the screen's display metrics, so the text scales with
        // density and the user's font size.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
    }

    public void setCount(String count) {
        // Null becomes an empty string, so draw can call isEmpty without a null check.
        this.count = count == null ? "" : count;
        invalidateSelf();
    }

    public String getCount() {
        return count;
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the exact strings "" and "0" are skipped; "00" or " 0" still draw.
        if (count.isEmpty() || count.equals("0")) {
            return;
        }
        Rect bounds = getBounds();
        // A radius of a quarter of the shorter side, with the centre one radius in from the right
        // and top edges, puts the circle flush in that corner: 48x40 bounds give radius 10.
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float cx = bounds.right - radius;
        float cy = bounds.top + radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        // Align.CENTER centres the text on cx; adding half the measured text height to cy lowers
        // the baseline so the glyphs sit roughly in the circle's middle.
        canvas.drawText(count, cx, cy + textBounds.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter reaches only the circle; the text keeps its own colour.
        badgePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
