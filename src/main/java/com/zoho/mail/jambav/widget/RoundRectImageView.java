package com.zoho.mail.jambav.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.zoho.mail.streams.R;

/**
 * Draws the drawable as a rounded rectangle, fitted to a square of the view's smaller side.
 */
public class RoundRectImageView extends ImageView {


    /**
     * Paint for drawing the view that will hold our bitmap.
     */
    private Paint imagePaint;
    private int viewHeight;

    /**
     * Rect for holding the border dimensions.
     */
    private RectF borderRect = new RectF();

    /**
     * Rect for holding the image dimensions.
     */
    private RectF imageRect = new RectF();

    /**
     * Paint to draw the border.
     */
    private Paint borderPaint;

    /**
     * Corner radius of the border.
     */
    private float radius;

    /**
     * Width of {@link #borderPaint}.
     */
    private float borderWidth;

    private int canvasSize;

    private int borderColor;
    Drawable drawable;
    /**
     * Shader for the bitmap.
     */
    private BitmapShader shader;

    /**
     * Matrix for transforming the bitmap.
     */
    protected final Matrix matrix;
    private int bitmapRadius;
    private int viewWidth;
    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);


        matrix = new Matrix();
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		3.0f, getResources().getDisplayMetrics());
        // The border defaults to 0 dp, so the image fills the square unless setBorderWith is
        // called.
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		0, getResources().getDisplayMetrics());
        // The border color comes from a resource.
        borderColor = getResources().getColor(R.color.fab_gray_bg);

        borderPaint = new Paint();
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setAntiAlias(true);

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        // The width set last wins, so the stroke is borderWidth thick.
        borderPaint.setStrokeWidth(borderWidth * 2);
        borderPaint.setColor(borderColor);

        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (viewWidth == w && viewHeight == h) {
            return;
        }

        viewWidth = w;
        viewHeight = h;

        // Example: a 120x80 view becomes 80x80.
        viewWidth = viewHeight = Math.min(viewWidth, viewHeight);

        if (shader != null) {
            calculateDrawableSizes();
        }

        /*
         * Border dimensions.
         */
        borderRect.set(borderWidth, borderWidth, viewWidth - borderWidth,
                viewHeight - borderWidth);
    }

    /**
     * Calculates the size of the bitmap and its position relative to the canvas
     * and borders.
     *
     * @return the bitmap.
     */
    public Bitmap calculateDrawableSizes() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapWidth > 0 && bitmapHeight > 0) {
                float actualWidth = Math.round(viewWidth - borderWidth * 2);
                float actualHeight = Math.round(viewHeight - borderWidth * 2);

                float scale = 0;
                float dx = 0;
                float dy = 0;

                // A relatively wider bitmap is scaled to the height and centered horizontally.
                // Otherwise it is scaled to the width and centered vertically. Offsets are in
                // bitmap units.
                if (bitmapWidth * actualHeight > actualWidth * bitmapHeight) {
                    scale = actualHeight / (float) bitmapHeight;
                    dx = Math.round((actualWidth / scale - bitmapWidth) / 2);
                } else {
                    scale = actualWidth / (float) bitmapWidth;
                    dy = Math.round((actualHeight / scale - bitmapHeight) / 2);
                }

                // Set the main matrix.
                matrix.setScale(scale, scale);

                // Perform pre translate and place image at the center of the
                // canvas.
                matrix.preTranslate(dx, dy);

                // Post translate to lock this place.
                matrix.postTranslate(borderWidth, borderWidth);

                calculate(bitmapWidth, bitmapHeight, actualWidth, actualHeight,
                        scale, dx, dy);

                return bitmap;
            }
        }

        reset();
        return null;
    }

    /**
     * Calculates and saves the image rect and the corner radius of the bitmap.
     *
     * @param bitmapWidth
     *            the width of the bitmap.
     * @param bitmapHeight
     *            the height of the bitmap.
     * @param actualWidth
     *            the expected actual width of the bitmap.
     * @param actualHeight
     *            the expected actual height of the bitmap.
     * @param scale
     *            the scale applied to the bitmap.
     * @param dx
     *            the X offset of the bitmap on the canvas.
     * @param dy
     *            the Y offset of the bitmap on the canvas.
     */
    public void calculate(int bitmapWidth, int bitmapHeight, float actualWidth,
            float actualHeight, float scale, float dx, float dy) {
        // With a negative dx or dy, this is the centered part of the bitmap that fills the square.
        // Example: 200x100 with dx -50 gives (50,0,150,100).
        imageRect.set(-dx, -dy, bitmapWidth + dx, bitmapHeight + dy);

        // The corner radius is converted to bitmap units, so it shows as radius pixels after
        // scaling. Example: 9 px at scale 0.68 gives round(13.24)=13.
        bitmapRadius = Math.round(radius / scale);

    }

    /**
     * Resets the image size and position parameters.
     */
    public void reset() {
        imageRect.set(0, 0, 0, 0);
        bitmapRadius = 0;
    }

    /**
     * Returns the bitmap of this image.
     *
     * @return the bitmap or null if there is no image.
     */
    protected Bitmap getBitmap() {
    	drawable = this.getDrawable();
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
            		drawable.getIntrinsicHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        drawable = this.getDrawable();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // canvasSize is the smaller of the view's width and height.
        if (getWidth() < getHeight()) {
            canvasSize = getWidth();

        } else {
            canvasSize = getHeight();
        }
        refreshBitmapShader();
        if (shader == null) {
            return;
        }

        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        imagePaint.setColor(getResources().getColor(R.color.alert_indication_color));
        imagePaint.setDither(true);
        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(true);

        // The shader supplies the image pixels for the rounded rectangle.
        imagePaint.setShader(shader);
        draw(canvas, imagePaint, borderPaint);

    }

    public void draw(Canvas canvas, Paint imagePaint, Paint borderPaint) {

        // Multiplying by Color.RED keeps only the red channel and zeroes green and blue.
        borderPaint.setColorFilter(new LightingColorFilter(Color.RED, 0));


        Paint paint = new Paint();

            canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
            // The border is drawn in view pixels. After concat, imageRect and bitmapRadius are in
            // bitmap units.
            canvas.save();
            canvas.concat(matrix);


            paint.setColor(getResources().getColor(android.R.color.transparent));

            canvas.drawRoundRect(imageRect, bitmapRadius, bitmapRadius, paint);
            canvas.drawRoundRect(imageRect, bitmapRadius, bitmapRadius, imagePaint);
            canvas.restore();
    }

    /**
     * Any exception is swallowed, clearing the shader and the image parameters.
     */
    public void refreshBitmapShader() {
        try {
            Bitmap bitmap = calculateDrawableSizes();
            shader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
            if (bitmap != null && bitmap.getWidth() > 0
                    && bitmap.getHeight() > 0) {
                Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getWidth(), bitmap.getConfig());

                shader = new BitmapShader(bitmap, TileMode.CLAMP,
                        TileMode.CLAMP);

            }
        } catch (Exception e) {
            shader = null;
            reset();
        }

    }

    /**
     * Takes dp and converts it to pixels. borderRect and the scale are only recomputed on the next
     * size change or draw.
     */
    public void setBorderWith(int borderWidth) {
        this.borderWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
                        .getDisplayMetrics());
        invalidate();

    }

}
