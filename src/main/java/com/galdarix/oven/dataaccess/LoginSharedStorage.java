/*
 * Keeps the single current login record as one JSON string under the fixed key "login_data", not
 * one key per user. put writes LoginData.toJson() and get parses it back. clear writes an empty
 * string, so get returns null afterwards.
 */
package com.galdarix.oven.dataaccess;

import android.content.Context;

import com.galdarix.oven.domain.LoginData;

/**
 * 登录存储
 * 
 */
public class LoginSharedStorage extends BaseSharedStorage<LoginData> {

    public LoginSharedStorage(Context context) {
        super(context, "login_data");
        mPreferenceKey = "login_data";
    }

    @Override
    public LoginData get() {
        LoginData loginData = null;
        try {
            String jsonStringOfLoginData = mSharedPreference.getString(
                    mPreferenceKey, null);
            if (jsonStringOfLoginData != null
                    && !jsonStringOfLoginData.isEmpty()) {
                // LoginData.parse catches its own errors, so malformed text still yields an object
                // with default field values.
                loginData = new LoginData();
                loginData.parse(jsonStringOfLoginData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loginData = null;
        }
        return loginData;
    }

    @Override
    public void put(LoginData loginData) {
        try {
            // A null argument is ignored and leaves any stored login untouched; clear is the way
            // to remove it.
            if (loginData != null) {
                String jsonStringOfLoginData = loginData.toJson();

                mEditor.putString(mPreferenceKey, jsonStringOfLoginData);
                mEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        try {
            mEditor.putString(mPreferenceKey, "");
            mEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
