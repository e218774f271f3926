/*
 * Draws an image clipped to a circle or rounded rectangle, with an optional outline drawn first.
 * The constructor reads the border flag from XML, then init builds the paints and sizes. onMeasure
 * sets the bounds to the measured size and empties the clip path. onDraw rebuilds the circle path
 * from those bounds, draws the outline, then clips before the image is drawn. setFillColor and
 * setBorderColor swap the outline paint and ask for a redraw.
 */
package com.zoho.mail.streams.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.zoho.mail.streams.R;

import app.files.DimenUtils;
import app.ui.attrs.StyleableAttrs;

public class AvatarView extends AppCompatImageView {
	/**
	 * Outline stroke width, 1dp in pixels; the circle outline is also inset from the edge by this
	 * amount.
	 */
	protected float borderWidth;
	Paint paint;
	Paint borderPaint;
	RectF bounds;
	Path path;
	TextPaint textPaint;
	// 0 draws a circle, 1 a rounded rectangle
	int shape;
	private int avatarSize;
	private boolean showBorder;

	public AvatarView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		// init creates bounds and path, which onMeasure and onDraw then use without null checks,
		// so it must run in the constructor.
		init();
	}

	private void readAttributes(final AttributeSet attrs) {
		TypedArray t = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttrs.avatarViewAttrs, 0, 0);

		try {
			t.getString(0);
			// The border is shown unless the XML attribute sets it to false.
			showBorder = t.getBoolean(1, true);
			// The shape is fixed to 0 here, so onDraw takes the circle branch.
			shape = 0;
		} finally {
			// Recycling in finally releases the TypedArray even if a read throws.
			t.recycle();
		}
	}

	/**
	 * Replaces the outline paint with a filled one, so the shape is painted solid in the color of
	 * the given color resource id from the next draw on.
	 */
	public void setFillColor(int color) {
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		borderPaint.setColor(ContextCompat.getColor(getContext(), color));
		// The width is kept so FILL_AND_STROKE grows the filled shape by half of borderWidth on
		// each side.
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	/**
	 * Same as setFillColor but stroke only, restoring a plain outline in the given color resource.
	 */
	public void setBorderColor(int color) {
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		borderPaint.setColor(ContextCompat.getColor(getContext(), color));
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	int cornerRadius;

	protected void init() {
		bounds = new RectF();
		path = new Path();

		borderWidth = DimenUtils.dpToPx(1);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey_more));
		borderPaint.setStrokeWidth(borderWidth);
		avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_size);
		// Corner radius for the rounded rectangle shape, 2dp in pixels.
		cornerRadius = DimenUtils.dpToPx(2);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(0xffffffff);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(shape == 1) {
			if (showBorder) {
				// The outline is drawn before clipPath, so it is not limited to the clip area.
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);

			}
			path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		} else {
			if (showBorder) {
				// The radius is half the height minus borderWidth: a 48px tall view with a 3px
				// border gets radius 21 around center (24, 24).
				canvas.drawCircle(bounds.centerX(), bounds.centerY(),
						bounds.height() / 2 - borderWidth, borderPaint);
			}

			// The circle path is built from the bounds at the first draw after each measure.
			if (path.isEmpty()) {
				path.addCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2, Path.Direction.CW);
			}
		}
		// Everything super.onDraw paints is limited to the path, so image corners outside the
		// circle are not drawn.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The bounds come from the measured size.
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		bounds.set(0, 0, width, height);
		// An empty path makes the next onDraw rebuild the circle for the new size.
		path.reset();
	}
}
