// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.api;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Delivers the SDK's messages through the subscribers' Handlers: 101 device list (ArrayList of
 * uSDKDevice), 102 status (HashMap MAC -> uSDKDeviceStatusConst), 105 alarms (HashMap MAC -> List of
 * uSDKDeviceAlarm), 113 SDK message (never sent by the simulator).
 */
public class uSDKNotificationCenter {
    private static final uSDKNotificationCenter INSTANCE = new uSDKNotificationCenter();
    private Handler listHandler;
    private uSDKDeviceTypeConst listType;
    private final HashMap<String, LinkedHashSet<Handler>> deviceHandlers = new HashMap<String, LinkedHashSet<Handler>>();
    private Handler sdkHandler;

    public static uSDKNotificationCenter defaultCenter() {
        return INSTANCE;
    }

    /** One slot; the handler gets the reachable devices of this type now and whenever they change. */
    public synchronized void subscribeDeviceListChanged(Handler handler, uSDKDeviceTypeConst type) {
        listHandler = handler;
        listType = type;
        postDeviceList();
    }

    public synchronized void unSubscribeDeviceListChanged() {
        listHandler = null;
        listType = null;
    }

    public synchronized uSDKErrorConst subscribeDevice(Handler handler, List<String> macs) {
        for (String mac : macs) {
            LinkedHashSet<Handler> handlers = deviceHandlers.get(mac);
            if (handlers == null) {
                handlers = new LinkedHashSet<Handler>();
                deviceHandlers.put(mac, handlers);
            }
            handlers.add(handler);
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    public synchronized void unSubscribeDeviceMessage(List<String> macs) {
        for (String mac : macs) deviceHandlers.remove(mac);
    }

    public synchronized void subscribeSDKMessage(Handler handler) {
        sdkHandler = handler;
    }

    public synchronized void unSubscribeSDKMessage() {
        sdkHandler = null;
    }

    synchronized void postDeviceList() {
        if (listHandler != null)
            listHandler.sendMessage(listHandler.obtainMessage(101, uSDKDeviceManager.getSingleInstance().findDevices(listType)));
    }

    synchronized void postStatus(String mac, uSDKDeviceStatusConst status) {
        HashMap<String, uSDKDeviceStatusConst> statusMap = new HashMap<String, uSDKDeviceStatusConst>();
        statusMap.put(mac, status);
        postToDevice(mac, 102, statusMap);
    }

    synchronized void postAlarm(String mac, uSDKDeviceAlarm alarm) {
        List<uSDKDeviceAlarm> alarms = new ArrayList<uSDKDeviceAlarm>();
        alarms.add(alarm);
        HashMap<String, List<uSDKDeviceAlarm>> alarmMap = new HashMap<String, List<uSDKDeviceAlarm>>();
        alarmMap.put(mac, alarms);
        postToDevice(mac, 105, alarmMap);
    }

    private void postToDevice(String mac, int what, Object obj) {
        LinkedHashSet<Handler> handlers = deviceHandlers.get(mac);
        if (handlers == null) return;
        for (Handler handler : handlers) handler.sendMessage(handler.obtainMessage(what, obj));
    }

    synchronized void clear() {
        listHandler = null;
        listType = null;
        deviceHandlers.clear();
        sdkHandler = null;
    }
}
