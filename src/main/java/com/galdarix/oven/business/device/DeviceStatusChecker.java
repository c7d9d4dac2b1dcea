/*
 * Reads an oven's attribute map into public flags and values, plus mode text, temperature and
 * remaining minutes. checkStatus fills the fields once per instance and calls an optional
 * listener. checkIsBaking fetches the device's map and reports whether it is both booted and
 * started; DeviceService uses this on every running tick with a new checker.
 */
package com.galdarix.oven.business.device;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.HashMap;

/**
 * 烤箱当前状态检测器
 */
public class DeviceStatusChecker {
	public boolean isLockEnabled; //指示是否锁定
	public boolean isLightEnabled;
	public boolean isPaused;
	public boolean isStarted;  //指示是否运行中(30v002)
	public boolean isBooted;   //指示是否开机（20v001）
	public boolean isCheckCompelted;
	public int BakingTemp; //运行温度
	public String bakingMode;//工作模式名称
	public int BakingLeftTime;//剩余时间(分钟)
	
	private uSDKDevice mDevice;
	
	public interface OnCheckCompletedListener{
		public void onComplet(DeviceStatusChecker e);
	}
	
	public OnCheckCompletedListener completeListener;
	
	public DeviceStatusChecker(){
		initialize();
	}

	public DeviceStatusChecker(uSDKDevice device){
		mDevice = device;
		initialize();
	}
	
	public void initialize(){
		isLockEnabled = false;
		isLightEnabled = false;
		isStarted = false;
		isBooted = false;
		isCheckCompelted = false;
		
		BakingTemp = 0;
		BakingLeftTime = 0;
		bakingMode = "";
	}
	
	public void checkStatus(HashMap<String, uSDKDeviceAttribute> attrMap){
		// Runs only when the map contains "20v001" and no earlier call on this instance completed;
		// otherwise it does nothing.
		if(attrMap != null && !isCheckCompelted && attrMap.containsKey("20v001")){
			try {
				uSDKDeviceAttribute bootAttr = attrMap.get("20v001");
				// Each flag becomes true only when the attribute's value equals the code string; a
				// missing attribute leaves the field as it was.
				if(bootAttr != null) this.isBooted = "20v001".equals(bootAttr.getAttrvalue());
				//是否运行、是否暂停
				uSDKDeviceAttribute attribute = attrMap.get("60v002");
				if(attribute != null)  this.isStarted = "30v002".equals(attribute.getAttrvalue());
				uSDKDeviceAttribute attri = attrMap.get("20v004");
				if(attri != null)  this.isPaused = "20v004".equals(attri.getAttrvalue()); 

				//工作模式、剩余时间、运行温度
				if(isBooted && isStarted){
					uSDKDeviceAttribute deviceModeAttr = attrMap.get("20v00e");
					if(deviceModeAttr != null && deviceModeAttr.getAttrvalue() != null && !deviceModeAttr.getAttrvalue().isEmpty()){
						//工作模式
						bakingMode = deviceModeAttr.getAttrvalue();
					}
					
					deviceModeAttr = attrMap.get("20v00g");
					// A non-numeric temperature throws inside Integer.valueOf; the catch leaves
					// isCheckCompelted false, so a later call on this instance retries.
					if(deviceModeAttr != null && deviceModeAttr.getAttrvalue() != null && !deviceModeAttr.getAttrvalue().isEmpty()){
						//运行温度
						BakingTemp = Integer.valueOf(deviceModeAttr.getAttrvalue());
					}

					deviceModeAttr = attrMap.get("20v00f");
					if(deviceModeAttr != null && deviceModeAttr.getAttrvalue() != null && !deviceModeAttr.getAttrvalue().isEmpty()){
						//剩余时间
						String leftTime = deviceModeAttr.getAttrvalue();
						BakingLeftTime = getMinute(leftTime);
					}
				}

				//锁定
				attribute = attrMap.get("20v007");
				if(attribute != null) this.isLockEnabled =  "20v007".equals(attribute.getAttrvalue());
				//灯
				attribute = attrMap.get("20v009");
				if(attribute != null) this.isLightEnabled =  "20v009".equals(attribute.getAttrvalue());

				// The listener fires once, before the completion flag blocks further runs.
				if(!isCheckCompelted && completeListener != null) completeListener.onComplet(this);
				isCheckCompelted = true;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 检测是否处于工作状态了
	 * @return
	 */
	public boolean checkIsBaking(){
		boolean result = false;
		
		if(mDevice != null){
			checkStatus(mDevice.getAttributeMap());
			// With no device this returns false without reading anything.
			result = this.isBooted && this.isStarted;
		}
		
		return result;
	}
	
	public void setOnCheckCompletedListener(OnCheckCompletedListener l){
		completeListener = l;
	}

	/**
	 * 将 "时:分" 格式转换为分钟数
	 */
	private int getMinute(String timeFmt){
		// "1:30" gives 90. Any text without exactly one colon gives 0. "2:xx" gives 120, because
		// the hours are added before the minutes fail to parse.
		if(timeFmt == null) return 0;
		int result = 0;
		try {
			String[] timeArray = timeFmt.split(":");
			if(timeArray!= null && timeArray.length == 2){
				result += Integer.parseInt(timeArray[0]) * 60;
				result += Integer.parseInt(timeArray[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
