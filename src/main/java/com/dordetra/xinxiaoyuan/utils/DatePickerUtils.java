/*
 * Recolours the divider lines of a DatePicker by walking its view tree and replacing the private
 * divider drawable of each NumberPicker through reflection.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class DatePickerUtils {

    /**
     * Colours the divider lines of a spinner-style DatePicker; colorRes is a colour resource.
     * A calendar-style picker has no dividers and is left alone.
     */
    public static void setDatePickerDividerColor(DatePicker datePicker, int colorRes) {
        int color = ContextCompat.getColor(datePicker.getContext(), colorRes);
        setDividerColor(datePicker, color);
    }

    /**
     * Depth-first recursion, because a spinner DatePicker keeps its NumberPickers inside nested
     * layouts.
     */
    private static void setDividerColor(View view, int color) {
        if (view instanceof NumberPicker) {
            try {
                // The field is private to the platform's NumberPicker, so looking it up or setting
                // it may fail; any exception leaves the default divider.
                Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
                field.setAccessible(true);
                field.set(view, new ColorDrawable(color));
                // invalidate redraws the picker so the new drawable shows at once.
                view.invalidate();
            } catch (Exception e) {
                // this platform's NumberPicker keeps its own divider
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setDividerColor(group.getChildAt(i), color);
            }
        }
    }
}
