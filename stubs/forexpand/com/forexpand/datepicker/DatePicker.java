// Stand-in for the forexpand pickers' DatePicker: Android's DatePickerDialog, writing the chosen
// date into a TextView as yyyy-MM-dd.
package com.forexpand.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.TextView;

import com.forexpand.inter.MyDateCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePicker {

	private Context context;

	public DatePicker(Context context) {
		this.context = context;
	}

	/**
	 * Shows a date dialog that starts at the date in textView (today when it holds none) and
	 * allows no date before minDate (yyyy-MM-dd). The chosen date goes into textView as
	 * yyyy-MM-dd, then callBack.dateCallBack() is called.
	 */
	public void selectDateDialog(final TextView textView, String minDate, final MyDateCallBack callBack) {
		Date min = parse(minDate);
		Date shown = parse(textView.getText().toString().trim());
		Calendar start = Calendar.getInstance();
		if (shown != null) {
			start.setTime(shown);
		}
		if (min != null && start.getTime().before(min)) {
			start.setTime(min);
		}
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
				textView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
				callBack.dateCallBack();
			}
		}, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		if (min != null) {
			dialog.getDatePicker().setMinDate(min.getTime());
		}
		dialog.show();
	}

	/** The date of text in yyyy-MM-dd, or null. */
	private static Date parse(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		format.setLenient(false);
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
