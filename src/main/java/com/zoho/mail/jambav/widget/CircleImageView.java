package com.zoho.mail.jambav.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Draws the drawable as a center-cropped circle with a border, inside a square of the shorter view
 * side.
 */
public class CircleImageView extends AppCompatImageView {

	private float borderWidth;
	private int borderColor;
	private int imageCenterX;
	private int imageCenterY;
	private int diameter;
	private int circleCenter;
	private int circleRadius;
	private int viewHeight;

	private int shadowRadius;
	Drawable drawable;

	/**
	 * Refreshes the cached drawable on every invalidation
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		drawable = getDrawable();
	}

	/**
	 * Draw image in circle cut mode
	 *
	 * @param canvas where to put on
	 * @param imagePaint paint, for image
	 * @param borderPaint for draw border
	 */
	public void drawCircleImage(Canvas canvas, Paint imagePaint, Paint borderPaint) {
		/**
		 * This is for circle's border
		 * */
		canvas.drawCircle(circleCenter, circleCenter, circleRadius, borderPaint);

		/**
		 * Save canvas matrix before applying shader.
		 * */
		canvas.save();
		/**
		 * Apply the shader matrix to the canvas
		 * */
		canvas.concat(shaderMatrix);
		/**
		 * This is for shadow layer
		 * */
		Paint shadowPaint = new Paint();
		shadowPaint.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
		shadowPaint.setColor(borderColor);
		/**
		 * This is for draw circle to set shadow around image
		 * */
		canvas.drawCircle(imageCenterX, imageCenterY, shadowRadius, shadowPaint);
		// Drawn after the shadow circle at the same center and radius, so only the shadow layer
		// shows around it.
		canvas.drawCircle(imageCenterX, imageCenterY, shadowRadius, imagePaint);
		/**
		 * Restore canvas matrix to its original state
		 * */
		canvas.restore();
	}

	private BitmapShader shader;

	/**
	 * A shader matrix to operate on shaders
	 */
	protected Matrix shaderMatrix = new Matrix();

	/**
	 * draw image in center circle, but need init centerX, centerY, and radius of center shadow
	 * need to call this for init or when updateShaderMatrix()
	 */
	public void setCenterAndShadow(int bitmapWidth, int bitmapHeight, float areaWidth, float areaHeight, float preScaleBitmap, float shaderTranslateX,
			float shaderTranslateY) {
		imageCenterX = Math.round(bitmapWidth / 2.0f);
		imageCenterY = Math.round(bitmapHeight / 2.0f);
		// This is half the area width in bitmap units, rounded up by the 0.5 step, e.g. area 100
		// at scale 0.5 gives round(100.5) = 101.
		shadowRadius = Math.round((areaWidth / preScaleBitmap / 2.0f) + 0.5f);
	}

	/**
	 * Update the shader matrix to be scaled with the shader bitmap and translated into place
	 */
	public Bitmap updateShaderMatrix() {
		Bitmap bitmap = getBitmap();

		if (bitmap != null) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			if (bitmapWidth > 0 && bitmapHeight > 0) {
				float dx = 0, dy = 0;
				float scale = 1;

				float areaWidth = Math.round(diameter - (2.0f * borderWidth));
				float areaHeight = Math.round(viewHeight - (2.0f * borderWidth));

				// Scaling properties
				if (bitmapWidth * areaHeight > areaWidth * bitmapHeight) {
					scale = areaHeight / (float) bitmapHeight;
					dx = Math.round(((areaWidth / scale) - bitmapWidth) / 2.0f);
				} else {
					scale = areaWidth / (float) bitmapWidth;
					dy = Math.round(((areaHeight / scale) - bitmapHeight) / 2.0f);
				}
				shaderMatrix.setScale(scale, scale);
				// preTranslate shifts in bitmap units before scaling. postTranslate then moves by
				// the border in view pixels.
				shaderMatrix.preTranslate(dx, dy);
				shaderMatrix.postTranslate(borderWidth, borderWidth);

				setCenterAndShadow(bitmapWidth, bitmapHeight, areaWidth, areaHeight, scale, dx, dy);
				return bitmap;
			}
		}
		// With no bitmap, or an empty one, the center and shadow radius fall to 0.
		resetGeometry();
		return null;
	}

	/**
	 * Creates a new Bitmap Shader and associate it to the paint used to draw the circle image
	 */
	public void createShader() {
		try {
			Bitmap bitmap = updateShaderMatrix();
			if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
				shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the image center and shadow radius
	 */
	public void resetGeometry() {
		shadowRadius = 0;
		imageCenterX = 0;
		imageCenterY = 0;
	}

	protected Bitmap getBitmap() {
		/**
		 * Get a reference to the current drawable
		 * */
		drawable = getDrawable();
		/**
		 * If the image doesn't exist, return a null bitmap, else return created Bitmap
		 * */
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		} else {
			/**
			 * Render any other drawable into a new bitmap
			 * */
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		}
	}

	private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG), borderPaint;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setupBorderPaint() {
		/**
		 * Set up paint object for circle border
		 */
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(borderWidth * 2.0f);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The shader is rebuilt on every draw, so non-bitmap drawables are re-rendered each frame.
		createShader();

		/**
		 * Check if diameter of image is greater than 0.
		 * */
		if (shader != null && diameter > 0 && viewHeight > 0) {
			imagePaint.setShader(shader);
			drawCircleImage(canvas, imagePaint, borderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		/**
		 * If the component size doesn't change, return with out nothing
		 * */
		if ((diameter == width) && (viewHeight == height)) {
			return;
		}

		/**
		 * Set the component diameter
		 * */
		diameter = width;
		viewHeight = height;

		// The view is treated as a square of the shorter side, e.g. 120x80 gives a diameter of 80.
		diameter = viewHeight = Math.min(width, height);

		/**
		 * if shader is already created, then update its matrix
		 * */
		if (shader != null) {
			updateShaderMatrix();
		}

		circleCenter = Math.round(diameter / 2.0f);
		// The stroke is centered on the circle, so shrinking the radius by half the border keeps
		// it inside. For example, diameter 100 with border 4 gives radius 48.
		circleRadius = Math.round((diameter - borderWidth) / 2.0f);
	}

	/**
	 * Border color, from a color resource
	 */
	public void setBorderColor(int color) {
		// Takes a color resource ID, not a color value.
		this.borderColor = getResources().getColor(color);
		setupBorderPaint();
	}

	/**
	 * Width of border, in dp
	 */
	public void setBorderWidth(int width) {
		// For example, 2 dp becomes 6 px at density 3.
		this.borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
		setupBorderPaint();
	}

}
