/*
 * Notification record with a name, creation time and read flag that converts itself to and from
 * JSON through JsonSerializeHelper.
 */
package com.galdarix.oven.domain.view;

import com.galdarix.oven.domain.BaseJsonModel;
import com.galdarix.oven.utils.JsonSerializeHelper;

public class DeviceNotification extends BaseJsonModel{
    public String Name;
    public long CreateTime;
    public boolean IsRead;
    
    public DeviceNotification() {
    }
    
    public DeviceNotification(String data) {
        super(data);
    }
    
    public DeviceNotification(String name, long createTime, boolean isRead){
        this.Name = name;
        this.CreateTime = createTime;
        this.IsRead = isRead;
    }

    @Override
    public void parse(String data) {
        
        // Null or empty input returns early and leaves every field as it was.
        if(data == null || data.isEmpty())
            return;
        
        try{
            // Deserializes into a temporary instance and copies its three fields; if
            // deserialization throws, the trace is printed and no field changes.
            DeviceNotification dn = JsonSerializeHelper.JsonDeserialize(data, DeviceNotification.class);
            
            this.Name = dn.Name;
            this.CreateTime = dn.CreateTime;
            this.IsRead = dn.IsRead;
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String toJson() {
        // Stays null, and is returned as null, when serialization throws.
        String output = null;
        
        try{
            output = JsonSerializeHelper.JsonSerializer(this);
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return output;
    }

}
