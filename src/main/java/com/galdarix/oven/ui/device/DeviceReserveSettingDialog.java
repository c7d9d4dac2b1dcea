/*
 * Dialog for picking a reservation time of day, starting at the current time plus bakingTime
 * minutes and never allowing an earlier time. An hour picker and a minute picker hold the choice.
 * Hour values may pass 23 and are labelled modulo 24. Confirm hands the choice to the registered
 * listener, and cancel only dismisses.
 */
package com.galdarix.oven.ui.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.galdarix.oven.ui.BaseDialogFragment;
import com.galdarix.uhome.oven.R;

import java.util.Calendar;

public class DeviceReserveSettingDialog extends BaseDialogFragment {

    /**
     * Baking duration in minutes, as the arithmetic in onCreateDialog treats it.
     */
    int bakingTime = 0;
    NumberPicker mHourPicker;
    NumberPicker mMinutePicker;
    IOnValueSelectListener mValueListener;

    public DeviceReserveSettingDialog(Activity activity, int bakingTime) {
        super(activity);
        this.bakingTime = bakingTime;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = mInflater.inflate(
                R.layout.device_detail_reserve_setting_dialog, null, false);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Adds bakingTime to the current time with carry. At 22:50 with 30 minutes, the hour is 22
        // + 80/60 = 23, and the minutes 30 + 50 = 80 become 20, giving 23:20. The minute sum is at
        // most 59 + 59 = 118, so a single subtraction of 60 is enough.
        final int initHour = hour + (bakingTime + minute) / 60;
        final int initMinute;

        if (bakingTime % 60 + minute > 59) {
            initMinute = bakingTime % 60 + minute - 60;
        } else {
            initMinute = bakingTime % 60 + minute;
        }

        mHourPicker = (NumberPicker) layout
                .findViewById(R.id.device_reserve_setting_dialog_hour);
        mMinutePicker = (NumberPicker) layout
                .findViewById(R.id.device_reserve_setting_dialog_minute);

        // The range spans 12 hours minus the whole baking hours. With initHour 23 and 30 minutes
        // of baking it runs 23 to 35, labelled 23, 00 … 11.
        mHourPicker.setMinValue(initHour);
        mHourPicker.setMaxValue(initHour + 12 - bakingTime / 60);
        mHourPicker.setDisplayedValues(getDisplayHourArray(initHour, initHour
                + 12 - bakingTime / 60));
        mHourPicker.setValue(initHour);

        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setDisplayedValues(getDisplayArray(0, 59));
        mMinutePicker.setValue(initMinute);

        // Blocking descendant focus keeps the pickers' text fields from taking focus.
        mHourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMinutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        this.mMinutePicker
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                            int newVal) {
                        // A minute below initMinute while the hour is still initHour would fall
                        // before the earliest allowed time, so the hour moves forward by one.
                        if (newVal < initMinute
                                && mHourPicker.getValue() == initHour) {
                            mHourPicker.setValue(initHour + 1);
                        }
                    }
                });

        this.mBuilder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mValueListener != null) {
                            int reserveHour = mHourPicker.getValue();
                            int reserveMinute = mMinutePicker.getValue();

                            // Minutes from today's midnight: a time tomorrow stays above 1440
                            // (25:10 gives 1510), so it always lies after now.
                            int reserveTime = reserveHour * 60 + reserveMinute;
                            mValueListener.onValueSelect(reserveTime);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceReserveSettingDialog.this.dismiss();
            }
        });

        this.mBuilder.setView(layout);

        disableNumberPickerManualEditing(mHourPicker);
        disableNumberPickerManualEditing(mMinutePicker);

        return mBuilder.create();
    }

    /**
     * Builds max - min + 1 zero-padded labels, subtracting 24 from hours of 24 or more. The
     * largest value passed here is at most 36, so one subtraction suffices.
     */
    private String[] getDisplayHourArray(int min, int max) {
        int count = max - min + 1;

        String[] displayValues = new String[count];

        for (int i = 0; i < displayValues.length; i++) {
            int streamHour = min + i;
            int value;

            if (streamHour < 24) {
                value = streamHour;
            } else {
                value = streamHour - 24;
            }
            displayValues[i] = value < 10 ? "0" + value : String.valueOf(value);
        }
        return displayValues;
    }

    /**
     * Labels from min to max inclusive: (0, 59) gives 60 labels "00" to "59", matching the
     * picker's value count.
     */
    private String[] getDisplayArray(int min, int max) {
        String[] displayValues = new String[max - min + 1];

        for (int i = 0; i <= max - min; i++) {
            String value = min + i < 10 ? "0" + (min + i) : String
                    .valueOf(min + i);
            displayValues[i] = value;
        }
        return displayValues;
    }

    /**
     * Set through setOnValueSelectListener. With none set, confirming produces no callback.
     */
    public static interface IOnValueSelectListener {
        public void onValueSelect(int value);
    }

    public void setOnValueSelectListener(IOnValueSelectListener listener) {
        this.mValueListener = listener;
    }

    /**
     * Stops at the first EditText child and clears its input type and focusability, so values
     * change only by scrolling.
     */
    public void disableNumberPickerManualEditing(NumberPicker numPicker) {
        int count = numPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = numPicker.getChildAt(i);
            if (childAt instanceof EditText) {
                EditText edt = (EditText) childAt;
                edt.setInputType(InputType.TYPE_NULL);
                edt.setFocusable(false);
                break;
            }

        }
    }
}
