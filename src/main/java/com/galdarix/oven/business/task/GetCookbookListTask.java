/*
 * Lists one page of cookbooks, paged by the first two execute arguments. The list is chosen by
 * type: keyword search, a user's published cookbooks, those from users followed, liked cookbooks,
 * tag search, or all cookbooks. The constructor sets the type and its inputs (uid, search text or
 * tag ids). No login is required.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.CookbookData;

import java.util.List;

public class GetCookbookListTask extends BaseAsyncTask<Integer, Void, BasePageResponse<CookbookData>> {
	public static final int TYPE_ALL = 0;
	
	public static final int TYPE_SEARCH = 1;
	/**
	 * 获取我發布的
	 */
	public static final int TYPE_MY_PUBLISHED = 2;
	/**
	 * 获取我的草稿
	 */
	public static final int TYPE_MY_DRAFT = 3;
	public static final int TYPE_MY_FOLLOWERS = 4;
	public static final int TYPE_ZAN =5;
	public static final int TYPE_SEARCH_BY_TAGS =6;
	/**
	 * 根据标记搜索自己的
	 */
	public static final int TYPE_MY_PUBLISHED_TAG = 7;
	/**
	 * The user whose lists are fetched; it stays 0 unless a uid constructor sets it.
	 */
	private int uid = 0;
	private String search = "";
	private int type = TYPE_ALL;

	public GetCookbookListTask(Context context, PostExecuting<BasePageResponse<CookbookData>> executing) {
		super(context, executing);
	}
	/**
	 * Must be called before execute to affect this task; it is mostly meant for
	 * TYPE_MY_PUBLISHED_TAG.
	 */
	public  void setTagList(List<Integer> ids){
		tagIds =ids;
	}
	public GetCookbookListTask(Context context, List<Integer> ids,PostExecuting<BasePageResponse<CookbookData>> executing) {
		super(context, executing);
		this.type=TYPE_SEARCH_BY_TAGS;
		tagIds =ids;
	}
	/**
	 * Same effect as the constructor below; only the argument order differs.
	 */
	public GetCookbookListTask(Context context, int uid, int type , PostExecuting<BasePageResponse<CookbookData>> executing) {
		super(context, executing);
		this.type=type;
		this.uid=uid;
	}
	
	public GetCookbookListTask(Context context, int uid , PostExecuting<BasePageResponse<CookbookData>> executing,int type) {
		super(context, executing);
		
		this.type=type;
		this.uid=uid;
		
	}
	/**
	 * Stays null unless a tag constructor or setTagList sets it.
	 */
	private List<Integer> tagIds;
	
	/* 按关键词搜索食谱 */
	public GetCookbookListTask(Context context, String search,
			PostExecuting<BasePageResponse<CookbookData>> executing) {
		super(context, executing);
		
		this.type = TYPE_SEARCH;
		this.search = search;
	}

	@Override
	protected BasePageResponse<CookbookData> doInBackground(Integer... params) {
		// Type is checked in this order, and any type with no branch, such as 0 or 3, falls
		// through to getAllCookbooks. For TYPE_MY_PUBLISHED_TAG, a null or empty tag list uses the
		// plain published list instead, so type 7 with no tags gives the same result as type 2.
		return 
				type == TYPE_SEARCH 
					? new CookbookServerAPI().searchCookbooks(this.search, params[0], params[1]) 
					: type==TYPE_MY_PUBLISHED ? new CookbookServerAPI().getMyPublishedCookbooks(uid, params[0], params[1])
					:type==TYPE_MY_FOLLOWERS?new CookbookServerAPI().getCookbooksOFMyFollowers(uid, params[0], params[1])
					:type==TYPE_ZAN?new CookbookServerAPI().getCookbooksByMyZan(uid, params[0], params[1])
					: type== TYPE_SEARCH_BY_TAGS? new CookbookServerAPI().getCookbooksByTag(tagIds ,params[0],params[1])
					:type==TYPE_MY_PUBLISHED_TAG? ((tagIds!=null&&tagIds.size()!=0)?new CookbookServerAPI().getMyPublishedCookbooksByTag(uid, params[0], params[1],tagIds)
							:new CookbookServerAPI().getMyPublishedCookbooks(uid, params[0], params[1]))
					:new CookbookServerAPI().getAllCookbooks(params[0], params[1]);
	}

}
