/*
 * Widens every drawer child to the layout's full width after the normal DrawerLayout measure pass,
 * so an open drawer covers the whole screen; the main content view is left as measured.
 */
package com.zoho.mail.streams.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A DrawerLayout whose drawers take the whole width of the screen.
 */
public class FullDrawerLayout extends DrawerLayout {

    public FullDrawerLayout(Context context) {
        super(context);
    }

    public FullDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring first gives each child a measured width to compare against the layout's own.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Resolving to absolute gravity turns START or END into LEFT or RIGHT for the current
            // layout direction, so drawers are found in right-to-left layouts too.
            int gravity = GravityCompat.getAbsoluteGravity(lp.gravity, getLayoutDirection());
            if ((gravity & (Gravity.LEFT | Gravity.RIGHT)) != 0 && child.getMeasuredWidth() < width) {
                // Only the width changes: a 1080px layout with an 800px drawer remeasures the
                // drawer at exactly 1080px, keeping its measured height.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }
}
