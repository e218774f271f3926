package app.files;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import java.text.NumberFormat;
import java.text.ParsePosition;

public abstract class TextUtils2 {

	/**
	 * Creates a new Typeface from assets on every call.
	 */
	public static Typeface getRobotoRegular(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
	}

	public static Typeface getRobotoMedium(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
	}

	/**
	 * Only null and an empty String count as empty. Whitespace does not.
	 */
	public static boolean isEmptyText(final CharSequence t) {
		return t == null || t.equals("");
	}

	public static boolean isEmptySequence(CharSequence s) {
		return (s == null) || (s.equals(""));
	}

	/**
	 * True when the default-locale NumberFormat consumes the whole string. An empty string counts
	 * as numeric, and null throws.
	 */
	public static boolean isNumeric(String str) {
		NumberFormat formatter = NumberFormat.getInstance();
		ParsePosition pos = new ParsePosition(0);
		formatter.parse(str, pos);
		return str.length() == pos.getIndex();
	}

	/**
	 * Runs of three or more newlines, with any no-break spaces among them, become exactly two
	 * newlines. One or two pass through. Example: "a\n\n\n\nb" becomes "a\n\nb". Null yields "".
	 */
	public static CharSequence collapseNewlines(final CharSequence sequence) {
		if (sequence == null) {
			return "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(sequence);

		int nbspStartIndex, newlineSequenceStart, currentNewlineCount;
		nbspStartIndex = newlineSequenceStart = -1;
		currentNewlineCount = 0;

		for (int i = 0; i < builder.length(); i++) {
			char c = builder.charAt(i); // The character index being scanned

			if (c == '\n') {
				if (currentNewlineCount == 0) {
					newlineSequenceStart = i;
				}
				currentNewlineCount++;
				nbspStartIndex = -1;
				continue;
			} else if (c == '\u00A0') { // non-breaking space, used by html similar to &nbsp;
				if (nbspStartIndex == -1) {
					nbspStartIndex = i;
				}
				continue;
			}

			// end the newline sequence only after reaching the last nbsp. here i points
			// to a non nbsp character
			if (currentNewlineCount > 0 && !Character.isWhitespace(c) && c != '\u00A0') {
				// one or two newlines pass through
				if (currentNewlineCount > 2) {
					// collapse all newlines into two
					nbspStartIndex = nbspStartIndex > newlineSequenceStart ? nbspStartIndex : i;

					builder.replace(newlineSequenceStart, nbspStartIndex, "\n\n");
					//shift to nearest char after deleted space
					i -= i - newlineSequenceStart;
				}

				currentNewlineCount = 0;
				nbspStartIndex = -1;
			}
		}
		if (currentNewlineCount > 2) {
			// collapse a trailing run of newlines into two
			nbspStartIndex = nbspStartIndex > newlineSequenceStart ? nbspStartIndex : builder.length();
			builder.replace(newlineSequenceStart, nbspStartIndex, "\n\n");
		}
		return builder;
	}

	public static SpannableString toSpannable(final Context context, final CharSequence content) {
		return new SpannableString(content);
	}
}
