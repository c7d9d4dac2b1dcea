/*
 * Manages the current user's shopping list on the server: it saves an entry, fetches the list,
 * batch-deletes by cookbook id, and counts entries. Fetch and delete take the user id from
 * AppConst.CurrUserInfo, while save posts the ShopData exactly as serialized. getShoplistCount
 * reuses getShopList, so every count downloads the whole list.
 */
package com.galdarix.oven.business.api;

import android.annotation.SuppressLint;

import com.google.gson.reflect.TypeToken;
import com.galdarix.oven.AppConst;
import com.galdarix.oven.domain.http.BaseListResponse;
import com.galdarix.oven.domain.http.ShopData;
import com.galdarix.oven.utils.HttpRestfulClient;
import com.galdarix.oven.utils.JsonSerializeHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopListAPI extends BaseServerAPI {
	/**
	 * Returns 1 on status 1 and -1 otherwise. A null argument skips the request, and a reply
	 * without a status field throws inside getInt and also yields -1.
	 */
	public int addShopList(ShopData sd) {
		int result = -1;
		if (sd == null)
			return result;
		try {
			String service = "/app/shoppingorder/save";
			String url = "http://203.0.113.10" + service;

			String param = JsonSerializeHelper.JsonSerializer(sd);

			String jsonResp = HttpRestfulClient.JsonPost(url, param, headerMap);
			JSONObject obj = new JSONObject(jsonResp);
			if (obj.getInt("status") == 1)
				result = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public BaseListResponse<ShopData> getShopList() {
		BaseListResponse<ShopData> objResp = null;
		try {
			String service = "/app/shoppingorder/get/userbaseid";
			String url = "http://203.0.113.10" + service;
			JSONObject param = new JSONObject();
			param.put("userBaseID", AppConst.CurrUserInfo.UserId);

			String jsonResp = HttpRestfulClient.JsonPost(url,param.toString(), headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp,
					new TypeToken<BaseListResponse<ShopData>>() {
					}.getType());
		} catch (Exception e) {

			e.printStackTrace();
		}
		return objResp;
	}
	
	/**
	 * The body is {"cookbookIDs":[...],"userBaseID":id}, with the ids in list order. A null list
	 * returns -1 without a request, but an empty list still posts.
	 */
	@SuppressLint("NewApi")
	public int deleShopList(List<Integer> cookbookIds) {
		int result = -1;
		if (cookbookIds == null)
			return result;
		try {
			String service = "/app/shoppingorder/batchdelete";
			String url = "http://203.0.113.10" + service;
			JSONObject ob = new JSONObject();
			JSONArray jsonArray = new JSONArray(cookbookIds);
			ob.put("cookbookIDs", jsonArray);
			ob.put("userBaseID",AppConst.CurrUserInfo.UserId);
			String param = ob.toString();
			String jsonResp = HttpRestfulClient.JsonPost(url, param, headerMap);
			JSONObject obj = new JSONObject(jsonResp);
			if (obj.getInt("status") == 1)
				result = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Counts entries by fetching the full list. For example, a reply with status 1 and three items
	 * gives 3, while a null reply, a status other than 1, or null data gives 0.
	 */
	public int getShoplistCount() {
		int result = 0;
		try {
			BaseListResponse<ShopData> shoplistResp = getShopList();
			if (shoplistResp != null && shoplistResp.status == 1&& shoplistResp.data != null)
				result = shoplistResp.data.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
