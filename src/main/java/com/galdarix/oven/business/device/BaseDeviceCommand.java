/*
 * Shared state for oven commands: the Android context, the target uSDKDevice, an optional failure
 * listener, and booted/started flags that are reset by initialize() or copied from a
 * DeviceStatusChecker. Also turns minute counts into clock text.
 */
package com.galdarix.oven.business.device;

import android.content.Context;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public class BaseDeviceCommand {
    /**
     * Static, so one value is shared by every command instance.
     */
    public static boolean isTestModeEnable = false;
    public boolean isBooted = false;
    public boolean isStarted = false;

    public boolean isDeviceModeEnabled = false;
    protected uSDKDevice mDevice;
    protected Context mContext;
    protected OnCommandFailListener mFailListener;

    public BaseDeviceCommand(Context context, uSDKDevice currDevice) {
        this.mContext = context;
        this.mDevice = currDevice;
    }

    public BaseDeviceCommand(Context context, uSDKDevice currDevice, OnCommandFailListener mFailListener) {
        this.mContext = context;
        this.mDevice = currDevice;
        this.mFailListener = mFailListener;
    }


    public void initialize() {
        isBooted = false;
        isStarted = false;
    }

    public void initialize(DeviceStatusChecker statusChecker) {
        // A null checker gives false for both flags, the same as initialize().
        isBooted = statusChecker == null ? false : statusChecker.isBooted;
        isStarted = statusChecker == null ? false : statusChecker.isStarted;
    }


    public interface OnCommandFailListener {
        void OnFail(uSDKErrorConst error);
    }

    public void setOnCommandFailListener(OnCommandFailListener listener) {
        mFailListener = listener;
    }

    /**
     * Returns "00:00" for zero or negative input; otherwise the hours wrap past 23. For example,
     * 1505 gives hour 25, which wraps to 1, and minute 5, so "01:05".
     */
    public String getTimeFormat(int min) {
        String timeText = "00:00";
        if (min > 0) {
            int hour = min / 60;
            if (hour > 23) {
                hour = hour % 24;
            }

            int minute = min % 60;
            timeText = (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute);
        }
        return timeText;
    }
}
