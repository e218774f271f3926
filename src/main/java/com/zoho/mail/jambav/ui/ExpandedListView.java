package com.zoho.mail.jambav.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Sizes to the full height of all its rows. Dividers are drawn transparent.
 */
public class ExpandedListView extends ListView {

	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	}

	private int dividerSize= 0;

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with the largest AT_MOST height so every row is laid out
		int expandSpec = MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE);
		// 536870911 is Integer.MAX_VALUE >> 2, which fits in the spec's size bits.
		// Integer.MIN_VALUE equals MeasureSpec.AT_MOST.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}


}
