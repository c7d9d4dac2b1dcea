/*
 * Describes one device by name, MAC address, status, type and special ID, and converts to and from
 * JSON through JsonSerializeHelper. The JSON constructor runs parse, which deserializes into a
 * temporary DeviceModel and copies its five fields onto this one.
 */
package com.galdarix.oven.domain;

import com.galdarix.oven.utils.JsonSerializeHelper;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;

/**
 * 设备
 *
 */
public class DeviceModel extends BaseJsonModel {

    /**
     * The first argument is stored as Name, and Status, Type and SpecialID stay null.
     */
    public DeviceModel(String activityCode, String macAddress) {
        Name = activityCode;
        MacAddress = macAddress;
    }

    public DeviceModel(String name,String macAddress,uSDKDeviceTypeConst type,String specialID){
        this.Name = name;
        this.MacAddress = macAddress;
        this.Type = type;
        this.SpecialID = specialID;
    }

    public DeviceModel(String json) {
        super(json);
    }

    @Override
    public void parse(String json) {
        // Any failure, including a null result from JsonDeserialize, is printed and caught before
        // any field is copied. When reached from the JSON constructor, this leaves every field
        // null.
        try {
            DeviceModel deviceModel = JsonSerializeHelper.JsonDeserialize(json, DeviceModel.class);

            Name = deviceModel.Name;
            MacAddress = deviceModel.MacAddress;
            Status = deviceModel.Status;
            Type = deviceModel.Type;
            SpecialID = deviceModel.SpecialID;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toJson() {
        // DeviceSharedStorage.put uses this string as the array element for each stored device.
        return JsonSerializeHelper.JsonSerializer(this);
    }

    /**
     * 设备名称
     */
    public String Name;

    /**
     * 设备Mac地址
     */
    public String MacAddress;

    /**
     * 设备状态
     */
    public uSDKDeviceStatusConst Status;

    /**
     * 设备类型
     */
    public uSDKDeviceTypeConst Type;

    /**
     * 特征ID
     */
    public String SpecialID;

}
