// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Knows the simulated oven. The oven is found once a Wi-Fi configuration has reached it while it is
 * present. Test hooks (public static, for a test's own calls): setSimulatedOvenPresent,
 * raiseSimulatedAlarm, resetSimulator; SIM_OVEN_MAC is the oven's MAC.
 */
public class uSDKDeviceManager {
    public static final String SIM_OVEN_MAC = "C89346402B21";
    private static final uSDKDeviceManager INSTANCE = new uSDKDeviceManager();
    final uSDKDevice oven = new uSDKDevice(SIM_OVEN_MAC, uSDKDeviceTypeConst.OVEN, "0291800021000");

    public static uSDKDeviceManager getSingleInstance() {
        return INSTANCE;
    }

    /** Broadcasts the Wi-Fi settings; an oven that is present joins the network, which is secured: without a password it cannot. */
    public uSDKErrorConst setDeviceConfigInfo(uSDKDeviceConfigModeConst mode, boolean ignored, uSDKDeviceConfigInfo info) {
        if (uSDKManager.debugLog) Log.d(uSDKManager.TAG, "Wi-Fi configuration sent for " + info.apSid);
        synchronized (oven) {
            if (oven.present && info.apPassword != null && !info.apPassword.isEmpty()) oven.configured = true;
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    /** The oven with this MAC if it is reachable, else null. */
    public uSDKDevice getDeviceByMac(String mac) {
        synchronized (oven) {
            return oven.present && oven.getDeviceMac().equals(mac) ? oven : null;
        }
    }

    /** Ovens of this type that are reachable on the network. */
    ArrayList<uSDKDevice> findDevices(uSDKDeviceTypeConst type) {
        synchronized (oven) {
            if (oven.present && oven.configured && oven.getType() == type)
                return new ArrayList<uSDKDevice>(Collections.singletonList(oven));
            return new ArrayList<uSDKDevice>();
        }
    }

    /** Test hook: makes the oven reachable or not (absent: not found, commands fail). */
    public static void setSimulatedOvenPresent(boolean present) {
        uSDKDevice oven = INSTANCE.oven;
        synchronized (oven) {
            oven.present = present;
        }
        uSDKNotificationCenter center = uSDKNotificationCenter.defaultCenter();
        center.postDeviceList();
        if (present) center.postStatus(SIM_OVEN_MAC, uSDKDeviceStatusConst.STATUS_READY);
    }

    /** Test hook: the oven raises an alarm with this code (e.g. "50v009"); sent as what=105. */
    public static void raiseSimulatedAlarm(String alarmCode) {
        synchronized (INSTANCE.oven) {
            if (!INSTANCE.oven.present) return;
        }
        uSDKNotificationCenter.defaultCenter().postAlarm(SIM_OVEN_MAC, new uSDKDeviceAlarm(alarmCode));
    }

    /** Test hook: the oven back to its first state (present, not configured, off) and no subscriptions. */
    public static void resetSimulator() {
        INSTANCE.oven.reset();
        uSDKNotificationCenter.defaultCenter().clear();
    }
}
