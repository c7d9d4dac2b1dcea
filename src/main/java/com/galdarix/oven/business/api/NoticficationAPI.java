/*
 * Reads and updates notification state for the logged-in user, whose id is always taken from
 * AppConst.CurrUserInfo instead of being passed in. If that user info is unset, the resulting
 * exception is caught and the method returns its default value. getAllNotication pages through
 * entries, getCount reads a number from the reply's data field, and read posts to the read path
 * and returns the integer found in data.
 */
package com.galdarix.oven.business.api;

import com.google.gson.reflect.TypeToken;
import com.galdarix.oven.AppConst;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.Noticfication;
import com.galdarix.oven.utils.HttpRestfulClient;
import com.galdarix.oven.utils.JsonSerializeHelper;

import org.json.JSONObject;

public class NoticficationAPI extends BaseServerAPI{
	/**
	 * The type argument is sent under the key "read", together with paging values and the current
	 * user id.
	 */
	public BasePageResponse<Noticfication> getAllNotication(int limit,
			int page, int type) {
		BasePageResponse<Noticfication> objResp = null;
		try {
			String service = "/app/noticfication/get";
			String url = "http://203.0.113.10" + service;

			JSONObject param = new JSONObject();
			param.put("limit", limit);
			param.put("page", page);
			param.put("read", type);
			param.put("userBaseID", AppConst.CurrUserInfo.UserId);

			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(),
					headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp,
					new TypeToken<BasePageResponse<Noticfication>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objResp;
	}
	
	/**
	 * Defaults to 0, so a failed request and a real count of zero look the same to the caller.
	 */
	public int getCount() {
		int count = 0;
		try {
			String service = "/app/noticfication/count";
			String url = "http://203.0.113.10" + service;

			JSONObject param = new JSONObject();
			param.put("userBaseID", AppConst.CurrUserInfo.UserId);

			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			JSONObject resultObject = new JSONObject(jsonResp);
			if (resultObject != null && resultObject.has("data"))
				count = resultObject.getInt("data");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Defaults to -1, so a failure can be told apart from a returned 0.
	 */
	public int read() {
		int count = -1;
		try {
			String service = "//app/noticfication/read";
			String url = "http://203.0.113.10" + service;

			JSONObject param = new JSONObject();
			param.put("userBaseID", AppConst.CurrUserInfo.UserId);

			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			JSONObject resultObject = new JSONObject(jsonResp);
			if (resultObject != null && resultObject.has("data"))
				count = resultObject.getInt("data");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
}
