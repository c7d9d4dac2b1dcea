/*
 * Stores a user's device list under a per-user key as a JSON array whose elements are DeviceModel
 * JSON strings, and rebuilds DeviceModel objects from it. Reading returns null for missing, empty
 * or unreadable data. Writing prints and ignores failures.
 */
package com.galdarix.oven.dataaccess;

import android.content.Context;

import com.galdarix.oven.domain.DeviceModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 设备存储
 * 
 */
public class DeviceSharedStorage extends BaseSharedStorage<List<DeviceModel>> {

	public DeviceSharedStorage(Context context, String userId) {
		super(context, "LocalDevice");
		// For userId "u1" the key is "device_list_u1".
		mPreferenceKey = "device_list_" + userId;
	}

	@Override
	public List<DeviceModel> get() {
		List<DeviceModel> deviceList = null;
		try {
			String jsonStringOfDeviceList = mSharedPreference.getString(
					mPreferenceKey, null);
			// get all device list
			if (jsonStringOfDeviceList != null
					&& !jsonStringOfDeviceList.isEmpty()) {
				JSONArray jsonArrayOfDeviceList = new JSONArray(
						jsonStringOfDeviceList);

				if (jsonArrayOfDeviceList != null
						&& jsonArrayOfDeviceList.length() != 0) {
					deviceList = new ArrayList<DeviceModel>();

					for (int i = 0; i < jsonArrayOfDeviceList.length(); i++) {
						String jsonStringDevice = jsonArrayOfDeviceList
								.getString(i);

						// DeviceModel.parse catches its own exceptions, so a bad element gives a
						// model with null fields instead of failing the whole read.
						DeviceModel device = new DeviceModel(jsonStringDevice);

						deviceList.add(device);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return deviceList;
	}

	@Override
	public void put(List<DeviceModel> deviceList) {
		try {
			JSONArray jsonArrayOfDeviceList = new JSONArray();
			// add all device to list
			if (deviceList != null && deviceList.size() > 0) {
				for (DeviceModel device : deviceList) {
					// add device to list
					jsonArrayOfDeviceList.put(device.toJson());
				}

			}
			mEditor.putString(mPreferenceKey, jsonArrayOfDeviceList.toString());
			mEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
