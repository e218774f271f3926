/*
 * Tab layout whose tabs each carry an inflated custom view with a monospace title, coloured one
 * way when selected and another way otherwise. On every measure pass, each tab's minimum width is
 * set to the screen width divided by the tab count, and the layout is then measured again.
 */
package com.zoho.mail.jambav.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zoho.mail.streams.R;

public class ZTabLayout extends TabLayout {

	public ZTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Style selected tab text
	 * 
	 * @param position tab position
	 * @param isSelected whether the tab is selected
	 */
	public void styleTabText(int position, boolean isSelected) {
		try {
			// A missing tab or custom view throws here; the exception is printed and styling is
			// skipped.
			View tabView = getTabAt(position).getCustomView();
			TextView titleTextView = tabView.findViewById(R.id.tabText);
			titleTextView.setTypeface(Typeface.MONOSPACE);
			titleTextView.setTextColor(isSelected ? Color.parseColor("#FFFFFF") : Color.parseColor("#A1CDFD"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addTab(final Tab tab, boolean isSelected) {
		try {
			// A failure in the base addTab is only printed, and the custom view is still attached
			// below.
			super.addTab(tab, isSelected);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tab.setCustomView(LayoutInflater.from(getContext()).inflate(R.layout.tab_layout_item, null));
		TextView title = tab.getCustomView().findViewById(R.id.tabText);
		title.setTypeface(Typeface.MONOSPACE);
		title.setTextColor(Color.parseColor(isSelected ? "#FFFFFF" : "#A1CDFD"));
		title.setText(tab.getText());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The first child is cast to ViewGroup, and its children are treated as the tab views.
		ViewGroup tabs = (ViewGroup) getChildAt(0);
		int tabLayoutChildCount = tabs.getChildCount();
		if (tabLayoutChildCount == 0) {
		}
		else {
			// For example, a 1080 px wide screen with 4 tabs gives each tab at least 270 px; the
			// empty branch above avoids dividing by zero.
			int width = getContext().getResources().getDisplayMetrics().widthPixels / tabLayoutChildCount;
			for (int i = 0; i < tabLayoutChildCount; i++) {
				tabs.getChildAt(i).setMinimumWidth(width);
			}
		}
		// Measured a second time so the new minimum widths take effect.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
