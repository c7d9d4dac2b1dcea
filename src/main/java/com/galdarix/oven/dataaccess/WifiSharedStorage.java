/*
 * Keeps one Wi-Fi name and password per user as a single JSON string. WifiModel.toJson builds the
 * string and the WifiModel JSON constructor reads it back. Missing, empty or unparseable data
 * makes get return null.
 */
package com.galdarix.oven.dataaccess;

import android.content.Context;

import com.galdarix.oven.domain.WifiModel;

/**
 * Wifi存储
 *
 */
public class WifiSharedStorage extends BaseSharedStorage<WifiModel> {

    public WifiSharedStorage(Context context,String userId) {
        super(context, "WIFIInfo");
        // For userId "u1" the key is "wifi_info_u1".
        mPreferenceKey = "wifi_info_" + userId;
    }

    @Override
    public WifiModel get() {
        WifiModel wifiModel = null;
        try {
            String jsonStringOfWifiModel = mSharedPreference.getString(
                    mPreferenceKey, null);
            if (jsonStringOfWifiModel != null
                    && !jsonStringOfWifiModel.isEmpty()) {
                wifiModel = new WifiModel(jsonStringOfWifiModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            wifiModel = null;
        }
        return wifiModel;
    }

    @Override
    public void put(WifiModel wifiModel) {
        try {
            // A null model is ignored, leaving the stored value as it was.
            if (wifiModel != null) {
                mEditor.putString(mPreferenceKey, wifiModel.toJson());
                mEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
