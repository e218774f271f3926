/*
 * Draws a divider drawable under each visible RecyclerView child after the children themselves are
 * drawn, inset from the list's padded edges by dp amounts converted to pixels once in the
 * constructor.
 */
package com.zoho.mail.jambav.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.streams.R;

/**
 * Divider drawn below each item, inset by 60dp on the left and 16dp on the right.
 */
public class LeftDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int leftPadding;
    private int rightPadding;

    public LeftDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.recycleview_divider);
        // Density converts dp to pixels, and the int cast truncates: at density 1.33, 60 × 1.33 =
        // 79.8 becomes 79 px and 16 × 1.33 = 21.28 becomes 21 px.
        leftPadding = (int) (60 * context.getResources().getDisplayMetrics().density);
        rightPadding = (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Children move during item animations, so drawing now would place dividers at in-between
        // positions.
        if (parent.getItemAnimator() != null && parent.getItemAnimator().isRunning()) {
            return;
        }

        // The span starts from the RecyclerView's own padding; the left and right insets are
        // subtracted from it when the bounds are set.
        final int left = parent.getPaddingStart();
        final int right = parent.getWidth() - parent.getPaddingEnd();

        final int childCount = parent.getChildCount();
        // Dividers are drawn only when more than one child is visible.
        if (childCount > 1) {
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // Top is the child's bottom plus its bottom margin, and the height is the
                // drawable's intrinsic height; the loop includes the last child, so a divider is
                // drawn under it too.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left + leftPadding, top, right - rightPadding, bottom);
                mDivider.draw(c);
            }
        }
    }

}
