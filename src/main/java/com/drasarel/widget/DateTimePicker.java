/*
 * Combines a date picker and a time picker from an inflated layout into one date-time chooser with
 * optional lower and upper bounds. Bounds come either from XML attributes, which init parses with
 * a format pattern that is also an attribute, or from setMinDate and setMaxDate. Each setter
 * resets the date picker to today and replaces the change listeners of both pickers with ones that
 * snap an out-of-range choice back to the bound. getSelectedDate reads both pickers into a Date at
 * minute precision.
 */
package com.drasarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.ixverio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimePicker extends LinearLayout {

	/**
	 * Bound attribute value that means the current moment instead of a date in the configured
	 * format.
	 */
	public static final String NOW = "0";

	private TimePicker drasarel_time_picker;

	private DatePicker drasarel_date_picker;

	private Calendar selectedDate;

	private Date minDate;

	private Date maxDate;

	private SimpleDateFormat dateformat;

	public DateTimePicker(Context context) {
		super(context);
		init(null);
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.drasarel_date_time_picker, this);
		selectedDate = Calendar.getInstance();
		this.drasarel_date_picker = (DatePicker) findViewById(R.id.drasarel_date_picker);
		this.drasarel_time_picker = (TimePicker) findViewById(R.id.drasarel_time_picker);
		// Styleable indices used below: 0 is the 24-hour flag (default true), 1 the date format
		// pattern, 2 the minimum and 3 the maximum.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.com_drasarel_widget_DateTimePicker);
		drasarel_time_picker.setIs24HourView(typedArray.getBoolean(0, true));
		drasarel_time_picker.setCurrentHour(Calendar.getInstance().get(
				Calendar.HOUR_OF_DAY));
		String minDateStr = typedArray.getString(2);
		String maxDateStr = typedArray.getString(3);
		String dateStr = typedArray.getString(1);
		// Bounds are read only when a format pattern is given. Without one, both bound attributes
		// are ignored.
		if (dateStr != null) {
			dateformat = new SimpleDateFormat(dateStr, Locale.getDefault());
			try {
				// Both start as now, so a bound given as NOW keeps the current time.
				Calendar tempMinDate = Calendar.getInstance();
				Calendar tempMaxDate = Calendar.getInstance();
				if (minDateStr != null && !NOW.equals(minDateStr)) {
					tempMinDate.setTime(dateformat.parse(minDateStr));
				}
				if (maxDateStr != null && !NOW.equals(maxDateStr)) {
					tempMaxDate.setTime(dateformat.parse(maxDateStr));
				}
				// A lone minimum or maximum is applied by itself. When both are given, they are
				// applied only if the maximum is strictly after the minimum; otherwise neither is
				// set. For example, a minimum of NOW with a maximum on an earlier day sets no
				// bound.
				if (minDateStr != null && maxDateStr == null) {
					setMinDate(tempMinDate.getTime());

				} else if (minDateStr == null && maxDateStr != null) {
					setMaxDate(tempMaxDate.getTime());
				} else if (minDateStr != null && tempMaxDate.after(tempMinDate)) {
					// The minimum is set first because setMaxDate replaces the listeners, but its
					// new listeners still check the minDate field. This order keeps both bounds
					// active; the reverse would leave only the minimum enforced.
					setMinDate(tempMinDate.getTime());
					setMaxDate(tempMaxDate.getTime());
				}
			} catch (ParseException e) {
				// Any parse failure leaves both bounds unset, because parsing finishes before
				// either setter is called.
				e.printStackTrace();
			}
		}
		typedArray.recycle();
	}

	public void setMinDate(final Date minDate) {
		this.minDate = minDate;
		final Calendar minCalendar = Calendar.getInstance();
		minCalendar.setTime(minDate);
		final int minYear = minCalendar.get(Calendar.YEAR);
		final int minMonth = minCalendar.get(Calendar.MONTH);
		final int minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
		Calendar currDate = Calendar.getInstance();

		// Resets the picker to today, dropping any earlier selection, and installs the listener
		// that enforces the minimum.
		this.drasarel_date_picker.init(currDate.get(Calendar.YEAR),
				currDate.get(Calendar.MONTH),
				currDate.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// getInstance carries the current time of day, so the picked day is
						// compared with the minimum's full timestamp.
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						if (minCalendar.after(newDate)) {
							// Passing this re-registers the same listener, so later changes are
							// still checked.
							view.init(minYear, minMonth, minDay, this);
						}
					}
				});

		drasarel_time_picker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						Calendar newDate = Calendar.getInstance();
						int year = drasarel_date_picker.getYear();
						int month = drasarel_date_picker.getMonth();
						int day = drasarel_date_picker.getDayOfMonth();
						newDate.set(year, month, day, hourOfDay, minute);
						// Only hour and minute are moved back to the minimum's; the date picker is
						// left as it is.
						if (minCalendar.after(newDate)) {
							view.setCurrentHour(minCalendar
									.get(Calendar.HOUR_OF_DAY));
							view.setCurrentMinute(minCalendar
									.get(Calendar.MINUTE));
						}
					}
				});

	}

	public void setMaxDate(final Date maxDate) {
		this.maxDate = maxDate;
		final Calendar maxDateCalendar = Calendar.getInstance();
		maxDateCalendar.setTime(maxDate);
		final int maxYear = maxDateCalendar.get(Calendar.YEAR);
		final int maxMonth = maxDateCalendar.get(Calendar.MONTH);
		final int maxDay = maxDateCalendar.get(Calendar.DAY_OF_MONTH);
		Calendar currDate = Calendar.getInstance();

		this.drasarel_date_picker.init(currDate.get(Calendar.YEAR),
				currDate.get(Calendar.MONTH),
				currDate.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						// The maximum is checked first. The minimum is read from the field at
						// change time, so it reflects the latest setMinDate call.
						if (maxDateCalendar.before(newDate)) {
							view.init(maxYear, maxMonth, maxDay, this);
						} else if (minDate != null && minDate.after(newDate.getTime())) {
							Calendar minCalendar = Calendar.getInstance();
							minCalendar.setTime(minDate);
							view.init(minCalendar.get(Calendar.YEAR),
									minCalendar.get(Calendar.MONTH),
									minCalendar.get(Calendar.DAY_OF_MONTH), this);
						}
					}
				});

		drasarel_time_picker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						Calendar newDate = Calendar.getInstance();
						int year = drasarel_date_picker.getYear();
						int month = drasarel_date_picker.getMonth();
						int day = drasarel_date_picker.getDayOfMonth();
						newDate.set(year, month, day, hourOfDay, minute);

						if (maxDateCalendar.before(newDate)) {
							view.setCurrentHour(maxDateCalendar
									.get(Calendar.HOUR_OF_DAY));
							view.setCurrentMinute(maxDateCalendar
									.get(Calendar.MINUTE));
						} else if (minDate != null && minDate.after(newDate.getTime())) {
							Calendar minCalendar = Calendar.getInstance();
							minCalendar.setTime(minDate);
							view.setCurrentHour(minCalendar
									.get(Calendar.HOUR_OF_DAY));
							view.setCurrentMinute(minCalendar
									.get(Calendar.MINUTE));
						}
					}
				});
	}

	public Date getSelectedDate() {
		// clear zeroes seconds and milliseconds, so the result has whole-minute precision.
		selectedDate.clear();
		selectedDate.set(drasarel_date_picker.getYear(), drasarel_date_picker.getMonth(),
				drasarel_date_picker.getDayOfMonth(), drasarel_time_picker.getCurrentHour(),
				drasarel_time_picker.getCurrentMinute());
		return selectedDate.getTime();
	}

	public Date getMinDate() {
		return minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

}
