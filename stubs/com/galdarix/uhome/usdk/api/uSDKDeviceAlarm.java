// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.api;

/** An alarm raised by the oven; the message is its code, e.g. "50v009". */
public class uSDKDeviceAlarm {
    private final String alarmMessage;

    uSDKDeviceAlarm(String alarmMessage) {
        this.alarmMessage = alarmMessage;
    }

    public String getAlarmMessage() {
        return alarmMessage;
    }
}
