/*
 * Wraps the cookbook, tag, comment, praise and file-upload endpoints of one fixed server in
 * synchronous calls that return parsed results. Each method builds a JSON body with org.json or
 * serializes a domain object through JsonSerializeHelper, then sends it with HttpRestfulClient
 * using the headerMap inherited from BaseServerAPI. Replies are turned into typed BaseResponse,
 * BaseListResponse or BasePageResponse objects with a Gson TypeToken. No state is shared between
 * calls apart from that header map. Most methods catch every exception: reads then return null and
 * writes return -1 or false, so callers must check the return value.
 */
package com.galdarix.oven.business.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.galdarix.oven.domain.http.BaseListResponse;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.CommentData;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.FileData;
import com.galdarix.oven.domain.http.TagData;
import com.galdarix.oven.utils.HttpRestfulClient;
import com.galdarix.oven.utils.JsonSerializeHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request URL is the same fixed host followed by a per-method service path, so changing the
 * host means editing each method.
 */
public class CookbookServerAPI extends BaseServerAPI{

	/**
	 * Unlike most methods here this one has no try/catch, so an exception from the client or the
	 * deserializer reaches the caller instead of turning into null.
	 */
	public BaseListResponse<TagData> getAllTags()
	{
		String service = "/app/tag/getTags";
		String url = "http://203.0.113.10" + service;

		String jsonResp = HttpRestfulClient.Get(url, headerMap);
		// The anonymous TypeToken subclass captures the full generic type
		// BaseListResponse<TagData>, which a plain class literal cannot express because of
		// erasure. The same idiom recurs in every typed read below.
		BaseListResponse<TagData> objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseListResponse<TagData>>(){}.getType());
		return objResp;
	}
	
	public BaseListResponse<TagData> getHotTags()
	{
		String service = "/app/tag/getHotTags/";	
		String url = "http://203.0.113.10" + service;

		String jsonResp = HttpRestfulClient.Get(url, headerMap);
		BaseListResponse<TagData> objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseListResponse<TagData>>(){}.getType());
		return objResp;
	}
	
	/**
	 * Posts {"userBaseID": n}. Any exception, including a JSONException from put, is printed and
	 * leaves the result null.
	 */
	public BaseListResponse<TagData> getTagsByUser(int userBaseID)
	{
		String service = "/app/tag/getmytags";	
		String url = "http://203.0.113.10" + service;
		BaseListResponse<TagData> objResp = null;
		try {
			JSONObject param = new JSONObject();
			param.put("userBaseID", userBaseID);

			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseListResponse<TagData>>(){}.getType());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return objResp;		
	}

	/**
	 * The body carries both ids, e.g. {"userBaseID":5,"cookbookID":12}, and the reply is read as a
	 * single CookbookData wrapped in BaseResponse. Returns null if anything throws.
	 */
	public BaseResponse<CookbookData> getCookbookDetail(int userBaseID, int cookbookID)
	{
		String service = "/app/cookbook/get";	
		String url = "http://203.0.113.10" + service;
		BaseResponse<CookbookData> objResp = null;
		try {
			JSONObject param = new JSONObject();
			param.put("userBaseID", userBaseID);
			param.put("cookbookID", cookbookID);
			
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
					
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseResponse<CookbookData>>(){}.getType());			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return objResp;
	}
	
	/**
	 * limit and page are passed through unchanged, with no check here of their range or of which
	 * page number the server treats as first.
	 */
	public BasePageResponse<CookbookData> getAllCookbooks(int limit, int page)
	{
		BasePageResponse<CookbookData> objResp = null;
		try {
			String service = "/app/cookbook/list";	
			String url = "http://203.0.113.10" + service;
			
			JSONObject param = new JSONObject();
			param.put("limit", limit);
			param.put("page", page);
						
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<CookbookData>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return objResp;		
	}
	
	/**
	 * A null tag list returns null without making a request. An empty list still posts and sends
	 * "tagIDs":[]. Ids keep list order, e.g. [3,7] with limit 10 and page 1 gives
	 * {"tagIDs":[3,7],"limit":10,"page":1}.
	 */
	public BasePageResponse<CookbookData> getCookbooksByTag(List<Integer> tags, int limit, int page)
	{
		if(tags == null)
		{
			return null;
		}
		
		BasePageResponse<CookbookData> objResp = null;
		try {
			String service = "/app/cookbook/getbytagids";	
			String url = "http://203.0.113.10" + service;
			
			JSONObject param = new JSONObject();
			JSONArray array = new JSONArray();
			for(Integer s : tags)
			{
				array.put(s);
			}
			
			param.put("tagIDs", array);
			param.put("limit", limit);
			param.put("page", page);
						
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<CookbookData>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return objResp;				
	}
	
	/**
	 * Uses the same getbytagids path as getCookbooksByTag but adds userBaseID to the body. A null
	 * list returns null before any request is made.
	 */
	public BasePageResponse<CookbookData> getMyPublishedCookbooksByTag(int userBaseID, int limit, int page, List<Integer> tags)
	{
		if(tags == null)
		{
			return null;
		}
		
		BasePageResponse<CookbookData> objResp = null;
		try {
			String service = "/app/cookbook/getbytagids";	
			String url = "http://203.0.113.10" + service;
			
			JSONObject param = new JSONObject();
			param.put("userBaseID", userBaseID);			
			param.put("limit", limit);
			param.put("page", page);
					
			// An empty list leaves the tagIDs key out of the body entirely, whereas
			// getCookbooksByTag would send an empty array.
			if (tags != null && tags.size() > 0) {
				JSONArray array = new JSONArray();
				for(Integer s : tags)
				{
					array.put(s);
				}
				
				param.put("tagIDs", array);				
			}
			
			
						
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<CookbookData>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return objResp;				
	}
	
	/**
	 * Delegates to getMyCookbooks with status 1. getMyDraftCookbooks below sends 0. These fixed
	 * values are the only difference between the two wrappers.
	 */
	public BasePageResponse<CookbookData> getMyPublishedCookbooks(int userBaseID, int limit, int page)
	{
		return getMyCookbooks(userBaseID, limit, page, 1);
	}	
	public BasePageResponse<CookbookData> getMyDraftCookbooks(int userBaseID, int limit, int page)
	{
		return getMyCookbooks(userBaseID, limit, page, 0);
	}
	
	/**
	 * Shared query for the two wrappers above. The status argument is sent exactly as given,
	 * alongside the user id and paging values.
	 */
	private BasePageResponse<CookbookData> getMyCookbooks(int userBaseID, int limit, int page, int status)
	{
		BasePageResponse<CookbookData> objResp = null;
		try {
			String service = "/app/cookbook/myCookbooks";	
			String url = "http://203.0.113.10" + service;
			
			JSONObject param = new JSONObject();
			param.put("userBaseID", userBaseID);
			param.put("limit", limit);
			param.put("page", page);
			param.put("status", status);
						
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<CookbookData>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return objResp;				
	}
	
	/**
	 * Posts the user id and paging values to the myfriends path. Returns null on any exception.
	 */
	public BasePageResponse<CookbookData> getCookbooksOFMyFollowers(int userBaseID, int limit, int page)
	{
		BasePageResponse<CookbookData> objResp = null;
		try {
			String service = "/app/cookbook/myfriends";	
			String url = "http://203.0.113.10" + service;
			
			JSONObject param = new JSONObject();
			param.put("userBaseID", userBaseID);
			param.put("limit", limit);
			param.put("page", page);
						
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<CookbookData>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return objResp;				
	}
	
	/**
	 * Same body shape as getCookbooksOFMyFollowers, sent to the mypraise path instead.
	 */
	public BasePageResponse<CookbookData> getCookbooksByMyZan(int userBaseID, int limit, int page)
	{
		BasePageResponse<CookbookData> objResp = null;
		try {
			String service = "/app/cookbook/mypraise";	
			String url = "http://203.0.113.10" + service;
			
			JSONObject param = new JSONObject();
			param.put("userBaseID", userBaseID);
			param.put("limit", limit);
			param.put("page", page);
						
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<CookbookData>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return objResp;				
	}
	
	/**
	 * If key is null, org.json's put removes that mapping, so the server receives only limit and
	 * page.
	 */
	public BasePageResponse<CookbookData> searchCookbooks(String key, int limit, int page)
	{
		BasePageResponse<CookbookData> objResp = null;
		try {
			String service = "/app/cookbook/search";	
			String url = "http://203.0.113.10" + service;
			
			JSONObject param = new JSONObject();
			param.put("key", key);
			param.put("limit", limit);
			param.put("page", page);
						
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<CookbookData>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return objResp;				
	}
	
	/**
	 * Pages through the comments of one cookbook. The reply is typed with CommentData rather than
	 * CookbookData.
	 */
	public BasePageResponse<CommentData> getCookbookComments(int cookbookID, int limit, int page)
	{
		BasePageResponse<CommentData> objResp = null;
		try {
			String service = "/app/comment/cookbook/get/cookbookid";	
			String url = "http://203.0.113.10" + service;
			
			JSONObject param = new JSONObject();
			param.put("cookbookID", cookbookID);
			param.put("limit", limit);
			param.put("page", page);
						
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<CommentData>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return objResp;				
	}
	
	/**
	 * Returns the server-assigned id, or -1 in any of these cases: a null argument, an exception,
	 * a status other than 1, or a reply without data.cookbookID. For example,
	 * {"status":1,"data":{"cookbookID":42}} yields 42 and {"status":0} yields -1. A missing status
	 * makes getInt throw, which is caught and also yields -1.
	 */
	public int addCookbook(CookbookData _cookbook)
	{
		int cookbookId = -1;
		if(_cookbook == null)
			return cookbookId;
		try {
			String service = "/app/cookbook/add";
			String url = "http://203.0.113.10" + service;
			String param = JsonSerializeHelper.JsonSerializer(_cookbook);
			// The serialized request body is written to the error log under the "auh" tag before
			// it is sent.
			Log.e("auh", param);
			
			String jsonResp = HttpRestfulClient.JsonPost(url, param, headerMap);
			JSONObject obj = new JSONObject(jsonResp);
			// Both checks must pass, because getJSONObject would throw on a reply that has status
			// 1 but no data.
			if(obj.getInt("status") == 1 && obj.has("data")) {
				JSONObject data = obj.getJSONObject("data");
				if(data.has("cookbookID"))
					cookbookId =  data.getInt("cookbookID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cookbookId;
	}
	
	/**
	 * Returns 1 when the reply status is 1 and -1 otherwise. Despite the variable name, no id is
	 * ever read from the reply.
	 */
	public int updateCookbook(CookbookData _cookbook)
	{
		int cookbookId = -1;
		if(_cookbook == null)
			return cookbookId;
		try {
			String service = "/app/cookbook/update";
			String url = "http://203.0.113.10" + service;
			String param = JsonSerializeHelper.JsonSerializer(_cookbook);
			
			String jsonResp = HttpRestfulClient.JsonPost(url, param, headerMap);
			JSONObject obj = new JSONObject(jsonResp);
			if(obj.getInt("status") == 1) 				
					cookbookId =  1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cookbookId;
	}
	
	/**
	 * result starts true and is cleared when the reply does not deserialize, its status is not 1,
	 * or anything throws. sourceId is sent under the key parentID.
	 */
	public boolean addCookbookComment(int userBaseID, int cookbookId, int sourceId, String comment)
	{
		boolean result = true;
		String service = "/app/comment/cookbook/add";	
		String url = "http://203.0.113.10" + service;
		
		try {
			JSONObject param = new JSONObject();
			param.put("userBaseID", userBaseID);
			param.put("cookbookID", cookbookId);
			param.put("parentID", sourceId);
			param.put("comment", comment);
			
			String jsonResp = HttpRestfulClient.JsonPost(url, param.toString(), headerMap);
			BaseResponse<Void> objResp = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseResponse<Void>>(){}.getType());
			// Void as the data type means any payload is ignored and only status decides the
			// outcome. The three methods below use the same check.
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
	 * Posts only cookbookID and follows the same true/false rule as addCookbookComment.
	 */
	public boolean deleteCookbook(int cookbookId)
	{
		boolean result = true;
		String service = "/app/cookbook/delete";	
		String url = "http://203.0.113.10" + service;
		
		try {
			JSONObject param = new JSONObject();
			param.put("cookbookID", cookbookId);
			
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
	 * Sends the user id and cookbook id, and returns true only on status 1.
	 */
	public boolean praiseCookbook(int userBaseID, int cookbookId)
	{
		boolean result = true;
		String service = "/app/cookbook/praise";	
		String url = "http://203.0.113.10" + service;
		
		try {
			JSONObject param = new JSONObject();
			param.put("userBaseID", userBaseID);
			param.put("cookbookID", cookbookId);
			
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
	 * Same body and result rule as praiseCookbook, sent to the cancelpraise path.
	 */
	public boolean cancelPraiseCookbook(int userBaseID, int cookbookId)
	{
		boolean result = true;
		String service = "/app/cookbook/cancelpraise";	
		String url = "http://203.0.113.10" + service;
		
		try {
			JSONObject param = new JSONObject();
			param.put("userBaseID", userBaseID);
			param.put("cookbookID", cookbookId);
			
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
	 * Deserializes the reply directly into a FileData array, with no BaseResponse wrapper and no
	 * status check. There is no try/catch, so upload or parse exceptions propagate to the caller.
	 */
	public FileData[] postFile(String filePath) {
    	String service = "/file/upload";
		
		//调用帮助类实现Rest Server Request. 
		String url = "http://203.0.113.10" + service;
		String jsonData = HttpRestfulClient.uploadFile(url, filePath, headerMap);
			
		//Server返回值是序列化后的对象，本地再反序列化。
		FileData[] fileArray = JsonSerializeHelper.JsonDeserialize(jsonData, FileData[].class);
		return fileArray;
    }
}
