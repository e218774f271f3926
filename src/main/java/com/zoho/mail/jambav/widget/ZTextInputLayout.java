/*
 * Text input layout with two optional behaviours for its first child when that child is an
 * EditText: swallowing the Enter key, and a counter that shows how many characters remain. The
 * counter reads its limit from the EditText's first input filter, takes over a TextView from the
 * layout's children, and refreshes it after every text change.
 */
package com.zoho.mail.jambav.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.mail.streams.R;

import java.lang.reflect.Field;

import app.files.Logger2;

public class ZTextInputLayout extends TextInputLayout {

	/**
	 * Looked up once when the class loads; it stays null if the lookup fails, after the failure is
	 * logged.
	 */
	private static final Field mIndicatorAreaField;

	static {
		Field f = null;
		try {
			f = ZTextInputLayout.class.getDeclaredField("mIndicatorArea");
			f.setAccessible(true);
		} catch (NoSuchFieldException e) {
			Logger2.INSTANCE.logDebug("field exception", "error exception" + e,null);
		}
		mIndicatorAreaField = f;
	}

	public ZTextInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void blockEnterKey() {
		try {
			// Only acts when the first child is an EditText; other layouts are left unchanged.
			if (getChildCount() > 0 && getChildAt(0) instanceof EditText) {
				try {
					if (getChildAt(0) instanceof EditText) {
						getChildAt(0).setOnKeyListener(new OnKeyListener() {
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								// Returning true consumes Enter on both key down and key up, so
								// the EditText never receives it; all other keys pass through.
								if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
									return true;
								}
								return false;
							}
						});
					}
				} catch (Exception e) {
					Logger2.INSTANCE.logDebug("setSettings case ", "setSettings error" + e,null);

				}

			}
		} catch (Exception e) {
		}

	}

	private TextView counterView;

	private int maxLength;

	public void setCounter(int maxLength) {
		if (getChildAt(0) instanceof EditText) {
			try {
				// The limit comes from the first input filter, which must be a LengthFilter;
				// otherwise the exception is printed and maxLength keeps its previous value, 0 at
				// first.
				this.maxLength = ((InputFilter.LengthFilter) (((EditText) getChildAt(0)).getFilters()[0])).getMax();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Requires a LinearLayout child with at least three children, since the third one is taken
		// as the counter; without it counterView stays null and the call below throws.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof LinearLayout) {
				LinearLayout container = (LinearLayout) getChildAt(i);
				counterView = (TextView) container.getChildAt(2);
				counterView.setId(R.id.TAG_ENTITY_ID);
				counterView.setText(String.valueOf(this.maxLength));
				break;
			}
		}
		setCounterEnabled(true);
		counterView.setVisibility(View.VISIBLE);

		if (getChildAt(0) instanceof EditText) {
			((EditText) getChildAt(0)).addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Shows the remaining count, e.g. a limit of 50 with 12 characters typed
					// displays 38.
					counterView.setText(String.valueOf(ZTextInputLayout.this.maxLength - s.length()));
					counterView.setVisibility(View.VISIBLE);
				}

			});
		}
	}

	@Override
	public void updateViewLayout(View changedView, ViewGroup.LayoutParams params) {
		super.updateViewLayout(changedView, params);
	}
}
