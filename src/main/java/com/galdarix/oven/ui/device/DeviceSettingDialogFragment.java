/*
 * Shows a dialog in which the user picks one number from a NumberPicker of preformatted labels: a
 * temperature, cook minutes, alarm minutes, a preheat temperature or a probe temperature. The type
 * is fixed by the constructor. `onCreateDialog` turns the incoming `mValue` into a picker index,
 * and the confirm button turns the chosen index back into a value for `IOnValueSelectListener`.
 * `setDeviceMode` changes the temperature range and the default cook time, so it has to be called
 * before the dialog is built.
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
import android.widget.TextView;
import android.widget.TimePicker;

import com.galdarix.oven.domain.view.DeviceModeItem;
import com.galdarix.oven.ui.BaseDialogFragment;
import com.galdarix.uhome.oven.R;

public class DeviceSettingDialogFragment extends BaseDialogFragment {

	/**
	 * These values pick the labels, the starting index and the index-to-value mapping used on
	 * confirm.
	 */
	public static final int TYPE_TEMPERATURE = 0;
	public static final int TYPE_TIME = 1;
	public static final int TYPE_ALARM_TIME = 2;
	public static final int TYPE_PREHEAT_TEMPERATURE = 3;
	public static final int TYPE_PROBE_TEMPERATURE = 4;

	private int settingType = TYPE_TEMPERATURE;
	/**
	 * Given in the unit of the type, degrees or minutes; a value of 0 leaves the picker on its
	 * first entry, unless the TYPE_TIME branch sets one from the device mode.
	 */
	private int mValue = 0;

	private TextView mTitleText;
	private NumberPicker mNumPicker;
	private TextView mDescriptionText;

	private TimePicker mTimePicker;

	private IOnValueSelectListener mValueListener;

	private DeviceModeItem mModeItem;

	public DeviceSettingDialogFragment(Activity activity, int type) {
		super(activity);
		settingType = type;
	}

	public DeviceSettingDialogFragment(Activity activity, int type, int value) {
		super(activity);
		settingType = type;
		mValue = value;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.device_setting_dialog, null,
				false);
		mTitleText = (TextView) view
				.findViewById(R.id.device_setting_dialog_title);
		mDescriptionText = (TextView) view
				.findViewById(R.id.device_setting_dialog_description);
		mNumPicker = (NumberPicker) view
				.findViewById(R.id.device_setting_dialog_number_picker);

		mTimePicker = (TimePicker) view
				.findViewById(R.id.device_setting_dialog_time_picker);
		// Blocking descendant focus keeps the pickers' inner text fields from taking focus and
		// opening the keyboard.
		mNumPicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mTimePicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		switch (settingType) {
		case TYPE_TEMPERATURE:
			mTitleText.setText(R.string.device_setting_temperature_title);
			mDescriptionText.setVisibility(View.GONE);
			mTimePicker.setVisibility(View.GONE);
			if (mModeItem == null) {
				mNumPicker.setMinValue(0);
				mNumPicker.setMaxValue(getTemperatureArray().length - 1);
				mNumPicker.setDisplayedValues(getTemperatureArray());
				// In the default list, index i shows (i+1)*5 degrees, so a value of 180 maps to
				// 180/5-1 = 35, and 183 also maps to 35 (shown as 180). Values of 5 or less keep
				// index 0.
				if (mValue > 5)
					mNumPicker.setValue((mValue / 5 - 1));
			} else {
				// The labels run from the mode's MiniTemp to MaxTemp in steps of 5.
				String[] arr = getTemperatureArray(mModeItem);
				mNumPicker.setMinValue(0);
				mNumPicker.setMaxValue(arr.length - 1);
				mNumPicker.setDisplayedValues(arr);
				// Index is (value - MiniTemp)/5, so 200 gives index 30 when MiniTemp is 50.
				if (mValue > mModeItem.MiniTemp)
					mNumPicker.setValue((mValue - mModeItem.MiniTemp) / 5);
			}
			break;
		case TYPE_TIME:
			mTitleText.setText(R.string.device_setting_time_title);
			mDescriptionText.setVisibility(View.GONE);
			mTimePicker.setVisibility(View.GONE);
			mNumPicker.setMinValue(0);
			mNumPicker.setMaxValue(getTimeArray().length - 1);
			mNumPicker.setDisplayedValues(getTimeArray());

			// TYPE_TIME casts the host to DeviceDetailActivity and reads its `mDeviceCommand`, so
			// this type can only be opened from that activity once its command is set.
			boolean useDefaultTime = ((DeviceDetailActivity) mActivity).mDeviceCommand.IsUseDefaultDialogSelectTime;

			if (mModeItem != null && useDefaultTime) {
				// Index = minutes - 1, so a DialogTime of 30 selects index 29 ("30分钟").
				mNumPicker.setValue(mModeItem.DialogTime - 1);
			} else {
				if (mValue > 0)
					mNumPicker.setValue(mValue - 1);
			}

			break;
		case TYPE_ALARM_TIME:
			mTitleText.setText(R.string.device_setting_alarm_title);
			mDescriptionText.setText(R.string.device_setting_alarm_description);
			mTimePicker.setVisibility(View.GONE);
			mNumPicker.setMinValue(0);
			mNumPicker.setMaxValue(getTimeArray().length - 1);
			mNumPicker.setDisplayedValues(getTimeArray());
			// The alarm always starts at index 29, which `getTimeArray` labels 30 minutes;
			// `mValue` is ignored here.
			mNumPicker.setValue(29);
			break;
		case TYPE_PREHEAT_TEMPERATURE:
			mTitleText.setText(R.string.device_setting_preheat_time_title);
			mDescriptionText
					.setText(R.string.device_setting_preheat_time_description);
			mTimePicker.setVisibility(View.GONE);
			mNumPicker.setMinValue(0);
			mNumPicker.setMaxValue(getTemperatureArray().length - 1);
			mNumPicker.setDisplayedValues(getTemperatureArray());
			if (mValue > 5)
				mNumPicker.setValue((mValue / 5 - 1));
			break;
		case TYPE_PROBE_TEMPERATURE:
			mTitleText.setText(R.string.device_setting_probe_time_title);
			mDescriptionText
					.setText(R.string.device_setting_probe_time_description);
			mTimePicker.setVisibility(View.GONE);
			mNumPicker.setMinValue(0);
			mNumPicker.setMaxValue(getProbeTempArray().length - 1);
			mNumPicker.setDisplayedValues(getProbeTempArray());
			// Probe index = value - 75, so 80 selects index 5; only values from 75 to 95 fall
			// inside the 21-entry list.
			mNumPicker.setValue((mValue - 75));
			break;
		default:
			break;
		}

		// Each branch reverses the index mapping used when the picker was set up; nothing is sent
		// if no listener was registered.
		mBuilder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (mValueListener != null) {
							switch (settingType) {
							case TYPE_TEMPERATURE:
								if (mModeItem == null) {
									// The default list maps index 35 to (35+1)*5 = 180.
									mValueListener
											.onValueSelect((mNumPicker
													.getValue() + 1) * 5);
								} else {
									// With MiniTemp 50, index 30 gives 30*5+50 = 200.
									mValueListener
											.onValueSelect(mNumPicker.getValue()
													* 5 + mModeItem.MiniTemp);
								}
								break;
							case TYPE_TIME:
								mValueListener.onValueSelect(mNumPicker
										.getValue() + 1); // minute
								break;
							case TYPE_ALARM_TIME:
								mValueListener.onValueSelect(mNumPicker
										.getValue() + 1); // minute
								break;
							case TYPE_PREHEAT_TEMPERATURE:
								mValueListener.onValueSelect((mNumPicker
										.getValue() + 1) * 5);
								break;
							case TYPE_PROBE_TEMPERATURE:
								// Index 5 gives 80 degrees, matching the labels from
								// `getProbeTempArray`.
								mValueListener.onValueSelect(mNumPicker
										.getValue() + 75);
								break;
							default:
								break;
							}
						}
					}
				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								dismiss();
							}
						});

		mBuilder.setView(view);

		// Done after the pickers are set up; with typing disabled, a value can only be chosen by
		// scrolling, so every selection is an index within the label list.
		disableNumberPickerManualEditing(mNumPicker);
		disableTimePickerManualEditing(mTimePicker);

		return mBuilder.create();
	}

	/**
	 * Read when the dialog is built and again on confirm; null selects the fixed 5–250 degree list
	 * and the plain `mValue` default for time.
	 */
	public void setDeviceMode(DeviceModeItem mode) {
		this.mModeItem = mode;
	}

	public void setOnValueSelectListener(IOnValueSelectListener listener) {
		mValueListener = listener;
	}

	/**
	 * Builds 180 labels, one for each minute from 1 to 180; index i stands for i+1 minutes.
	 */
	String[] getTimeArray() {
		String[] arr = new String[180];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (i + 1) + "分钟";
		}
		return arr;
	}

	/**
	 * Builds 50 labels from 5 to 250 degrees in steps of 5.
	 */
	String[] getTemperatureArray() {
		String[] arr = new String[50];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = ((i + 1) * 5) + mActivity.getString(R.string.celsius);
		}
		return arr;
	}

	String[] getTemperatureArray(DeviceModeItem mode) {
		if (mode == null)
			return getTemperatureArray();

		// For MiniTemp 50 and MaxTemp 250 this gives 41 entries (50, 55 … 250); if the span is not
		// a multiple of 5, the top label stays below MaxTemp.
		int length = ((mode.MaxTemp - mode.MiniTemp) / 5) + 1;
		String[] arr = new String[length];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (mode.MiniTemp + i * 5)
					+ mActivity.getString(R.string.celsius);
		}
		return arr;
	}

	String[] getProbeTempArray() {
		// Builds 21 labels, 75 to 95 degrees in steps of one.
		String[] arr = new String[21];

		for (int i = 0; i < arr.length; i++) {
			arr[i] = (75 + i) + mActivity.getString(R.string.celsius);
		}
		return arr;
	}

	/**
	 * Checks only direct children and changes just the first EditText it finds, then stops.
	 */
	public void disableNumberPickerManualEditing(NumberPicker numberPicker) {
		final int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = numberPicker.getChildAt(i);
			if (child instanceof EditText) {
				EditText et = (EditText) child;
				et.setInputType(InputType.TYPE_NULL);
				et.setFocusable(false);
				break;
			}
		}
	}

	/**
	 * Same approach as for the NumberPicker: only direct children of the TimePicker are checked,
	 * and the loop stops at the first EditText.
	 */
	public void disableTimePickerManualEditing(TimePicker timePicker) {
		final int count = timePicker.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = timePicker.getChildAt(i);
			if (child instanceof EditText) {
				EditText et = (EditText) child;
				et.setInputType(InputType.TYPE_NULL);
				et.setFocusable(false);
				break;
			}
		}
	}

	/**
	 * Receives the chosen value in the unit of the type: degrees for temperatures, minutes for
	 * times.
	 */
	public interface IOnValueSelectListener {
		public void onValueSelect(int value);
	}

}
