/*
 * Plain holder for one oven mode's settings: display name, ID, icon resource, mode type, control
 * type, default and bounding temperatures, two time values and a changeable flag, all public and
 * filled by the constructor.
 */
package com.galdarix.oven.domain.view;

public class DeviceModeItem {
	public static enum ModeTypeEnum {
        上烧烤, 全烧烤, 热风烧烤, 热风全烧烤, 烧烤_3D, 传统烘焙, 对流烘焙, 热风焙烤, 焙烤, 热风_3D,
	    披萨模式, 解冻功能, 发酵功能, 加湿烧烤, 高温蒸, 纯蒸, 快速预热功能
    }
    
    public String Name;
    public String ID;
    public int Icon;
    public ModeTypeEnum ModeType;
    public int ControlType;
    
    public int DefaultTemp;
    public int MiniTemp;
    public int MaxTemp;
    
    public int DialogTime;
    public int DefaultTime;
    
    public boolean IsChangeable;
    
    /**
     * Arguments map by position, so minTemp lands in MiniTemp and changeable in IsChangeable;
     * nothing is checked, so DefaultTemp need not lie within MiniTemp and MaxTemp.
     */
    public DeviceModeItem(String name, String id, int icon, ModeTypeEnum modeType, int controlType, 
            int defaultTemp, int minTemp, int maxTemp, int dialogTime, int defaultTime, boolean changeable){
        Name = name;
        ID = id;
        Icon = icon;
        ModeType = modeType;
        ControlType = controlType;
        
        DefaultTemp = defaultTemp;
        MiniTemp = minTemp;
        MaxTemp = maxTemp;
        
        DialogTime = dialogTime;
        DefaultTime = defaultTime;
        
        IsChangeable = changeable;
    }
}
