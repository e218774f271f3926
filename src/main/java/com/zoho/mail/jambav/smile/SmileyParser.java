package com.zoho.mail.jambav.smile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.zoho.emoji.keyboard.smiley.Celebration;
import com.zoho.emoji.keyboard.smiley.Medical;
import com.zoho.emoji.keyboard.smiley.Smile;
import com.zoho.emoji.keyboard.smiley.Sports;
import com.zoho.emoji.keyboard.smiley.Transport;
import com.zoho.mail.streams.StreamsApplication;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns smiley text into image spans. The pattern and the text-to-drawable map are built once, at
 * class load, from the emoji categories.
 */
public class SmileyParser {


	private Context mContext = StreamsApplication.getInstance().getApplicationContext();
	private static final Pattern PATTERN = buildPattern();
	private static final Pattern KEYBOARDPATTERN = buildKeyboardPattern();
	private static final HashMap<String, Integer> SMILEYTORES = buildSmileyToRes();
	private static final HashMap<String, Integer> KEYBOARDSMILEYTORES = buildKeyboardSmileyToRes();
	private static SmileyParser sInstance;

	public static SmileyParser getInstance() {
		if (sInstance == null) {
			// Created lazily from the application's base context unless init has supplied one.
			sInstance = new SmileyParser(
					StreamsApplication.getInstance().getBaseContext());
		}
		return sInstance;
	}
	public static void init(Context context) {
		// Replaces any existing instance; later getInstance calls return this one.
		sInstance = new SmileyParser(context);
	}
	/**
	 * Builds the pattern that matches all smiley texts.
	 * 
	 * @return the compiled smiley pattern
	 */
	private static Pattern buildPattern() {
		// Set the StringBuilder for smiley pattern
		StringBuilder patternString = new StringBuilder();
		// Leading delimiter, captured as Matcher.group(1)
		patternString.append("(^|[ \\n .])");
		// Group of patterns
		patternString.append('(');

		// All emoji texts
		Smile.patternString(patternString);

		Celebration.patternString(patternString);

		Sports.patternString(patternString);

		Medical.patternString(patternString);

		Transport.patternString(patternString);

		// Overwrites the last appended character with ')', closing group 2, so the category
		// appenders must leave one spare trailing character.
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");
		// the smiley must be followed by the end of text or a delimiter
		patternString.append("(?=$|[ \\n .])");

		// Build the pattern
		return Pattern.compile(patternString.toString());
	}

	private static Pattern buildKeyboardPattern() {
		// Set the StringBuilder for smiley pattern
		StringBuilder patternString = new StringBuilder();
		return Pattern.compile(patternString.toString());
	}

	public SmileyParser(Context context) {
		mContext = context;
	};

	/**
	 * used in emoji edit view, escapes regex special characters
	 * 
	 * @param pattern
	 * 	literal text to escape
	 * @return 
	 * 	escaped string, or the given string if escaping fails
	 */
	public static String getEscapedString(String pattern) {
		String escapedString = pattern;
		try {
			// Prefixes ( ) | + * ? [ ] { } with a backslash; for example "(y)" becomes "\(y\)".
			escapedString = escapedString.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)").replaceAll("\\|", "\\\\|");
			escapedString = escapedString.replaceAll("\\+", "\\\\+").replaceAll("\\*", "\\\\*").replaceAll("\\?", "\\\\?");
			escapedString = escapedString.replaceAll("\\[", "\\\\[").replaceAll("\\]", "\\\\]").replaceAll("\\{", "\\\\{").replaceAll("\\}", "\\\\}");
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the input is returned unescaped.
			escapedString = pattern;
		}
		return escapedString;
	}

	/**
	 * store smiley text and its icon
	 * 
	 * @return HashMap<String smiley, Integer iconResourceId>
	 */
	private static HashMap<String, Integer> buildSmileyToRes() {
		HashMap<String, Integer> map = new HashMap<String, Integer>();

		Smile.getHashMap(map);

		Celebration.getHashMap(map);

		Sports.getHashMap(map);

		Medical.getHashMap(map);

		Transport.getHashMap(map);

		return map;
	}

	private static HashMap<String, Integer> buildKeyboardSmileyToRes() {
		return null;
	}

	/**
	 * Parse message from string to emoji
	 * 
	 */
	public Spannable addMessageSmileySpans(CharSequence text) {
		// No TextView is passed, so no width check or truncation happens.
		return addSmileySpans(null, text, null, 0);
	}
	public CharSequence[] parseSmileySpans(CharSequence[] text)
	{
		// Elements are copied unchanged; no smiley spans are added.
		CharSequence[] array = new CharSequence[text.length];
		try {
		for(int i=0;i<text.length;i++)
		{
			array[i] = text[i];
		}
		}catch(Exception e) {}
		return array;
	}
	/**
	 * get spannable object with ImageSpan to display emoji icons in edit
	 * messagebox
	 * 
	 */
	public Spannable parseEditSmileySpans(CharSequence smiledText) { 
		// Any exception ends parsing and returns the builder with the spans set so far.
		SpannableStringBuilder builder=null;
		try {
		 builder = new SpannableStringBuilder(smiledText);
		Matcher matcher = KEYBOARDPATTERN.matcher(smiledText.toString());
		while (matcher.find()) {
			// store matched string
			String smiley = matcher.group().trim();
			int resId = KEYBOARDSMILEYTORES.get(smiley);

			Bitmap originBitmap = BitmapFactory.decodeResource(
					StreamsApplication.getInstance().getResources(), resId);
			Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap,
					dpToPx(getDeviceWidth()/20),
					dpToPx(getDeviceWidth()/20), false);
			// Calculation to show the smiley with proper scaling.
			Drawable d = new BitmapDrawable(StreamsApplication.getInstance()
					.getResources(), bitmap);
			d.setBounds(0, 0, dpToPx(20), dpToPx(20));

			CenteredImageSpan ois = new CenteredImageSpan(d);
			builder.setSpan(ois, matcher.start() + matcher.group(1).length(),
					matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		}
		catch(Exception e)
		{
			return builder;
		}
		return builder;
	}

	/**
	 * method to get device width size
	 * 
	 */
	public static int getDeviceWidth() {
		if (StreamsApplication.getInstance() == null) {
			// Returns 0 before the application instance exists.
			return 0;
		}
		WindowManager wm = (WindowManager) StreamsApplication.getInstance()
				.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * method to get device height size
	 * 
	 */
	public static int getDeviceHeight() {
		if (StreamsApplication.getInstance() == null) {
			return 0;
		}
		WindowManager wm = (WindowManager) StreamsApplication.getInstance()
				.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * get spannable object with ImageSpan to display emoji icons in message,
	 * post title
	 * 
	 */
	public static SpannableStringBuilder addSmileyFeedSpans(TextView txtView,
			CharSequence smiledText, SpannableStringBuilder spannable,
			int maxWidth) {
		if (smiledText != null) {
			// Text takes precedence: a supplied spannable is used only when smiledText is null.
			spannable = new SpannableStringBuilder(smiledText);
		}
		if (spannable == null) {
			spannable = new SpannableStringBuilder(smiledText);
		}
		// Matching runs over a String snapshot; setSpan does not change the text, so offsets stay
		// valid.
		Matcher matcher = PATTERN.matcher(spannable.toString());
		while (matcher.find()) {

			// store smiley matched string
			String smiley = matcher.group(2);
			// Every text the pattern can match must be a key in SMILEYTORES; a missing key unboxes
			// null and throws.
			int resId = SMILEYTORES.get(smiley);
			Drawable d = StreamsApplication.getInstance().getResources()
					.getDrawable(resId);

			// Adjust the bounds of the smiley.
			if (txtView != null) {
				if (spannable.length() <= 3) {
					d.setBounds(0, 0, dpToPx(22), dpToPx(22));
				} else {
					d.setBounds(0, 0, dpToPx(22), dpToPx(22));
				}
			} else {
				if (spannable.length() <= 3) {
					d.setBounds(0, 0, dpToPx(22), dpToPx(22));
				} else {
					d.setBounds(0, 0, dpToPx(22), dpToPx(22));
				}
			}

			// check the space occupied by the message.
			if (txtView != null) {
				TextPaint textPaint = txtView.getPaint();
				StaticLayout textLayout = new StaticLayout(
						spannable.subSequence(matcher.start(), matcher.end()),
						textPaint, 10000, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
						false);

				float textWidth = 0;
				for (int i = 0; i < textLayout.getLineCount(); ++i) {
					textWidth += textLayout.getLineWidth(i);
				}
			}
			// Apply the spanning of the emoticon ("):"....)
			if (txtView != null)
				spannable.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM),
						matcher.start() + matcher.group(1).length(),
						matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			else
				spannable.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM),
						matcher.start() + matcher.group(1).length(),
						matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		// Return the message with spanning if any.
		return spannable;
	}

	/**
	 * get spannable object with ImageSpan to display emoji icons in message,
	 * post title
	 * 
	 */
	public Spannable addSmileySpans(TextView txtView, CharSequence smiledText,
			SpannableStringBuilder spannable, int maxWidth) {
		// Same precedence as addSmileyFeedSpans; if building fails, the spannable as passed in is
		// returned.
		if (smiledText != null) {
			try {
				spannable = new SpannableStringBuilder(smiledText);
			} catch (Exception e) {
				e.printStackTrace();
				return spannable;
			}
		}
		if (spannable == null) {
			try {
				spannable = new SpannableStringBuilder(smiledText);
			}catch (Exception e) {
				e.printStackTrace();
				return spannable;
			}
		}
		try {
		// Matching runs on the live builder; this holds because spans leave the text unchanged and
		// the one text edit returns at once.
		Matcher matcher = PATTERN.matcher(spannable);
		// Group 1 captures the leading delimiter, so spans start after it; the trailing lookahead
		// consumes nothing, so two smileys separated by one space both match, the second reusing
		// that space.
		while (matcher.find()) {

			// store smiley matched string
			String smiley = matcher.group(2);
			int resId = SMILEYTORES.get(smiley);
			Drawable d = mContext.getResources().getDrawable(resId);

			// Adjust the bounds of the smiley.
			if (txtView != null) {
				if (smiledText.length() <= 3) {
					d.setBounds(0, 0, dpToPx(22), dpToPx(22));
				} else {
					d.setBounds(0, 0, dpToPx(22), dpToPx(22));
				}
			} else {
				if (smiledText.length() <= 3) {
					d.setBounds(0, 0, dpToPx(22), dpToPx(22));
				} else {
					d.setBounds(0, 0, dpToPx(22), dpToPx(22));
				}
			}

			// check the space occupied by the message.
			if (txtView != null) {
				TextPaint textPaint = txtView.getPaint();
				// Measures the text before the smiley; the 10000 px width keeps it on one line
				// unless it holds newlines, and the line widths are summed.
				StaticLayout textLayout = new StaticLayout(
						spannable.subSequence(0, matcher.start()), textPaint,
						10000, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

				float textWidth = 0;
				for (int i = 0; i < textLayout.getLineCount(); ++i) {
					textWidth += textLayout.getLineWidth(i);
				}

				// clears the text if not enough space in the message for the
				// smiley.
				if (textWidth
						+ (d.getBounds().right - d.getBounds().left) > maxWidth) {
					// Example: a 180 px prefix plus a 22 dp smiley at density 2 (44 px) is 224,
					// over a maxWidth of 200, so the text from the smiley on becomes "..". Spans
					// set earlier are kept.
					return spannable.replace(matcher.start(), spannable.length(), "..");
				}
			}
			// Apply the spanning of the emoticon ("):"....)
			if (txtView != null)
				spannable.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM),
						matcher.start() + matcher.group(1).length(),
						matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			else
				spannable.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM),
						matcher.start() + matcher.group(1).length(),
						matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		}catch (Exception e) {
			// Errors are swallowed; the spannable returns with whatever spans were set.
			e.printStackTrace();
		}
		// Return the message with spanning if any.
		return spannable;
	}
	/**
	 * method to convert the dp to pixel
	 * 
	 */
	private static int dpToPx(float valueInDp) {
		// Uses system display metrics, not the app's configured resources.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		// Truncates toward zero: 22 dp at density 2.75 is 60.5, giving 60 px.
		return (int) (valueInDp * metrics.density);

	}

}
