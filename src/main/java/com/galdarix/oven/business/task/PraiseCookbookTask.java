/*
 * Likes or unlikes a cookbook as the user held in AppConst.CurrUserInfo. The cookbook's id is the
 * first Integer given to execute().
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.CookbookServerAPI;

/**
 * 食谱点赞/取消点赞任务（以当前用户身份）
 * 
 * @param cookbookID：被点赞的食谱ID
 * @return Boolean：操作是否成功
 */
public class PraiseCookbookTask extends BaseAsyncTask<Integer, Void, Boolean>{
	private int type = PRAISE;
	
	public final static int PRAISE = 0;
	public final static int CANCLEPRAISE = 1;
	
	/**
	 * isPraise is a type code rather than a flag: PRAISE likes the cookbook, and any other value
	 * cancels the like.
	 */
	public PraiseCookbookTask(Context context,PostExecuting<Boolean> executing, int isPraise){
		super(context,true,executing);
		type = isPraise;
	}
	
	@Override
	protected Boolean doInBackground(Integer... params) {
		
		return type == PRAISE ? new CookbookServerAPI().praiseCookbook(AppConst.CurrUserInfo.UserId, params[0]):
	    	new CookbookServerAPI().cancelPraiseCookbook(AppConst.CurrUserInfo.UserId, params[0]);
	}

}
