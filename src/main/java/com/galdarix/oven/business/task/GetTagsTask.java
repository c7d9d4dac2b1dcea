/*
 * Fetches a list of tags from the cookbook server on a background thread. The type given at
 * construction picks hot tags, one user's tags or all tags. The response is returned as is,
 * possibly null.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.domain.http.BaseListResponse;
import com.galdarix.oven.domain.http.TagData;

/**
 * 获取标签（全部、热门或某用户的标签）
 */
public class GetTagsTask extends BaseAsyncTask<Void, Void, BaseListResponse<TagData>>{
	private int userId;
	private int type;
	
	/**
	 * Type codes compared in doInBackground; any value other than HOT_TAGs or MY_TAGS, ALL_TAGs
	 * included, fetches all tags.
	 */
	public final static int ALL_TAGs = 0;
	public final static int HOT_TAGs = 1;
	public final static int MY_TAGS = 2;
	
	/**
	 * Leaves userId at 0, which a MY_TAGS request would send as the user id.
	 */
	public GetTagsTask(Context context,int type,PostExecuting<BaseListResponse<TagData>> executing){
	     super(context,executing);
	     this.type = type;
	}
	
	public GetTagsTask(Context context,int type,int userId,PostExecuting<BaseListResponse<TagData>> executing){
	     super(context,executing);
	     this.type = type;
	     this.userId = userId;
	}

	@Override
	protected BaseListResponse<TagData> doInBackground(Void... params) {
		BaseListResponse<TagData> response =null;
		if(type == HOT_TAGs){
			response = new CookbookServerAPI().getHotTags();
		}else if(type == MY_TAGS){
			response = new CookbookServerAPI().getTagsByUser(userId);
		}else{
		       response = new CookbookServerAPI().getAllTags();
		}
		return response;
	}


}
