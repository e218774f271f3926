/*
 * Static helpers for mail display and text handling: URL encoding and decoding, dp-to-pixel
 * conversion, date formatting, building a recipient line, comma-list handling, question-mark
 * placeholder strings and English day and month abbreviations. To build the recipient line,
 * buildToCcBccLine splits each field on commas. It then passes each field to buildRecipientLabel,
 * which swaps the signed-in user's address for a localized "me" string and other addresses for
 * contact names. removeTrailingSuffix then cuts the final ", ". dedupeCommaList chains splitCsv,
 * removeDuplicates and joinWithComma in that order.
 */
package app.files;

import android.content.Context;
import android.content.pm.PackageManager;

import app.feed3.ContactStore;

import com.zoho.mail.streams.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public class MailUtils {

	public static boolean alwaysTrue() {
		return true;
	}

	/**
	 * Returns a new array holding every element of first followed by every element of second; a
	 * null argument throws NullPointerException.
	 */
	public static String[] concatArrays(String[] first, String[] second) {
		String[] both = new String[first.length + second.length];
		System.arraycopy(first, 0, both, 0, first.length);
		System.arraycopy(second, 0, both, first.length, second.length);
		return both;
	}

	/**
	 * Uses form encoding with UTF-8, so a space becomes +; a null input gives null. UTF-8 is a
	 * standard Java charset, so the catch is not reached in practice.
	 */
	public static String urlEncode(String string) {
		if (string == null) {
			return null;
		}
		String encodedUrl = null;
		try {
			encodedUrl = URLEncoder.encode(string, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// DO NOTHING;
		}
		return encodedUrl;
	}

	/**
	 * Form decoding turns + into spaces. A null input gives null.
	 */
	public static String urlDecode(String string) {
		if (string == null) {
			return null;
		}
		String decodedUrl = null;
		try {
			decodedUrl = URLDecoder.decode(string, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// DO NOTHING;
		}
		return decodedUrl;
	}

	/**
	 * Multiplies the dp value by the display density and rounds it, e.g. 16 at density 2.0 gives
	 * 32. If reading the density throws, scale stays 0 and the result is 0.
	 */
	public static int dpToPx(Context context, float p) {

		float scale = 0;
		try {
			scale = context.getResources().getDisplayMetrics().density;
		} catch (Exception e) {
			// DO NOTHING
		}
		return Math.round(p * scale);
	}

	/**
	 * Gives a two-digit day, a short month name and a four-digit year; the month name follows the
	 * default locale.
	 */
	public static String formatDate(Calendar cal) {
		SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
		return df.format(cal.getTime());
	}


	public static String buildToCcBccLine(Context context, String to, String cc, String bcc) {
		String toString = "";
		String[] toArray = null, ccArray = null, bccArray = null;
		if ((to != null && !to.equals(""))) {
			toArray = to.split(",");
		}
		if (cc != null && !cc.equals("")) {
			ccArray = cc.split(",");
		}

		if (bcc != null && !bcc.equals("")) {
			bccArray = bcc.split(",");
		}
		toString += (context.getResources().getString(R.string.to) + " ");
		toString += (toArray != null ? buildRecipientLabel(context, to, toArray) : "");
		toString += (ccArray != null ? buildRecipientLabel(context, cc, ccArray) : "");
		toString += (bccArray != null ? buildRecipientLabel(context, bcc, bccArray) : "");
		// Every recipient label ends in ", ", so removing the last two characters drops only the
		// final separator.
		return removeTrailingSuffix(toString, ",");
	}

	/**
	 * If the raw field contains the current user's email, the label opens with the localized "me"
	 * string. Each split entry that does not contain that email is shown as its ContactStore full
	 * name, or as the text before @ when there is none. Every item ends with ", ", and any space
	 * left by the comma split is kept.
	 */
	private static String buildRecipientLabel(final Context context,
											  final String text, final String[] array) {
		String toString = "";
		toString += (text.contains(SSOManager.INSTANCE.getCurrentUser().getEmail()) ? (context.getResources().getString(R.string.lower_me) + ", ") : "");
		for (String to1 : array) {
			if (!to1.contains(SSOManager.INSTANCE.getCurrentUser().getEmail())) {
				toString += ((ContactStore.getFullNameByEmail(to1) == null ? to1.split("@")[0] : ContactStore.getFullNameByEmail(to1)) + ", ");
			}
		}
		return toString;
	}

	/**
	 * Formats epoch milliseconds as day-month-year with 12-hour time and an AM/PM marker, in the
	 * default time zone and locale.
	 */
	public static String formatDateTime(long timeInMs) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
		return sdf.format(new Date(timeInMs));
	}

	/**
	 * A NameNotFoundException from the package manager is read as "not installed"; any other
	 * outcome of the lookup counts as installed.
	 */
	public static boolean isPackageInstalled(String packagename, PackageManager pm) {

		try {

			pm.getPackageInfo(packagename, 0);

			return true;

		} catch (PackageManager.NameNotFoundException e) {

			return false;

		}

	}

	/**
	 * Removes empty and null entries from the caller's own list before joining it with bare
	 * commas. Example: ["a", "", "b"] returns "a,b" and leaves the list as ["a", "b"]. Null or
	 * all-empty input gives "".
	 */
	public static String joinWithComma(final ArrayList<String> input) {
		if (input != null) {
			input.removeAll(Arrays.asList("", null));
			if (input.size() < 1) {
				return "";
			}
			StringBuilder sb = new StringBuilder(input.size() * 2 - 1);
			sb.append(input.get(0));
			for (int i = 1; i < input.size(); i++) {
				sb.append("," + input.get(i));
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Builds the given number of question marks joined by commas, e.g. 3 gives "?,?,?"; zero or a
	 * negative amount gives an empty string.
	 */
	public static String placeholders(int amount) {
		if (amount > 0) {
			if (amount < 1) {
				throw new RuntimeException("No placeholders");
			} else {
				StringBuilder sb = new StringBuilder(amount * 2 - 1);
				sb.append("?");
				for (int i = 1; i < amount; i++) {
					sb.append(",?");
				}
				return sb.toString();
			}
		} else {
			return new String();
		}
	}

	/**
	 * Maps Calendar day-of-week values, SUNDAY=1 through SATURDAY=7, to three-letter English
	 * names; any other value throws IllegalStateException.
	 */
	public static String dayName(int dayNum) {
		switch (dayNum) {
			case Calendar.SUNDAY:
				return "Sun";
			case Calendar.MONDAY:
				return "Mon";
			case Calendar.TUESDAY:
				return "Tue";
			case Calendar.WEDNESDAY:
				return "Wed";
			case Calendar.THURSDAY:
				return "Thu";
			case Calendar.FRIDAY:
				return "Fri";
			case Calendar.SATURDAY:
				return "Sat";
			default:
				throw new IllegalStateException("Unexpected value: " + dayNum);
		}
	}

	/**
	 * Calendar month constants are zero-based (JANUARY is 0), so this maps 0 to 11 to English
	 * abbreviations; any other value throws.
	 */
	public static String monthName(int monthNum) {
		switch (monthNum) {
			case Calendar.JANUARY:
				return "Jan";
			case Calendar.FEBRUARY:
				return "Feb";
			case Calendar.MARCH:
				return "Mar";
			case Calendar.APRIL:
				return "Apr";
			case Calendar.MAY:
				return "May";
			case Calendar.JUNE:
				return "Jun";
			case Calendar.JULY:
				return "Jul";
			case Calendar.AUGUST:
				return "Aug";
			case Calendar.SEPTEMBER:
				return "Sep";
			case Calendar.OCTOBER:
				return "Oct";
			case Calendar.NOVEMBER:
				return "Nov";
			case Calendar.DECEMBER:
				return "Dec";
			default:
				throw new IllegalStateException("Unexpected value: " + monthNum);
		}
	}

	/**
	 * Each pattern is replaced wherever it appears, including inside longer words. For example,
	 * "MON 10:30 PM" becomes "Mon 10:30 pm" and "MONTH" becomes "MonTH". A null input returns "".
	 */
	public static String normalizeMonthNames(String text) {
		if (text != null) {
			text = text.replaceAll("JAN", "Jan");
			text = text.replaceAll("FEB", "Feb");
			text = text.replaceAll("MAR", "Mar");
			text = text.replaceAll("APR", "Apr");
			text = text.replaceAll("MAY", "May");
			text = text.replaceAll("JUN", "Jun");
			text = text.replaceAll("JUL", "Jul");
			text = text.replaceAll("AUG", "Aug");
			text = text.replaceAll("SEP", "Sep");
			text = text.replaceAll("OCT", "Oct");
			text = text.replaceAll("NOV", "Nov");
			text = text.replaceAll("DEC", "Dec");
			text = text.replaceAll("SUN", "Sun");
			text = text.replaceAll("MON", "Mon");
			text = text.replaceAll("TUE", "Tue");
			text = text.replaceAll("WED", "Wed");
			text = text.replaceAll("THU", "Thu");
			text = text.replaceAll("FRI", "Fri");
			text = text.replaceAll("SAT", "Sat");

			text = text.replaceAll("AM", "am");
			text = text.replaceAll("PM", "pm");
		}
		return text != null ? text : "";
	}

	/**
	 * Picks an int from min to max inclusive, e.g. 1 and 6 give 1 to 6. max - min + 1 must be
	 * positive or nextInt throws IllegalArgumentException.
	 */
	public static int randomInRange(int min, int max) {
		SecureRandom random = new SecureRandom();
		return random.nextInt((max - min) + 1) + min;
	}

	//From CommaSeparated List Removing duplicates and returns a Comma separated List
	public static String dedupeCommaList(String commaList) {
		return joinWithComma(removeDuplicates(splitCsv(commaList)));
	}

	//Removes duplicates from the input list, preserving order.
	public static ArrayList<String> removeDuplicates(ArrayList<String> input) {
		ArrayList<String> result = new ArrayList<>();
		Set<String> set = new HashSet<>();
		for (String t : input) {
			if (!set.contains(t)) {
				result.add(t);
				set.add(t);
			}
		}
		return result;
	}

	/**
	 * Removes at most one trailing character; an empty input is returned as it is.
	 */
	public static String removeTrailingChar(final String input, final char trailing) {
		if (input.length() > 0 && input.charAt(input.length() - 1) == trailing) {
			return input.substring(0, input.length() - 1);
		} else {
			return input;
		}

	}

	/**
	 * Trims the last two characters and compares them with trailing, so with "," both ", " and "
	 * ," are cut whole. "x," is kept because its trimmed form is not ",". Inputs shorter than two
	 * characters are returned unchanged.
	 */
	public static String removeTrailingSuffix(final String input, final String trailing) {
		if (input.length() > 1 && input.substring(input.length() - 2).trim().equals(trailing)) {
			return input.substring(0, input.length() - 2);
		} else {
			return input;
		}
	}

	/**
	 * Keeps the first spelling of each case-insensitively distinct string in input order, e.g.
	 * ["A@x", "a@X", "b"] gives ["A@x", "b"]; the TreeSet serves only as the seen-set.
	 */
	public static ArrayList<String> distinctIgnoreCase(final ArrayList<String> accounts) {
		Set<String> uniqueString = new TreeSet<>(new Comparator<String>() {
			@Override
			public int compare(String s, String s2) {
				return s.compareToIgnoreCase(s2);
			}
		});
		ArrayList<String> result = new ArrayList<>();
		for (String account : accounts) {
			if (uniqueString.add(account)) {
				result.add(account);
			}
		}
		return result;
	}

	/**
	 * Splits on commas without trimming and drops empty pieces, e.g. "a,,b," gives ["a", "b"];
	 * null or empty input gives an empty list.
	 */
	public static ArrayList<String> splitCsv(String csvString) {
		ArrayList<String> arrList = new ArrayList<>();
		if (!TextUtils2.isEmptyText(csvString)) {
			String[] arr = csvString.split(",");
			arrList = new ArrayList<>(Arrays.asList(arr));
			arrList.removeAll(Arrays.asList("", null));
		}
		return arrList;
	}

	private static AtomicInteger idCounter = new AtomicInteger(1);


}
