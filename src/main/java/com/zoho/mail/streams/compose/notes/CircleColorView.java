package com.zoho.mail.streams.compose.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One swatch of the note colour dialog: a filled circle in its colour, ringed when it is the
 * chosen one.
 */
public class CircleColorView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean selected;

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setStyle(Paint.Style.FILL);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.DKGRAY);
        ring.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void update(int color) {
        fill.setColor(color);
        invalidate();
    }

    public void setSelection(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ring.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, fill);
        // The outline keeps a white swatch visible on a white dialog.
        ring.setAlpha(selected ? 255 : 60);
        canvas.drawCircle(cx, cy, radius, ring);
    }
}
