/*
 * Builds a task title as styled, clickable text and routes taps on it to a listener. setTitle
 * joins an optional "! " priority marker, the task title and a contact text in a
 * SpannableStringBuilder, colours the marker and attaches a ContactSpan over the contact part.
 * onTouchEvent stores the character offset under the finger on ACTION_DOWN and clears the pressed
 * flag on ACTION_MOVE. On ACTION_UP a touch that is still pressed calls performClick, and onClick
 * matches the stored offset against the ContactSpan ranges to report the tap through
 * OnTaskTitleListener.
 */
package com.zoho.mail.streams.feeds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

@SuppressLint("ViewConstructor")
public class TaskSpanTitleView extends TextView implements View.OnClickListener {

	/**
	 * Set on ACTION_DOWN and cleared by any ACTION_MOVE, so only a touch that has not moved calls
	 * performClick on ACTION_UP.
	 */
	boolean pressed = false;

	public void setTitle(String priority, String userDetails, String titleClickText, String titleCreatorName, String taskTitle){

		ForegroundColorSpan foregroundColorSpan = null;
		// An empty value or "-1" means no marker. Priority 2 picks a red marker and 4 a blue one,
		// and any other number leaves the span null, so no "! " prefix is added. A non-numeric
		// value throws NumberFormatException here, before the try below.
		if(priority!=null&&!priority.isEmpty()&&!priority.equalsIgnoreCase("-1")){
			if(priority.length() > 0) {
				int i = Integer.valueOf(priority);
				if (i == 2) {
					foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#A60A08"));
				} else if (i == 4) {
					foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0308A6"));
				}
			}
		}
		String priorityStr;

		try{
			if (titleClickText!=null && titleClickText.length() > 0) {
				String title;
				String titlePrefix;
				// The marker is two characters long, so the colour span over offsets 0 to 1 covers
				// only the '!'.
				priorityStr = foregroundColorSpan != null ? "! " : "";
				if (taskTitle.trim().length() > 0) {
					// Turns the apostrophe entity, plain or double-escaped, back into a quote.
					// Example: title "Q&#39;s plan" with contact text "Ann" and priority 2 gives
					// "! Q's plan, Ann".
					titlePrefix = taskTitle.replace("&#39;", "'");
					titlePrefix = titlePrefix.replace("&amp;#39;", "'");
					titlePrefix = titlePrefix + ", ";
				} else {
					titlePrefix = "";
				}
				title = priorityStr + titlePrefix + titleClickText;
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
				// LinkMovementMethod is what lets the ContactSpan receive taps.
				setMovementMethod(LinkMovementMethod.getInstance());
				if (foregroundColorSpan != null) {
					spannableStringBuilder.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				ContactSpan contactSpan = new ContactSpan();
				contactSpan.setValue(titleClickText);
				contactSpan.setExtra(userDetails);
				contactSpan.setKind("contact");
				// The span starts at the length of titleCreatorName plus 3 with a marker, or plus
				// 1 without, and runs to the end of the title. The same offsets are stored on the
				// span, so onClick can match a touch offset without measuring the text again.
				contactSpan.setStartOffset(titleCreatorName.length() + (foregroundColorSpan != null ? 3 : 1));
				contactSpan.setEndOffset(title.length());
				spannableStringBuilder.setSpan(contactSpan, titleCreatorName.length() + (foregroundColorSpan != null ? 3 : 1), title.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				setText(spannableStringBuilder, BufferType.SPANNABLE);
			} else {
				priorityStr = foregroundColorSpan != null ? "! " : "";
				String text = priorityStr + taskTitle;
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
				setMovementMethod(LinkMovementMethod.getInstance());
				if (foregroundColorSpan != null) {
					spannableStringBuilder.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				setText(spannableStringBuilder, BufferType.SPANNABLE);
			}
			invalidate();
		}catch (Exception e){
			// Any exception while building the text, such as a null titleCreatorName or a null
			// taskTitle when contact text is given, falls back to plain unstyled title text, or to
			// an empty string when taskTitle is null.
			setText(taskTitle==null?"":taskTitle);
		}
	}


	private Rect bounds;
	private Paint paint;


	/**
	 * Only the XML inflation constructor exists, hence the ViewConstructor suppression. The view
	 * registers itself as its own click listener, which is how performClick from onTouchEvent
	 * reaches onClick.
	 */
	public TaskSpanTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);

		bounds = new Rect();
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0x800000ff);
	}

	/**
	 * Clickable region over the contact text. It keeps the offsets it was attached at, the value
	 * that onClick passes to onTitleClick, and the extra that its own onClick passes to
	 * onContactClick.
	 */
	public class ContactSpan extends ClickableSpan {
		private String extra;
		String kind;
		String value;
		private int startOffset;
		private int endOffset;

		public ContactSpan(){

		}

		public int getEndOffset() {
			return endOffset;
		}

		public int getStartOffset() {
			return startOffset;
		}

		public String getValue() {
			return value;
		}

		public String getKind() {
			return kind;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}
		public void setEndOffset(int endOffset) {
			this.endOffset = endOffset;
		}

		public void setStartOffset(int startOffset) {
			this.startOffset = startOffset;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setKind(String kind) {
			this.kind = kind;
		}

		@Override
		public void onClick(View view) {
			TextView tv = (TextView) view;
			// Sends the stored extra, which is userDetails from setTitle, to the listener of the
			// enclosing view.
			listener.onContactClick(extra);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Spans with a non-empty kind, set to "contact" in setTitle, are drawn in the primary
			// colour, and underlining is turned off for every span.
			if(!getKind().isEmpty()){
				ds.setColor(StreamsApplication.getInstance().getResources().getColor(R.color.colorPrimary));
			}
			ds.setUnderlineText(false);
		}
	}

	private OnTaskTitleListener listener;
	/**
	 * Character offset from the last ACTION_DOWN, or -1 when no press is pending. onClick reads it
	 * and resets it.
	 */
	private int pressOffset = -1;

	@Override
	public void onClick(View view) {

		try {
			if (pressOffset > -1) {
				// Copies the current text so its ContactSpan objects can be queried by type.
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getText());
				ContactSpan[] spans = stringBuilder.getSpans(0, stringBuilder.length(), ContactSpan.class);
				boolean found = false;
				// Look for the contact span under the last touched offset
				for (ContactSpan span : spans) {
					// A span matches when the offset is after its start and at or before its end.
					if (span.getStartOffset() < pressOffset && span.getEndOffset() >= pressOffset
							&& span.getKind().equalsIgnoreCase("contact")) {
						// Only offsets before the last two characters report the span value.
						// Example: with text length 20 and a span from 6 to 20, offset 10 reports
						// the contact value, while offset 19 fails 19 < 18 and falls through to
						// onTitleClick(null).
						if (pressOffset < getText().length() - 2) {
							listener.onTitleClick(span.getValue());
							found = true;
						}
						break;
					}
				}
				if (!found) {
					if (listener != null) {
						listener.onTitleClick(null);
					}
				}

				pressOffset = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}



	}


	public interface OnTaskTitleListener{
		void onTitleClick(String jid);
		void onContactClick(String jid);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				int x = (int)event.getX();
				int y = (int)event.getY();

				// Remember the text offset under the finger for onClick
				if(getLayout()!=null) {

					// Maps the touch y to a layout line and x to a character offset on that line.
					// When there is no layout, the previous pressOffset stays.
					int selectedLine = getLayout().getLineForVertical(y);
					pressOffset = getLayout().getOffsetForHorizontal(selectedLine,x);
				}

				break;
			case MotionEvent.ACTION_MOVE:

				pressed = false;

				break;
			case MotionEvent.ACTION_UP:
				if(pressed)
					performClick();

				break;
		}
		// The event still goes to TextView, so LinkMovementMethod can dispatch span clicks.
		return super.onTouchEvent(event);
	}

	public void setOnTaskTitleListener(OnTaskTitleListener listener){
		this.listener = listener;
	}
}
