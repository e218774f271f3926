/*
 * Builds one navigation menu row from styled attributes: it inflates a fixed layout, fills in the
 * title, an optional secondary line and an icon, then adds a right-side widget chosen by an
 * integer menu type. Taps on the row and its parts are routed to onClick, which dispatches on the
 * same type to one of three listener interfaces. Listeners are attached through setters after the
 * view is built, and the spin methods work only on the sync type, whose image they animate.
 */
package com.zoho.mail.jambav.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zoho.mail.streams.R;

import app.ui.attrs.StyleableAttrs;
import app.files.DimenUtils;

public class NavigationMenuItem extends LinearLayout implements
		View.OnClickListener {

	private Drawable icon;
	private String title;
	private String secondaryText = null;
	/**
	 * Chooses both the right-side widget built in the constructor and the click handling in
	 * onClick: 0 plain, 1 count, 2 sync, 3 switch, 4 arrow; any other value adds no widget and
	 * ignores clicks.
	 */
	private int menuType = 0;
	/**
	 * syncView is created only for type 2 and iconView only for type 4; both stay null for every
	 * other type.
	 */
	private ImageView syncView, iconView;
	/**
	 * Created only for type 3; setSwitch guards against null, while onClick relies on it existing
	 * for that type.
	 */
	private SwitchCompat switchView;
	private TextView countView;

	private NavSwitchListener switchListener;
	private NavProgressListener progressListener;
	private NavClickListener clickListener;

	private LinearLayout rightContainer;

	public NavigationMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(getContext(), R.layout.navigation_menu_item, this);
		// Attributes are read by index: 0 icon, 1 title, 2 secondary text, 3 menu type.
		TypedArray arr = context.obtainStyledAttributes(attrs,
				StyleableAttrs.navigationMenuItem);
		if (arr != null) {
			icon = arr.getDrawable(0);
			title = arr.getString(1);
			secondaryText = arr.getString(2);
			// When the type attribute is absent, the value of R.integer.menu_default is used.
			menuType = arr
					.getInteger(3, getResources().getInteger(R.integer.menu_default));
		}
		arr.recycle();

		// With no secondary text the line is hidden; otherwise it shows the text and forwards its
		// taps to onClick.
		if (secondaryText == null) {
			findViewById(R.id.menu_secondary_line).setVisibility(View.GONE);
		} else {
			findViewById(R.id.menu_secondary_line).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_secondary_line))
					.setText(secondaryText);
			findViewById(R.id.menu_secondary_line).setOnClickListener(this);
		}

		// The title also becomes the content description of the icon and, further down, of the
		// right container, which gets null when there is no title.
		if (title != null) {
			((TextView) findViewById(R.id.menu_title)).setText(title);
			findViewById(R.id.menu_title).setOnClickListener(this);
			((TextView) findViewById(R.id.menu_title)).setTypeface(Typeface.MONOSPACE);
			findViewById(R.id.menu_icon).setContentDescription(title);
		}

		// A BitmapDrawable icon is set as its bitmap; any other drawable type makes the cast
		// throw, and the catch sets the drawable directly instead.
		try {
			if (icon != null) {
				((ImageView) findViewById(R.id.menu_icon))
						.setImageBitmap(((BitmapDrawable) icon).getBitmap());
				findViewById(R.id.menu_icon).setOnClickListener(this);
			} else {
				findViewById(R.id.menu_icon).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			((ImageView) findViewById(R.id.menu_icon)).setImageDrawable(icon);
			findViewById(R.id.menu_icon).setOnClickListener(this);
		}
		rightContainer = findViewById(R.id.menu_right_view);
		rightContainer.setContentDescription(title);
		rightContainer.setOnClickListener(this);

		// Registers this row as its own click listener when it has children, so taps on the row
		// reach onClick.
		for (int i = 0; i < this.getChildCount(); i++) {
			getChildAt(i);
			setOnClickListener(this);
		}

		// One LayoutParams object, full width and wrap-content height, is shared by whichever
		// right-side widget is created.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		switch (menuType) {
		case 0: // non complex item
			rightContainer.setVisibility(View.VISIBLE);
			if (clickListener != null)
				clickListener.onNavClick(this);
			break;
		case 1: // numbers item
			countView = new TextView(getContext());
			params.width = LayoutParams.FILL_PARENT;
			countView.setLines(1);
			countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			countView.setText(String.valueOf(45));
			countView.setMinWidth(DimenUtils.dpToPx(20));
			// One dp converted to pixels and truncated, e.g. 3 px on a display with density 3.0.
			int padPx = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
							.getDisplayMetrics());
			countView.setPadding(padPx, 0, padPx, 0);
			countView.setLayoutParams(params);
			rightContainer.addView(countView);
			if (clickListener != null)
				clickListener.onNavClick(this);
			break;
		case 2: // sync item
			syncView = new ImageView(getContext());
			syncView.setImageResource(R.drawable.sync);
			syncView.setPadding(0, 0, 0, 0);
			syncView.setLayoutParams(params);
			syncView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (progressListener != null) {
						progressListener.onProgress(NavigationMenuItem.this);
					}
				}
			});
			// A view holds a single click listener, so this replaces the anonymous one above; sync
			// taps reach onClick, which for type 2 also calls the progress listener.
			syncView.setOnClickListener(this);
			rightContainer.addView(syncView);
			break;

		case 3: // switch item

			// The switch shows no on or off text, and the shared params are not applied to it.
			params.width = LayoutParams.MATCH_PARENT;
			switchView = new SwitchCompat(getContext());
			switchView.setTextOff(new String());
			switchView.setTextOn(new String());
			switchView.setShowText(false);
			switchView.setPadding(0, 0, 0, 0);
			// Fires on every state change, whether from a tap, from onClick's performClick or from
			// setSwitch, and passes the new state to the switch listener.
			switchView
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (switchListener != null) {
								switchListener.onSwitchChanged(
										NavigationMenuItem.this, isChecked);
							}
						}
					});

			rightContainer.addView(switchView);
			break;
		case 4:
			// arrow item
			iconView = new ImageView(getContext());
			iconView.setImageResource(R.drawable.next_arrow);
			iconView.setPadding(0, 0, 0, 0);
			iconView.setLayoutParams(params);
			rightContainer.addView(iconView);
			if (clickListener != null)
				clickListener.onNavClick(this);
			break;
		}
	}

	/**
	 * Rotates the sync image from 0 to 350 degrees around its centre every 700 ms, repeating
	 * forever; any exception, such as a null syncView on a non-sync item, is caught and printed.
	 */
	public void startSpinning() {
		try {
			RotateAnimation anim = new RotateAnimation(0.0f, 350.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(700);
			syncView.startAnimation(anim);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has no null check, so call it only on type 2 items after startSpinning.
	 */
	public void stopSpinning() {
		syncView.clearAnimation();
	}

	/**
	 * Types 0, 1 and 4 notify the click listener, type 2 the progress listener, and type 3 toggles
	 * the switch, whose change listener then notifies the switch listener.
	 */
	@Override
	public void onClick(View v) {
		switch (menuType) {
		case 0: // non complex item
			if (clickListener != null)
				clickListener.onNavClick(this);
			break;

		case 1: // numbers item
			if (clickListener != null)
				clickListener.onNavClick(this);
			break;

		case 2: // sync item
			if (progressListener != null) {
				progressListener.onProgress(NavigationMenuItem.this);
			}
			break;

		case 3: // switch item
			switchView.performClick();
			break;
		case 4: // arrow item
			if (clickListener != null)
				clickListener.onNavClick(this);
			break;
		}
	}

	/**
	 * Each callback site checks for null, so passing null silences these events.
	 */
	public void setINavClickListener(NavClickListener listener) {
		clickListener = listener;
	}

	public void setINavSwitchListener(NavSwitchListener listener) {
		switchListener = listener;
	}

	public void setIconResource(int rId) {
		((ImageView) findViewById(R.id.menu_icon)).setImageResource(rId);
	}

	public void setOnINavProgressListener(NavProgressListener listener) {
		this.progressListener = listener;
	}

	/**
	 * Has no effect on items that are not of the switch type.
	 */
	public void setSwitch(boolean state) {
		if (switchView != null) {
			switchView.setChecked(state);
		}
	}

	public interface NavClickListener {
		public void onNavClick(NavigationMenuItem item);
	}

	public interface NavProgressListener {
		public void onProgress(NavigationMenuItem item);
	}

	public interface NavSwitchListener {
		public void onSwitchChanged(NavigationMenuItem item, boolean isChecked);
	}

}
