/*
 * Combined icon-and-label action button that shows a count and an optional checked state. The
 * constructor inflates the layout, reads attributes by index and paints the icon. refreshIcon
 * tints the icon with selectionColor when checked and with a fixed grey otherwise, and stores that
 * tint in the image's tag. Taps on the icon or the label pass a shared one-second debounce and
 * then reach OnActionClickListener, with order 0 for the icon and 1 for the label.
 */
package com.zoho.mail.streams.feeds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zoho.mail.jambav.widget.ImageLoader;
import com.zoho.mail.streams.R;

import app.ui.NetworkUtils;
import app.ui.attrs.StyleableAttrs;

public class ZActionButton extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * The label is a space, the count, a space and then the singular or plural text. A count of
	 * zero or less hides the number, and only counts above 1 use pluralText. Example: count 3 with
	 * "Like" and "Likes" gives " 3 Likes", and count 0 gives "  Like".
	 */
	public void updateCount(int count, boolean animate) {
		this.count = count;
		textView.setText(" " + (count > 0 ? count : new String()) + " " + (count > 1 ? pluralText : text));
		textView.invalidate();
	}

	public void applyChecked(boolean selected) {

		checked = selected;
		// refreshIcon writes the tint colour into the image tag, and the next line then overwrites
		// it with 1 or 0, so after applyChecked the tag holds the checked flag.
		try {
			refreshIcon();
			imageView.setTag(selected ? Integer.valueOf(1) : Integer.valueOf(0));
		} catch (Exception e) {
			e.printStackTrace();
		}

		checked = selected;

	}

	protected void refreshIcon() {
		// Any earlier tag value is replaced by the tint colour, so a caller that needs a 1 or 0
		// tag must set it after this call.
		ImageLoader.with(getContext()).tint(checked ? getResources().getColor(selectionColor) : Color.parseColor("#C3C2C2")).icon(iconResId).build().into(imageView);
		imageView.setTag(checked ? getResources().getColor(selectionColor) : Color.parseColor("#C3C2C2"));
	}

	public interface OnActionClickListener {
		void onActionClick(View view, int order);
	}

	private int iconResId;
	private long lastClickTime = 0;

	private ImageView imageView;
	private TextView textView;
	private OnActionClickListener clickListener;
	private String text;
	private String pluralText;
	private int countOffset;
	private int textPadding;
	private int iconPadding;
	private int count;
	private int countLimit;
	private boolean checkable;
	private boolean checked;
	/**
	 * A colour resource id rather than a colour value. refreshIcon resolves it through
	 * getResources().getColor, and setSelectionColor must be given an id of the same kind.
	 */
	private int selectionColor = R.color.colorPrimary;

	public ZActionButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.action_button_view, this);

		// Attributes are read by their position in StyleableAttrs.actionButtonAttrs, so these
		// indices must follow that array's order. Both paddings default to 8dp converted to
		// pixels, and the icon defaults to ic_location.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.actionButtonAttrs);
		if (typedArray != null) {
			checkable = typedArray.getBoolean(1, false);
			text = typedArray.getString(2);
			pluralText = typedArray.getString(7);
			countOffset = typedArray.getInteger(4, 0);
			countLimit = typedArray.getInteger(5, 0);
			this.iconPadding = typedArray.getInteger(6, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()));
			this.textPadding = typedArray.getInteger(3, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()));
			iconResId = typedArray.getResourceId(0, R.drawable.ic_location);
			typedArray.recycle();
		}


		// Null texts become empty strings, so updateCount never prints "null".
		if (text == null) {
			text = new String();
		}

		if (pluralText == null) {
			pluralText = new String();
		}

		imageView = findViewById(R.id.action_image);
		textView = findViewById(R.id.action_text);

		//Set icon content description from text attribute and refresh.
		textView.setContentDescription(text);
		imageView.setContentDescription(text);
		imageView.setOnClickListener(this);

		textView.setOnClickListener(this);

		// The tag starts as 0. When an icon resource is set, refreshIcon below replaces it with
		// the tint colour.
		imageView.setTag(0);

		if (iconResId > 0) {
			refreshIcon();
		}

	}

	public boolean getChecked() {
		return checked;
	}

	public int getCount() {
		return Integer.valueOf(count);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.action_image: {
				// Taps within 1000 ms of the last accepted tap on either child are ignored,
				// because all branches share lastClickTime.
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				try {
					// The icon is repainted only for checkable buttons while a network is
					// available. The checked state itself is not changed here; setChecked and
					// applyChecked change it.
					if (checkable && NetworkUtils.isNetworkAvailable()) {
						refreshIcon();
					}

					// A zero tag stays 0 and any other value becomes 1. A tag that is not an
					// Integer throws ClassCastException, which is swallowed, so the listener is
					// still called.
					imageView.setTag(((Integer) imageView.getTag()) == 0 ? 0 : 1);
				} catch (Exception e) {
				}
				if (clickListener != null) {
					clickListener.onActionClick(imageView, 0);
				}
				break;
			}
			case R.id.action_text: {
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				if (clickListener != null) {
					try{
						clickListener.onActionClick(view, 1);
					}catch (Exception e){

					}

				}
				break;
			}
			default: {
				// Any other view id reports the label view with order 1, under the same debounce.
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
				lastClickTime = SystemClock.elapsedRealtime();

				if (clickListener != null) {
					clickListener.onActionClick(textView, 1);
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}

	public void setChecked(boolean checked) {
		// Ignored for buttons not declared checkable. The 1 or 0 tag is set first and then
		// replaced by the tint colour when refreshIcon runs last.
		if (!checkable) {
			return;
		}

		try {
			imageView.setTag(checked ? 1 : 0);
			imageView.requestLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.checked = checked;

		refreshIcon();
	}

	public void setCount(int count) {
		updateCount(count, false);
	}

	/**
	 * An overload that takes the action listener. It is separate from the OnClickListener that
	 * View holds.
	 */
	public void setOnClickListener(OnActionClickListener listener) {
		this.clickListener = listener;
	}

	public void setSelectionColor(int color) {
		this.selectionColor = color;
	}

	/**
	 * Replaces the label directly. The next updateCount rebuilds it from text and pluralText.
	 */
	public void setText(String btnText) {
		textView.setText(btnText);
	}
}
