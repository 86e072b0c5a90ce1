/*
 * Shows a date picker sheet at the bottom of the screen and, when the confirm button is tapped,
 * hands the chosen date to a listener as a zero-padded year-month-day string together with a
 * timestamp. onCreateView builds the window and the picker, and it keeps the current selection in
 * one-element arrays that the lambdas and the change listener share. Confirming closes the dialog
 * and passes that selection to getdate. getdate formats the date, converts it, and calls the
 * listener.
 */
package com.dordetra.xinxiaoyuan.ui.view.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.utils.DatePickerUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

public class DatePickerDialog extends DialogFragment {

    private TextView textSure;
    private TextView textCancle;

    private DatePicker datePicker;
    private String currentTime;
    private Long time;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The title feature has to be dropped before the content view is attached, so it is done
        // first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();

        View view = inflater.inflate(R.layout.dialog_fragment_datepicjer, (ViewGroup) window.findViewById(android.R.id.content), false);
        // A transparent window background lets the inflated layout's own shape and colours show
        // without a default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        textSure = (TextView) view.findViewById(R.id.text_dialog_fragment_datapicker_sure);
        textCancle = (TextView) view.findViewById(R.id.text_dialog_fragment_datapicker_cancle);
        datePicker = (DatePicker) view.findViewById(R.id.picker_dialog_fragment_datapicker);

        //设置分割线颜色
        DatePickerUtils.setDatePickerDividerColor(datePicker, R.color.colorLineNarrow);

        // One-element arrays let the lambdas and the anonymous listener update the selection,
        // which plain local ints would not allow because captured locals must be effectively
        // final.
        final int[] myYear = {TimeUtils.getCurrentYear()};
        final int[] myMonth = {TimeUtils.getCurrentMonth()};
        final int[] myDate = {TimeUtils.getCurrentDate()};

        textSure.setOnClickListener(v -> {
            dismiss();
            // If the user never moves the picker, the date starts out as the current date from
            // TimeUtils and is sent unchanged.
            getdate(myYear[0], myMonth[0], myDate[0]);
        });
        textCancle.setOnClickListener(v -> {
            dismiss();

        });

        // DatePicker months run from zero, while myMonth is kept one-based, so it is lowered by
        // one here and raised again in onDateChanged; for example, month 3 goes in as 2 and comes
        // back as 3.
        datePicker.init(myYear[0], myMonth[0] - 1, myDate[0], new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myYear[0] = year;
                myMonth[0] = monthOfYear + 1;
                myDate[0] = dayOfMonth;

            }
        });

        return view;
    }


    private void getdate(int year, int monthOfYear, int dayOfMonth) {

        // Months and days of 10 or more keep their two digits, and smaller values get a leading
        // zero, so month 3 and day 5 become 03 and 05, giving Y-03-05.
        String mm = monthOfYear + "";
        String dd = dayOfMonth + "";

        if (monthOfYear <= 9) {
            mm = "0" + monthOfYear;
        }
        if (dayOfMonth <= 9) {
            dd = "0" + dayOfMonth;
        }

        currentTime = year + "-" + mm + "-" + dd;
        // The timestamp comes from parsing the formatted string, so both values given to the
        // listener describe the same day.
        time = TimeUtils.dateToStampByYYMMDD(currentTime);
        // pickerLister must be set before the sure button is tapped.
        pickerLister.getDate(currentTime, time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private OnDatePickerLister pickerLister;

    public interface OnDatePickerLister {
        void getDate(String date, Long time);
    }

    public void setPickerLister(OnDatePickerLister pickerLister) {
        this.pickerLister = pickerLister;
    }
}
