/*
 * Keeps a user's list of device notifications as a JSON array under a per-user key. put stores the
 * toJson() output of each notification as one array element. get reads each element back with
 * getString and hands it to the DeviceNotification constructor, so the two must agree on that text
 * form. get returns null both when nothing is stored and when reading fails, so callers cannot
 * tell these cases apart. put prints and ignores failures.
 */
package com.galdarix.oven.dataaccess;

import android.content.Context;

import com.galdarix.oven.domain.view.DeviceNotification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 设备提醒储存
 *
 */
public class DeviceNotificationSharedStorage extends
        BaseSharedStorage<List<DeviceNotification>> {

    public DeviceNotificationSharedStorage(Context context, String userId) {
        super(context, "DeviceNotification");
        // userId is a string here; for "abc" the key is "device_notification_abc".
        mPreferenceKey = "device_notification_" + userId;
    }

    @Override
    public List<DeviceNotification> get() {
        // Only replaced by a list when the stored array has at least one element; "[]" yields
        // null.
        List<DeviceNotification> deviceNotificationList = null;
        try {
            String jsonStringOfDeviceList = mSharedPreference.getString(
                    mPreferenceKey, null);

            // 获取所有设备提醒
            if (jsonStringOfDeviceList != null
                    && !jsonStringOfDeviceList.isEmpty()) {
                JSONArray jsonArrayOfDeviceList = new JSONArray(
                        jsonStringOfDeviceList);

                if (jsonArrayOfDeviceList != null
                        && jsonArrayOfDeviceList.length() != 0) {
                    deviceNotificationList = new ArrayList<DeviceNotification>();

                    for (int i = 0; i < jsonArrayOfDeviceList.length(); i++) {
                        String jsonStringDevice = jsonArrayOfDeviceList
                                .getString(i);

                        DeviceNotification notification = new DeviceNotification(jsonStringDevice);

                        deviceNotificationList.add(notification);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return deviceNotificationList;
    }

    @Override
    public void put(List<DeviceNotification> deviceNotificationList) {
        try {
            JSONArray jsonArrayOfDeviceList = new JSONArray();
            //添加多个设备提醒到列表中
            if (deviceNotificationList != null && deviceNotificationList.size() > 0) {
                for (DeviceNotification deviceNotification : deviceNotificationList) {
                    //添加设备提醒到列表中
                    jsonArrayOfDeviceList.put(deviceNotification.toJson());
                }

            }
            mEditor.putString(mPreferenceKey, jsonArrayOfDeviceList.toString());
            mEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
