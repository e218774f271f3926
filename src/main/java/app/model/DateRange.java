/*
 * Mutable holder for a start and an end moment, each stored as separate zero-padded date and time
 * strings, plus free-form text, label, tag and raw text fields. setRange fills all ten date and
 * time fields at once from two epoch-millisecond values. The other setters assign one field each,
 * and every field stays null until it is set.
 */
package app.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateRange {
	String startDay;
	String startMonth;
	String startYear;
	String startHour;
	String startMinute;

	String endDay;
	String endMonth;
	String endYear;
	String endHour;
	String endMinute;

	String rawText;
	String label;
	String text;
	String tag;
	String value;

	public DateRange() {
	}

	
	public void setText(String msg) {
		text = msg;

	}

	public void setStartYear(String string) {
		startYear = string;
	}

	/**
	 * Each part uses a fresh SimpleDateFormat in the device's default time zone and locale, so the
	 * same instant can yield different strings on devices in different zones.
	 */
	public void setRange(long start, long end) {
		Date startDate = new Date(start);
		Date endDate = new Date(end);

		DateFormat dateFormat = new SimpleDateFormat("dd");
		setStartDay(dateFormat.format(startDate));
		setEndDay(dateFormat.format(endDate));

		// Uppercase MM is the month, 01 to 12, while lowercase mm below is the minute; swapping
		// the case would silently store the wrong unit.
		dateFormat = new SimpleDateFormat("MM");
		setStartMonth(dateFormat.format(startDate));
		setEndMonth(dateFormat.format(endDate));

		dateFormat = new SimpleDateFormat("yyyy");
		setStartYear(dateFormat.format(startDate));
		setEndYear(dateFormat.format(endDate));

		// HH is the 24-hour clock, so a start at 9:05 pm gives startHour "21" and, from mm,
		// startMinute "05".
		dateFormat = new SimpleDateFormat("HH");
		setStartHour(dateFormat.format(startDate));
		setEndHour(dateFormat.format(endDate));

		dateFormat = new SimpleDateFormat("mm");
		setStartMinute(dateFormat.format(startDate));
		setEndMinute(dateFormat.format(endDate));

	}

	public void setRawText(String json) {
		rawText = json;

	}

	public String getTag() {
		return tag;
	}

	public String getValue() {
		return value;
	}

	public String getEndDay() {
		return endDay;
	}

	public String getEndHour() {
		return endHour;
	}

	public String getEndMinute() {
		return endMinute;
	}

	public String getEndMonth() {
		return endMonth;
	}

	public String getEndYear() {
		return endYear;
	}

	public String getLabel() {
		return label;
	}

	public String getStartDay() {
		return startDay;
	}

	public String getStartHour() {
		return startHour;
	}

	public String getStartMinute() {
		return startMinute;
	}

	public String getStartMonth() {
		return startMonth;
	}

	public String getText() {
		return text;
	}

	public String getStartYear() {
		return startYear;
	}

	public String getRawText() {
		return rawText;
	}

	public void setTag(String tag2) {
		tag = tag2;
	}

	public void setEndDay(String string) {
		endDay = string;

	}

	public void setEndHour(String string) {
		endHour = string;

	}

	public void setEndMinute(String string) {
		endMinute = string;
	}

	public void setEndMonth(String string) {
		endMonth = string;

	}

	public void setEndYear(String string) {
		endYear = string;

	}

	public void setLabel(String string) {
		label = string;

	}

	public void setStartDay(String string) {
		startDay = string;

	}

	public void setStartHour(String string) {
		startHour = string;
	}

	public void setStartMinute(String string) {
		startMinute = string;

	}

	public void setStartMonth(String string) {
		startMonth = string;
	}
}
