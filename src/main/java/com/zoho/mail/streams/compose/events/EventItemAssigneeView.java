/*
 * Shows up to two round-cornered assignee avatars and a "+n" count for the rest. setAssignees
 * picks the first two ids and asks Glide to load each one's icon URL with a launcher placeholder,
 * passing every loaded bitmap through RoundedTransformation. The transformation paints into a
 * bitmap of the same size using a paint whose shader is the source image, so each filled shape
 * shows the source pixels beneath it. drawCorners picks shapes by corner type so the chosen
 * corners come out rounded and the rest square, all inset by the margin.
 */
package com.zoho.mail.streams.compose.events;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.mail.streams.R;

import app.response.StreamsApi2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class EventItemAssigneeView extends RelativeLayout {

    private final ImageView firstAssigneeView;
    private final ImageView secondAssigneeView;
    private final TextView remainingAssigneesView;

    /**
     * The only constructor takes layout attributes, so the view is built from XML; it inflates the
     * avatar layout into itself and keeps the two image slots and the count label.
     */
    public EventItemAssigneeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.event_assinee_plus_view, this);
        firstAssigneeView = findViewById(R.id.first_assinee);
        secondAssigneeView = findViewById(R.id.second_assinee);
        remainingAssigneesView = findViewById(R.id.remaining_assinees);

    }

    /**
     * Expects a non-null list, since isEmpty is called on it first.
     */
    public void setAssignees(ArrayList<String> assignees) {

        // With no assignees the whole view is hidden
        if(assignees.isEmpty()){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        String firstAssignee, secondAssignee = null;
        boolean isMoreAssignees = false;
        // One or two ids fill that many slots; three or more fill both and turn on the overflow
        // count.
        if(assignees.size() == 1) {
            firstAssignee = assignees.get(0);
        }else if(assignees.size() ==2){
            firstAssignee = assignees.get(0);
            secondAssignee = assignees.get(1);
        }else{
            firstAssignee = assignees.get(0);
            secondAssignee = assignees.get(1);
            isMoreAssignees = true;
        }
        // A null first entry leaves its slot untouched and a missing second entry hides its slot,
        // so only non-null ids get an avatar request.
        if(firstAssignee != null){
            firstAssigneeView.setVisibility(VISIBLE);
            // The rounding uses 4-pixel corners inset 2 pixels, measured in the loaded bitmap's
            // pixels.
            Glide.with(getContext()).load(
                    StreamsApi2.getInstance().getGroupOrUserIconUrl(false, firstAssignee)).placeholder(R.mipmap.ic_launcher).bitmapTransform(new RoundedTransformation(getContext(), 4, 2)).into(firstAssigneeView);
        }
        if(secondAssignee != null){
            secondAssigneeView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(
                    StreamsApi2.getInstance().getGroupOrUserIconUrl(false, secondAssignee)).placeholder(R.mipmap.ic_launcher).bitmapTransform(new RoundedTransformation(getContext(), 4, 2)).into(secondAssigneeView);
        }else{
            secondAssigneeView.setVisibility(GONE);
        }
        if(isMoreAssignees){
            remainingAssigneesView.setVisibility(VISIBLE);
            // Counts the ids not shown: the size minus the two avatars, so 5 ids give "+3".
            remainingAssigneesView.setText("+" + (assignees.size()-2));
        }else{
            remainingAssigneesView.setVisibility(GONE);
        }

    }


    /**
     * Glide bitmap transformation that rounds a chosen set of corners with a given radius, inside
     * an inset margin.
     */
    public static class RoundedTransformation implements Transformation<Bitmap> {

        private int radius;
        /**
         * Twice the radius: the side of each rounded square, or the thickness of each rounded
         * band, that forms a curved corner.
         */
        private int diameter;
        /**
         * Inset applied on every side; drawCorners passes the helpers a width and height already
         * reduced by it.
         */
        private int margin;
        private CornerType cornerType;
        private BitmapPool bitmapPool;

        public RoundedTransformation(Context context, int radius, int margin) {
            this(context, radius, margin, CornerType.ALL);
        }

        public RoundedTransformation(Context context, int radius, int margin,
                                     CornerType cornerType) {
            this(Glide.get(context).getBitmapPool(), radius, margin, cornerType);
        }

        public RoundedTransformation(BitmapPool bitmapPool, int radius, int margin,
                                     CornerType cornerType) {
            this.bitmapPool = bitmapPool;
            this.radius = radius;
            this.diameter = radius * 2;
            this.margin = margin;
            this.cornerType = cornerType;
        }

        /**
         * Rounds both bottom corners with a full-width rounded band of height diameter, plus a
         * rect from the top down to the corners' centers. With radius 4 and margin 2 on a 48x48
         * bitmap (bounds 46), these are the band (2,38,46,46) and the rect (2,2,46,42).
         */
        private void drawBottomCorner(Canvas canvas, Paint paint, float finalWidth,
                                      float finalHeight) {
            canvas.drawRoundRect(new RectF(margin, finalHeight - diameter, finalWidth,
                    finalHeight), radius, radius, paint);

            canvas.drawRect(new RectF(margin, margin, finalWidth, finalHeight - radius),
                    paint);
        }

        /**
         * Rounds only the bottom-left corner: a rounded square there, a strip above it down to its
         * center, and a rect right of its center. With radius 4, margin 2 and bounds 46, these are
         * (2,38,10,46), (2,2,10,42) and (6,2,46,46).
         */
        private void drawBottomLeftCorner(Canvas canvas, Paint paint, float finalWidth,
                                          float finalHeight) {
            canvas.drawRoundRect(new RectF(margin, finalHeight - diameter, margin + diameter,
                    finalHeight), radius, radius, paint);

            canvas.drawRect(new RectF(margin, margin, margin + diameter, finalHeight - radius),
                    paint);

            canvas.drawRect(new RectF(margin + radius, margin, finalWidth, finalHeight),
                    paint);
        }

        /**
         * Rounds only the bottom-right corner: the rounded square (38,38,46,46), the rect
         * (2,2,42,46) left of its center, and the strip (42,2,46,42) above it.
         */
        private void drawBottomRightCorner(Canvas canvas, Paint paint, float finalWidth,
                                           float finalHeight) {
            canvas.drawRoundRect(new RectF(finalWidth - diameter, finalHeight - diameter,
                            finalWidth, finalHeight),
                    radius, radius, paint);

            canvas.drawRect(new RectF(margin, margin, finalWidth - radius,
                            finalHeight), paint);

            canvas.drawRect(new RectF(finalWidth - radius, margin, finalWidth,
                            finalHeight - radius), paint);
        }

        /**
         * Helpers receive right and bottom, not the bitmap size, so inside them finalWidth and
         * finalHeight are the inset edges; for 48x48 with margin 2 both are 46. The default branch
         * falls through into ALL, which draws one rect with all four corners curved.
         */
        private void drawCorners(Canvas canvas, Paint paint, float finalWidth,
                                 float finalHeight) {
            float right = finalWidth - margin;
            float bottom = finalHeight - margin;
            switch (cornerType) {
                default:
                case ALL:
                    canvas.drawRoundRect(new RectF(margin, margin, right, bottom),
                            radius, radius, paint);
                    break;
                case TOP_LEFT:
                    drawTopLeftCorner(canvas, paint, right, bottom);
                    break;
                case TOP_RIGHT:
                    drawTopRightCorner(canvas, paint, right, bottom);
                    break;
                case BOTTOM_LEFT:
                    drawBottomLeftCorner(canvas, paint, right, bottom);
                    break;
                case BOTTOM_RIGHT:
                    drawBottomRightCorner(canvas, paint, right, bottom);
                    break;
                case TOP:
                    drawTopCorner(canvas, paint, right, bottom);
                    break;
                case BOTTOM:
                    drawBottomCorner(canvas, paint, right, bottom);
                    break;
                case LEFT:
                    drawLeftCorner(canvas, paint, right, bottom);
                    break;
                case RIGHT:
                    drawRightCorner(canvas, paint, right, bottom);
                    break;
                case OTHER_TOP_LEFT:
                    drawOtherTopLeftCorner(canvas, paint, right, bottom);
                    break;
                case OTHER_TOP_RIGHT:
                    drawOtherTopRightCorner(canvas, paint, right, bottom);
                    break;
                case OTHER_BOTTOM_LEFT:
                    drawOtherBottomLeftCorner(canvas, paint, right, bottom);
                    break;
                case OTHER_BOTTOM_RIGHT:
                    drawOtherBottomRightCorner(canvas, paint, right, bottom);
                    break;
                case DIAGONAL_FROM_TOP_LEFT:
                    drawDiagonalFromTopLeftCorners(canvas, paint, right, bottom);
                    break;
                case DIAGONAL_FROM_TOP_RIGHT:
                    drawDiagonalFromTopRightCorners(canvas, paint, right, bottom);
                    break;
            }
        }

        /**
         * Rounds the top-left and bottom-right corners only; the two rects, (2,6,38,46) and
         * (10,2,46,42) at radius 4, margin 2 and bounds 46, square off the top-right and
         * bottom-left.
         */
        private void drawDiagonalFromTopLeftCorners(Canvas canvas, Paint paint, float finalWidth,
                                                    float finalHeight) {
            // top left
            canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter),
                    radius, radius, paint);
            // bottom right
            canvas.drawRoundRect(
                    new RectF(finalWidth - diameter, finalHeight - diameter, finalWidth, finalHeight),
                    radius, radius, paint);
            // middle
            canvas.drawRect(new RectF(margin, margin + radius, finalWidth - diameter, finalHeight),
                    paint);
            // middle
            canvas.drawRect(new RectF(margin + diameter, margin, finalWidth, finalHeight - radius),
                    paint);
        }

        /**
         * Rounds the top-right and bottom-left corners only; the rect (2,2,42,42) squares off the
         * top-left and the rect (6,6,46,46) squares off the bottom-right, at radius 4, margin 2
         * and bounds 46.
         */
        private void drawDiagonalFromTopRightCorners(Canvas canvas, Paint paint, float finalWidth,
                                                     float finalHeight) {
            // top right
            canvas.drawRoundRect(
                    new RectF(finalWidth - diameter, margin, finalWidth, margin + diameter), radius,
                    radius, paint);
            // bottom left
            canvas.drawRoundRect(new RectF(margin, finalHeight - diameter, margin + diameter,
                    finalHeight), radius, radius, paint);
            // middle
            canvas.drawRect(new RectF(margin, margin, finalWidth - radius, finalHeight - radius),
                    paint);
            // middle
            canvas.drawRect(new RectF(margin + radius, margin + radius, finalWidth, finalHeight),
                    paint);
        }

        /**
         * Rounds both left corners with a full-height rounded band of width diameter, then fills
         * from the band's center rightward with a square-cornered rect.
         */
        private void drawLeftCorner(Canvas canvas, Paint paint, float finalWidth,
                                    float finalHeight) {
            canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, finalHeight), radius,
                    radius, paint);

            canvas.drawRect(new RectF(margin + radius, margin, finalWidth, finalHeight), paint);
        }

        /**
         * Rounds every corner except the bottom-left: rounded bands run along the top and right
         * edges, and a rect from the top band's center to the right band's center reaches the
         * bottom-left corner square.
         */
        private void drawOtherBottomLeftCorner(Canvas canvas, Paint paint, float finalWidth,
                                               float finalHeight) {
            canvas.drawRoundRect(new RectF(margin, margin, finalWidth, margin + diameter), radius,
                    radius, paint);

            canvas.drawRoundRect(new RectF(finalWidth - diameter, margin, finalWidth, finalHeight),
                    radius, radius, paint);

            canvas.drawRect(new RectF(margin, margin + radius, finalWidth - (radius), finalHeight),
                    paint);
        }

        /**
         * Rounds every corner except the bottom-right: rounded top and left bands, plus the rect
         * (6,6,46,46) at radius 4, margin 2 and bounds 46, which squares off that corner.
         */
        private void drawOtherBottomRightCorner(Canvas canvas, Paint paint, float finalWidth,
                                                float finalHeight) {
            canvas.drawRoundRect(new RectF(margin, margin, finalWidth, margin + diameter), radius,
                    radius, paint);

            canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, finalHeight), radius,
                    radius, paint);

            canvas.drawRect(new RectF(margin + radius, margin + radius, finalWidth, finalHeight),
                    paint);
        }

        /**
         * Rounds every corner except the top-left: rounded bottom and right bands, with the rect
         * (2,2,42,42) squaring off the top-left at radius 4, margin 2 and bounds 46.
         */
        private void drawOtherTopLeftCorner(Canvas canvas, Paint paint, float finalWidth,
                                            float finalHeight) {
            canvas.drawRoundRect(
                    new RectF(margin, finalHeight - diameter, finalWidth, finalHeight), radius,
                    radius, paint);

            canvas.drawRoundRect(new RectF(finalWidth - diameter, margin, finalWidth, finalHeight),
                    radius, radius, paint);

            canvas.drawRect(new RectF(margin, margin, finalWidth - radius, finalHeight - radius),
                    paint);
        }

        /**
         * Rounds every corner except the top-right: rounded left and bottom bands, and a rect from
         * the left band's center to the right edge, stopping above the bottom band's center.
         */
        private void drawOtherTopRightCorner(Canvas canvas, Paint paint, float finalWidth,
                                             float finalHeight) {
            canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, finalHeight), radius,
                    radius, paint);

            canvas.drawRoundRect(
                    new RectF(margin, finalHeight - diameter, finalWidth, finalHeight), radius,
                    radius, paint);

            canvas.drawRect(new RectF(margin + radius, margin, finalWidth, finalHeight - radius),
                    paint);
        }

        /**
         * Rounds both right corners with a full-height rounded band at the right edge and a rect
         * up to its center for the rest.
         */
        private void drawRightCorner(Canvas canvas, Paint paint, float finalWidth,
                                     float finalHeight) {
            canvas.drawRoundRect(new RectF(finalWidth - diameter, margin, finalWidth, finalHeight),
                    radius, radius, paint);

            canvas.drawRect(new RectF(margin, margin, finalWidth - radius, finalHeight), paint);
        }

        /**
         * Rounds both top corners with a rounded band of height diameter along the top and a rect
         * from its center down to the bottom.
         */
        private void drawTopCorner(Canvas canvas, Paint paint, float finalWidth,
                                   float finalHeight) {
            canvas.drawRoundRect(new RectF(margin, margin, finalWidth, margin + diameter), radius, radius, paint);

            canvas.drawRect(new RectF(margin, margin + radius, finalWidth, finalHeight), paint);
        }

        /**
         * Rounds only the top-left corner: the rounded square (2,2,10,10), the strip (2,6,6,46)
         * below its center, and the rect (6,2,46,46), at radius 4, margin 2 and bounds 46.
         */
        private void drawTopLeftCorner(Canvas canvas, Paint paint, float finalWidth,
                                       float finalHeight) {
            canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter),
                    radius, radius, paint);

            canvas.drawRect(new RectF(margin, margin + radius, margin + radius, finalHeight),
                    paint);

            canvas.drawRect(new RectF(margin + radius, margin, finalWidth, finalHeight), paint);
        }

        /**
         * Rounds only the top-right corner: a rounded square there, a rect left of its center, and
         * a strip below its center.
         */
        private void drawTopRightCorner(Canvas canvas, Paint paint, float finalWidth,
                                        float finalHeight) {
            canvas.drawRoundRect(
                    new RectF(finalWidth - diameter, margin, finalWidth, margin + diameter), radius,
                    radius, paint);

            canvas.drawRect(new RectF(margin, margin, finalWidth - radius, finalHeight), paint);

            canvas.drawRect(
                    new RectF(finalWidth - radius, margin + radius, finalWidth, finalHeight), paint);
        }

        @Override
        public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
            // The result takes the source bitmap's own width and height.
            Bitmap source = resource.get();

            int width = source.getWidth();
            int height = source.getHeight();

            // Reuses a pooled ARGB_8888 bitmap of the same size when one is available; otherwise a
            // new one is allocated.
            Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The CLAMP shader maps the source at its own coordinates, so each filled shape paints
            // exactly the source pixels under it, and anti-aliasing smooths the curved edges.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            drawCorners(canvas, paint, width, height);

            // Wraps the result together with the pool, so Glide can return the bitmap there when
            // it is released.
            return BitmapResource.obtain(result, bitmapPool);
        }

        /**
         * Sets which corners come out rounded: the OTHER_ values round every corner but the named
         * one, and the DIAGONAL values round the named corner and the one opposite it.
         */
        public enum CornerType {
            ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, BOTTOM, LEFT, RIGHT, OTHER_TOP_LEFT, OTHER_TOP_RIGHT, OTHER_BOTTOM_LEFT, OTHER_BOTTOM_RIGHT, DIAGONAL_FROM_TOP_LEFT, DIAGONAL_FROM_TOP_RIGHT
        }

        /**
         * Glide uses this id to tell transformations apart in its caches; for the avatars here it
         * reads RoundedTransformation(radius=4, margin=2, diameter=8, cornerType=ALL).
         */
        @Override
        public String getId() {
            return "RoundedTransformation(radius=" + radius + ", margin=" + margin
                    + ", diameter=" + diameter + ", cornerType=" + cornerType.name() + ")";
        }
    }

}
