package com.lorvozo.InstagramLogin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.lorvozo.LoginRegistration.RegistrationActivity;

import java.util.Calendar;

/**
 * Date-of-birth picker that reports the chosen date to its host. The host must be a
 * RegistrationActivity, or the cast in onDateSet throws ClassCastException.
 */
public class InstaDatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog =  new DatePickerDialog(getActivity(), this, year, month, day);


        // The latest selectable date is today's month and day, 18 years back. On 10 May of year Y
        // that is 10 May of Y-18.
        Calendar maxCalendar = Calendar.getInstance();

        //Set Maximum date user can select from calendar
        maxCalendar.set(year-18, month, day);
        datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());


        // The earliest selectable date is the same day 65 years back, so only ages 18 to 65 can be
        // picked.
        Calendar minCalendar = Calendar.getInstance();
        //Set Minimum date user can select from calendar
        minCalendar.set((year-65), month, day);
        datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only year, month and day are replaced, so the result keeps the current time of day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        dismiss();
        ((RegistrationActivity) getActivity()).saveAndLoadDate(c.getTime());

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
