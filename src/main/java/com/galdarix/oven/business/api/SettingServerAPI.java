/*
 * Sends user feedback and looks up the Android app-store entry through the fixed server. Both
 * methods catch exceptions: feedback then reports false and getAppStore returns null.
 */
package com.galdarix.oven.business.api;

import com.google.gson.reflect.TypeToken;
import com.galdarix.oven.domain.http.AppStoreData;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.utils.HttpRestfulClient;
import com.galdarix.oven.utils.JsonSerializeHelper;

import org.json.JSONObject;

public class SettingServerAPI extends BaseServerAPI{
	/**
	 * Returns true only when the reply deserializes and its status is 1. Any null argument is
	 * removed from the body by put.
	 */
	public boolean feedback(String mobile, String feedback, String osType, String appVersion)
	{
		boolean result = true;
		String service = "/app/setting/feedback";	
		String url = "http://203.0.113.10" + service;
		
		try {
			JSONObject param = new JSONObject();
			param.put("mobile", mobile);
			param.put("feedback", feedback);
			param.put("osType", osType);
			param.put("appVersion", appVersion);
			
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			BaseResponse<Void> objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseResponse<Void>>(){}.getType());
			if(objResp == null || objResp.status != 1)
				result = false;
		}
		catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Returns data.androidAPP only when the reply has status 1 and non-null data. Every other
	 * outcome, including an exception, gives null.
	 */
	public String getAppStore()
	{
		String appStore = null;
		String service = "/app/setting/appstore";	
		String url = "http://203.0.113.10" + service;
		try {
			String jsonResp = HttpRestfulClient.Get(url, headerMap);
			BaseResponse<AppStoreData> objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseResponse<AppStoreData>>(){}.getType());
			if(objResp != null && objResp.status == 1 && objResp.data != null)
				appStore = objResp.data.androidAPP;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return appStore;
	}
}
