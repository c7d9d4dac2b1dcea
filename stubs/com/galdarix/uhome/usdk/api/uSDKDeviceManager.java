// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Knows the simulated ovens, each by its MAC. An oven is found once a Wi-Fi configuration has
 * reached it while it is present. At first one oven (SIM_OVEN_MAC) is within reach. Test hooks
 * (public static, for a test's own calls): addSimulatedOven, setSimulatedOvenPresent,
 * raiseSimulatedAlarm, resetSimulator.
 */
public class uSDKDeviceManager {
    public static final String SIM_OVEN_MAC = "C89346402B21";
    private static final uSDKDeviceManager INSTANCE = new uSDKDeviceManager();
    /** The simulated ovens in the order they came within reach (guarded by itself). */
    private final LinkedHashMap<String, uSDKDevice> ovens = new LinkedHashMap<String, uSDKDevice>();

    private uSDKDeviceManager() {
        place(SIM_OVEN_MAC);
    }

    public static uSDKDeviceManager getSingleInstance() {
        return INSTANCE;
    }

    private void place(String mac) {
        synchronized (ovens) {
            ovens.put(mac, new uSDKDevice(mac, uSDKDeviceTypeConst.OVEN, "0291800021000"));
        }
    }

    private uSDKDevice oven(String mac) {
        synchronized (ovens) {
            return ovens.get(mac);
        }
    }

    private ArrayList<uSDKDevice> ovens() {
        synchronized (ovens) {
            return new ArrayList<uSDKDevice>(ovens.values());
        }
    }

    /** Broadcasts the Wi-Fi settings; each oven that is present joins the network, which is secured: without a password none can. */
    public uSDKErrorConst setDeviceConfigInfo(uSDKDeviceConfigModeConst mode, boolean ignored, uSDKDeviceConfigInfo info) {
        if (uSDKManager.debugLog) Log.d(uSDKManager.TAG, "Wi-Fi configuration sent for " + info.apSid);
        if (info.apPassword == null || info.apPassword.isEmpty()) return uSDKErrorConst.RET_USDK_OK;
        for (uSDKDevice oven : ovens()) {
            synchronized (oven) {
                if (oven.present) oven.configured = true;
            }
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    /** The oven with this MAC if it is reachable, else null. */
    public uSDKDevice getDeviceByMac(String mac) {
        uSDKDevice oven = oven(mac);
        if (oven == null) return null;
        synchronized (oven) {
            return oven.present ? oven : null;
        }
    }

    /** Ovens of this type that are reachable on the network. */
    ArrayList<uSDKDevice> findDevices(uSDKDeviceTypeConst type) {
        ArrayList<uSDKDevice> found = new ArrayList<uSDKDevice>();
        for (uSDKDevice oven : ovens()) {
            synchronized (oven) {
                if (oven.present && oven.configured && oven.getType() == type) found.add(oven);
            }
        }
        return found;
    }

    /** Test hook: another oven comes within reach, off and not on the Wi-Fi until a configuration reaches it. */
    public static void addSimulatedOven(String mac) {
        INSTANCE.place(mac);
    }

    /** Test hook: makes this oven reachable or not (absent: not found, commands fail). */
    public static void setSimulatedOvenPresent(String mac, boolean present) {
        uSDKDevice oven = INSTANCE.oven(mac);
        synchronized (oven) {
            oven.present = present;
        }
        uSDKNotificationCenter center = uSDKNotificationCenter.defaultCenter();
        center.postDeviceList();
        if (present) center.postStatus(mac, uSDKDeviceStatusConst.STATUS_READY);
    }

    /** Test hook: this oven raises an alarm with this code (e.g. "50v009"); sent as what=105. */
    public static void raiseSimulatedAlarm(String mac, String alarmCode) {
        if (INSTANCE.getDeviceByMac(mac) == null) return;
        uSDKNotificationCenter.defaultCenter().postAlarm(mac, new uSDKDeviceAlarm(alarmCode));
    }

    /** Test hook: back to the first state (only the first oven, present, not configured, off) and no subscriptions. */
    public static void resetSimulator() {
        for (uSDKDevice oven : INSTANCE.ovens()) oven.reset();
        synchronized (INSTANCE.ovens) {
            INSTANCE.ovens.keySet().retainAll(Collections.singleton(SIM_OVEN_MAC));
        }
        uSDKNotificationCenter.defaultCenter().clear();
    }
}
