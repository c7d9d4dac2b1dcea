/*
 * Holds a Wi-Fi name and password and converts them to and from JSON with JsonSerializeHelper.
 */
package com.galdarix.oven.domain;

import com.galdarix.oven.utils.JsonSerializeHelper;

/**
 * WIFI
 *
 */
public class WifiModel extends BaseJsonModel {

    public WifiModel() {
    }

    public WifiModel(String wifiName,String wifiPwd){
        this.WIFIName = wifiName;
        this.WIFIPassword = wifiPwd;
    }

    public WifiModel(String json) {
        super(json);
    }

    @Override
    public void parse(String json) {
        // There is no try block here, so a deserializer exception reaches the caller, and
        // WifiSharedStorage.get catches it; a null result leaves both fields unchanged.
        WifiModel wifiModel = JsonSerializeHelper.JsonDeserialize(json,
                WifiModel.class);
        if (wifiModel != null) {
            this.WIFIName = wifiModel.WIFIName;
            this.WIFIPassword = wifiModel.WIFIPassword;
        }
    }

    @Override
    public String toJson() {
        return JsonSerializeHelper.JsonSerializer(this);
    }

    /**
     * WIFIName
     */
    public String WIFIName;

    /**
     * WIFIPassword
     */
    public String WIFIPassword;

}
