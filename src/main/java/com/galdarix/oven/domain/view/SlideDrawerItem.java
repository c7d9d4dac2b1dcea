/*
 * Entry for a slide drawer: type code, icon resource, label, selection flag and a nullable Integer
 * value.
 */
package com.galdarix.oven.domain.view;

public class SlideDrawerItem {
    public int type;
    public int icon;
    public String name;
    public boolean isSelected;
    
    public Integer value;
    
    public SlideDrawerItem(int type, int icon, String name, Integer value, boolean isSelected){
        this.type = type;
        this.icon = icon;
        this.name = name;
        this.value = value;
        this.isSelected = isSelected;
    }
}
