/*
 * Fetches one page of products filtered by category and keyword and ordered by sortType. All five
 * arguments are posted as a JSON body, and the method returns the typed page response, or null if
 * building the body, the request or deserialization throws.
 */
package com.galdarix.oven.business.api;

import com.google.gson.reflect.TypeToken;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.ProductData;
import com.galdarix.oven.utils.HttpRestfulClient;
import com.galdarix.oven.utils.JsonSerializeHelper;

import org.json.JSONObject;

public class ProductServerAPI extends BaseServerAPI{
	/**
	 * A null keyword is dropped from the body by org.json's put, so it is simply not sent.
	 */
	public BasePageResponse<ProductData> getProducts(int category, int sortType, String keyword, int limit, int page)
	{
		BasePageResponse<ProductData> objResp = null;
		try {
			String service = "/app/product/get";	
			String url = "http://203.0.113.10" + service;
			
			JSONObject param = new JSONObject();
			param.put("category", category);
			param.put("sortType", sortType);
			param.put("keyword", keyword);
			param.put("limit", limit);
			param.put("page", page);
						
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<ProductData>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objResp;		
	}
}
