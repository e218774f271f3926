/*
 * Draws an Android View in place of a text range, so it appears inline as a chip. The view is
 * re-measured on every getSize and draw call. getSize caps the view at the given width and grows
 * the line's font metrics when the view is taller than the text. draw paints the view centred
 * vertically in the line.
 */
package com.zoho.mail.jambav.chips;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

public class RenderChipView extends ReplacementSpan {
    private int width;
    public View chipView;

    public RenderChipView(View v, int mWidth) {
        this.width = mWidth;
        this.chipView = v;
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void prepView() {
        // AT_MOST keeps the chip no wider than width, while UNSPECIFIED height lets it take its
        // natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        this.chipView.measure(widthSpec, heightSpec);
        // Laying out at the origin makes getRight and getBottom equal the measured size, which
        // getSize and draw rely on.
        this.chipView.layout(0, 0, chipView.getMeasuredWidth(), chipView.getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        prepView();
        canvas.save();

        // This centres the view within the line. With top 0, bottom 60 and view height 40, it
        // gives 60 - 40 - (60 - 0 - 40) / 2 = 10.
        int transY = bottom - chipView.getBottom() - ((bottom - top - chipView.getBottom()) / 2);

        canvas.translate(x, transY);
        chipView.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        prepView();

        if (fontMetricsInt != null) {
            // Extra height is split between above and below the text, with the odd pixel going
            // below. For view height 50 against a 41-pixel text span, diff 9 adds 5 to descent and
            // takes 4 from ascent.
            int totalDiff = this.chipView.getMeasuredHeight() - (fontMetricsInt.descent - fontMetricsInt.ascent);
            if (totalDiff > 0) {
                fontMetricsInt.descent += totalDiff - (totalDiff / 2);
                fontMetricsInt.ascent -= totalDiff/2;
                fontMetricsInt.bottom += totalDiff - (totalDiff / 2);
                fontMetricsInt.top -= totalDiff/2;
            }
        }

        // The span's advance width is the view's measured width.
        return this.chipView.getRight();

    }
}
