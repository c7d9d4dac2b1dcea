/*
 * Group with a title, image and list of FreshChildData children, converted to and from JSON
 * through JsonSerializeHelper.
 */
package com.galdarix.oven.domain.view;

import com.galdarix.oven.domain.BaseJsonModel;
import com.galdarix.oven.utils.JsonSerializeHelper;

import java.util.List;

public class FreshGroupData extends BaseJsonModel{
    public String Title;
    public String Image;
    public List<FreshChildData> Children;
    
    public FreshGroupData() {
    }
    
    public FreshGroupData(String data) {
        super(data);
    }
    
    @Override
    public void parse(String data) {
        // Nothing is checked or caught here, so an exception from deserialization reaches the
        // caller and the fields stay unchanged.
        FreshGroupData rData = JsonSerializeHelper.JsonDeserialize(data, FreshGroupData.class);
        
        Title = rData.Title;
        Image = rData.Image;
        Children = rData.Children;
    }

    @Override
    public String toJson() {
        return JsonSerializeHelper.JsonSerializer(this);
    }

}
