/*
 * Arranges its children left to right in rows and wraps to a new row when the next child, margins
 * included, would pass the width inside the horizontal padding. onMeasure sizes the children and
 * sums the row heights to get its own size. onLayout repeats the same wrapping in a first pass,
 * filling the parallel rows, rowHeights and rowOffsets lists. A second pass then places each
 * child, stretching children whose height is MATCH_PARENT to their row height. The layout's
 * gravity shifts whole rows horizontally and the whole block vertically, while a child's own
 * gravity moves it only vertically within its row. Adding and removing views also notifies an
 * optional listener.
 */
package com.zoho.mail.streams.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.ui.attrs.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that arranges its children in rows, starting a new row whenever the
 * next child does not fit into the remaining width.
 */
@TargetApi(14)
public class FlowLayout extends ViewGroup {

	/**
	 * addView(child), removeView and removeViewAt report onChildrenChanged, while addView(child,
	 * index) reports onChildInserted instead.
	 */
	public static interface OnViewChangedListener {

		/**
		 * Called whenever any child is added or removed from this ViewGroup.
		 */
		public void onChildrenChanged();
		/**
		 * Called whenever a child is added at a given index.
		 */
		public void onChildInserted();

	}

	/**
	 * Per-child layout information associated with FlowLayout.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams{

		/**
		 * Gravity for the view associated with these LayoutParams.
		 *
		 * @see Gravity
		 */
		public int gravity = -1;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			
			// Attribute index 0 is the child gravity. It stays -1 when absent, and -1 later yields
			// no vertical adjustment. The recycle sits in finally so the TypedArray is returned
			// even if reading fails.
			TypedArray a = c.obtainStyledAttributes(attrs, StyleableAttrs.flowLayoutParams);
			try {
				gravity = a.getInt(0, -1);
			} finally {
				a.recycle();
			}
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

	} // class LayoutParams
	
	private OnViewChangedListener listener;
	/**
	 * These three lists are parallel: index i of each describes the same row. onLayout rebuilds
	 * them on every pass.
	 */
	private final List<List<View>> rows;
	private final List<Integer> rowHeights;
	private final List<Integer> rowOffsets;
	/**
	 * Once it has gone through setGravity, this holds both a horizontal and a vertical part.
	 */
	private int gravity;
	
	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rows = new ArrayList<List<View>>();
		rowHeights = new ArrayList<Integer>();
		rowOffsets = new ArrayList<Integer>();
		this.gravity = Gravity.TOP | Gravity.START;

		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrs.flowLayout, defStyle, 0);
		try {
			// Only positive values go to setGravity, so an absent attribute (-1) or 0 keeps TOP |
			// START.
			int gravity = a.getInt(0, -1);
			if (gravity > 0) {
				setGravity(gravity);
			}
		} finally {
			a.recycle();
		}

	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// A child with these defaults is MATCH_PARENT in height, so onLayout remeasures it to the
		// full height of its row.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	@Override
	public void addView(View child) {
		super.addView(child);
		if(listener!=null){
			listener.onChildrenChanged();
		}
	}
	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		if(listener!=null){
			listener.onChildInserted();
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Params of any other type fail this check, and ViewGroup then converts them through
		// generateLayoutParams(ViewGroup.LayoutParams).
		return super.checkLayoutParams(p) && p instanceof LayoutParams;
	}

	/**
	 * Describes how the child views are positioned. Defaults to GRAVITY_TOP |
	 * GRAVITY_START.
	 *
	 * @return The explicit gravity used to position the child views within the
	 *         flow.
	 *
	 * @see #setGravity(int)
	 */
	public int getGravity() {
		return gravity;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The lists are only appended to below, so without clearing them rows from earlier passes
		// would be laid out again.
		rows.clear();
		rowHeights.clear();
		rowOffsets.clear();

		final int width = getWidth();
		final int height = getHeight();
		final int innerWidth = width - getPaddingStart() - getPaddingEnd();

		final int paddingTop = getPaddingTop();

		List<View> currentRow = new ArrayList<View>();
		
		float gravityScale;
		
		
		// The mask keeps the low three bits, so END (which carries the RIGHT bits) also maps to 1,
		// whatever the layout direction. START and LEFT map to 0. The scale is the share of a
		// row's spare width placed before it.
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		
			case Gravity.CENTER_HORIZONTAL:
				gravityScale = 0.5f;
				break;
			case Gravity.RIGHT:
				gravityScale = 1f;
				break;
			default:
				gravityScale = 0f;
		}
		
		int yPos = paddingTop;
		int rowWidth = 0;
		int rowHeight = 0;

		final int count = getChildCount();
		for (int j=0; j < count; j++) {
			View child = getChildAt(j);
			// GONE children take no width and never start a new row.
			if (child.getVisibility() == View.GONE) {
				continue;
			}

			final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

			// Margins are counted here, so row breaks match the advance used when children are
			// placed below.
			final int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
			final int childHeight = child.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;

			// The check is against the view width minus horizontal padding. A child wider than that on an empty row
			// first closes a zero-height empty row.
			if (rowWidth + childWidth > innerWidth) {
				rowHeights.add(rowHeight);
				rows.add(currentRow);
				// Example: width 300 inside the padding, row width 200, centered gives 50 plus start padding.
				rowOffsets.add((int) (gravityScale * (innerWidth - rowWidth)) + getPaddingStart());

				// yPos sums the heights of closed rows, starting from the top padding, and feeds
				// the vertical gravity offset.
				yPos += rowHeight;

				currentRow = new ArrayList<View>();
				rowWidth = 0;
				rowHeight = 0;
			}

			rowWidth += childWidth;
			rowHeight = Math.max(rowHeight, childHeight);

			currentRow.add(child);
		}

		// The last row is closed after the loop, so there is always at least one row, even an
		// empty one of height 0 when no child is visible.
		rowHeights.add(rowHeight);
		rows.add(currentRow);
		rowOffsets.add((int) (gravityScale * (innerWidth - rowWidth)) + getPaddingStart());

		yPos += rowHeight;

		float yGravityScale;
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				yGravityScale = 0.5f;
				break;
			case Gravity.BOTTOM:
				yGravityScale = 1f;
				break;
			default:
				yGravityScale = 0f;
		}
		
		// yPos includes the top padding but not the bottom padding. For example, height 400, yPos
		// 300 and centered gravity give 50. When the rows overflow the view, centered or bottom
		// gravity gives a negative value that shifts the rows up.
		int yOffset = (int) ((height - yPos) * yGravityScale);

		final int rowCount = rows.size();
		// The second pass starts again from the top padding. The yOffset computed above is added
		// to each child separately.
		int rowOffsetY = getPaddingTop();

		for (int i=0; i < rowCount; i++) {
			final int thisRowHeight = rowHeights.get(i);
			final List<View> row = rows.get(i);
			int rowOffsetX = rowOffsets.get(i);
			final int rowChildCount = row.size();
			for (int j=0; j < rowChildCount; j++) {
				final View child = row.get(j);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

				// MATCH_PARENT children are remeasured to exactly the row height minus their
				// vertical margins, so they stretch to the tallest child in their row. For a
				// wrap-content width, rowWidth still holds the width summed for the last row in
				// the first pass.
				if(layoutParams.height==MarginLayoutParams.MATCH_PARENT){
					int widthMeasureSpec;
					int widthMode = MeasureSpec.EXACTLY;
					if(layoutParams.width==MarginLayoutParams.MATCH_PARENT){
						widthMeasureSpec=innerWidth - layoutParams.leftMargin - layoutParams.rightMargin;
						widthMode = MeasureSpec.EXACTLY;
					}else if(layoutParams.width>=0){
						widthMeasureSpec=layoutParams.width;
						widthMode = MeasureSpec.EXACTLY;
					}else{
						widthMeasureSpec=rowWidth;
						widthMode = MeasureSpec.AT_MOST;
					}
					int heightMeasureSpec = MeasureSpec.makeMeasureSpec(thisRowHeight - layoutParams.topMargin - layoutParams.bottomMargin, MeasureSpec.EXACTLY);
					child.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, widthMode), heightMeasureSpec);
				}

				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();

				int yAdjustment = 0;
				// isVertical is false for the default -1, since it requires a positive value. The
				// switch matches exact values only, so a combination such as BOTTOM | LEFT gets no
				// adjustment and stays at the top.
				if (Gravity.isVertical(layoutParams.gravity)) {

					switch (layoutParams.gravity) {
						case Gravity.CENTER_VERTICAL:
						case Gravity.CENTER:
							// For example, a row height of 60 with a child of height 40 and no
							// margins gives 10.
							yAdjustment = (thisRowHeight - childHeight - layoutParams.topMargin - layoutParams.bottomMargin) / 2;
							break;
						case Gravity.BOTTOM:
							yAdjustment = thisRowHeight - childHeight - layoutParams.topMargin - layoutParams.bottomMargin;
							break;
					}
				}

				// A child's horizontal gravity is not used. Children advance left to right from
				// the row's gravity offset.
				child.layout(rowOffsetX + layoutParams.leftMargin,
						rowOffsetY + layoutParams.topMargin + yAdjustment + yOffset,
						rowOffsetX + childWidth + layoutParams.leftMargin,
						rowOffsetY + childHeight + layoutParams.topMargin + yAdjustment + yOffset);

				rowOffsetX += childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
			}
			rowOffsetY += thisRowHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This sets a provisional size that setMeasuredDimension at the end replaces.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingStart() - getPaddingEnd();
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthUsed = 0;
		int heightUsed = getPaddingTop() + getPaddingBottom();

		int maxUsedWidth = 0;
		int maxChildHeight = 0;

		final int count = getChildCount();
		for (int i=0; i < count; i++) {
			final View child = getChildAt(i);
			boolean isLast = i == count - 1;
			if (child.getVisibility() == View.GONE) {
				// A GONE last child still has to close the pending row, or its height and width
				// would be lost from the totals.
				if (isLast) {
					heightUsed += maxChildHeight;
					maxUsedWidth = Math.max(maxUsedWidth, widthUsed);
				}
				continue;
			}

			// The child is measured again below with specs built here, and only that second result
			// is used for the totals.
			measureChildWithMargins(child, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);

			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth;
			int childHeight;

			int childWidthMode;
			int childHeightMode;

			if (lp.width == LayoutParams.MATCH_PARENT) {
				childWidth = maxWidth - (lp.leftMargin + lp.rightMargin);
				childWidthMode = MeasureSpec.EXACTLY;
			}else if (lp.width >= 0) {
				childWidth = lp.width;
				childWidthMode = MeasureSpec.EXACTLY;
			}else{
				childWidth = maxWidth;
				childWidthMode = MeasureSpec.AT_MOST;
			}

			if (lp.height >= 0) {
				childHeight = lp.height;
				childHeightMode = MeasureSpec.EXACTLY;
			}else{
				// When the parent's height is bounded, each child may use up to the full spec
				// height, not the height left after earlier rows.
				if(heightMode==MeasureSpec.UNSPECIFIED){
					childHeight = 0;
					childHeightMode = MeasureSpec.UNSPECIFIED;
				}else{
					childHeight = height;
					childHeightMode = MeasureSpec.AT_MOST;
				}
			}
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, childWidthMode), MeasureSpec.makeMeasureSpec(childHeight, childHeightMode));

			widthUsed += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			// For example, with maxWidth 300, a used width of 250 and a child of 80 (330 in
			// total), the previous row's height is added, 250 becomes a width candidate, and a new
			// row starts at 80. A first child wider than maxWidth closes an empty row of height 0,
			// as onLayout does.
			if (widthUsed > maxWidth) {
				heightUsed += maxChildHeight;
				maxUsedWidth = Math.max(maxUsedWidth, widthUsed - child.getMeasuredWidth() - lp.leftMargin - lp.rightMargin);

				widthUsed = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				maxChildHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			}else{
				maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}

			if (isLast) {
				heightUsed += maxChildHeight;
				maxUsedWidth = Math.max(maxUsedWidth, widthUsed);
			}
		}
		int usedWidth=maxUsedWidth + getPaddingStart() + getPaddingEnd();
		// The mode variables are reused as sizes. Any mode but EXACTLY reports content width plus
		// padding, even under AT_MOST. EXACTLY reports the exact size from the spec.
		widthMode=widthMode != MeasureSpec.EXACTLY ? usedWidth : MeasureSpec.getSize(widthMeasureSpec);
		// Outside EXACTLY the content height is reported, even when it is larger than an AT_MOST
		// limit.
		heightMode =  heightMode == MeasureSpec.EXACTLY ? height : heightUsed;
		setMeasuredDimension(widthMode, heightMode);
	}
	@Override
	public void removeView(View view) {
		super.removeView(view);
		if(listener!=null){
			listener.onChildrenChanged();
		}
	}
	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		if(listener!=null){
			listener.onChildrenChanged();
		}
	}

	/**
	 * Describes how the child views are positioned. Defaults to GRAVITY_TOP |
	 * GRAVITY_START.
	 *
	 * @param gravity
	 *            See {@link android.view.Gravity}
	 *
	 * @see #getGravity()
	 */
	@TargetApi(14)
	public void setGravity(int gravity) {
		if (this.gravity != gravity) {
			// The relative mask covers START and END bits. Gravity with no horizontal part gets
			// START, so BOTTOM alone becomes BOTTOM | START.
			if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.START;
			}
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.TOP;
			}
			
			this.gravity = gravity;
			// A new layout pass is needed so onLayout recomputes the row offsets and the vertical
			// offset.
			requestLayout();
		}
	}
	/**
	 * Set a callback to be invoked when the children of this ViewGroup are changed.
	 *
	 * @param listener
	 *            Callback to invoke when the children of this ViewGroup
	 *            are changed.
	 */
	public void setOnViewChangedListener(OnViewChangedListener listener) {
		// Only one listener is held, and passing null stops the notifications.
		this.listener=listener;
	}
	
	
}
