/*
 * Wraps a platform DatePickerDialog in a DialogFragment. newInstance stores the starting date as
 * arguments, and onCreateDialog opens the picker on that date, or on today when there are no
 * arguments. onDateSet then hands the chosen date to the host through DatePickerCallbacks.
 */
package com.telvabex.civo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks the birthday. Months are counted from 1 both in newInstance and in onSelectedDate.
 */
public class BirthdayDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private static final String ARG_YEAR = "year";
	private static final String ARG_MONTH = "month";
	private static final String ARG_DAY = "day";

	public static BirthdayDatePickerFragment newInstance(int year, int month, int day) {
		BirthdayDatePickerFragment fragment = new BirthdayDatePickerFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_YEAR, year);
		args.putInt(ARG_MONTH, month);
		args.putInt(ARG_DAY, day);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is already 0-based, so today's month goes to the picker unchanged.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		if (getArguments() != null) {
			year = getArguments().getInt(ARG_YEAR);
			// DatePickerDialog counts months from 0, so the 1-based argument is shifted down:
			// newInstance(1990, 3, 15) opens on March 15, 1990, passed as month 2.
			month = getArguments().getInt(ARG_MONTH) - 1;
			day = getArguments().getInt(ARG_DAY);
		}
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		((DatePickerCallbacks) getActivity()).onSelectedDate(year, monthOfYear + 1, dayOfMonth);
	}

	public interface DatePickerCallbacks {
		public void onSelectedDate(int year, int monthOfYear, int dayOfMonth);
	}
}
