/*
 * Fetches a page of chef users for the current user in one of four modes chosen by type. Paging
 * comes from the first two execute arguments. No login is required.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.UserServerAPI;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.ChefData;

/**
 * 获取厨神列表
 *
 */
public class GetChefListTask extends BaseAsyncTask<Integer, Void, BasePageResponse<ChefData>> {
	public static final int TYPE_ALL = 0;//获取所有的厨神
	public static final int TYPE_RECOMMAND = 1;//获得推荐的厨神
	public static final int TYPE_TODAY = 2;//获取今日厨神
	/**
	 * Only this mode reads key.
	 */
	public static final int SEARCH =3;
	private int type = TYPE_ALL;
	/**
	 * Stays null unless the four-argument constructor sets it, so a SEARCH task built any other
	 * way sends a null key.
	 */
	public String key;
	
	public GetChefListTask(Context context, int t, PostExecuting<BasePageResponse<ChefData>> executing) {
		super(context, executing);
		
		type = t;
	}
	public GetChefListTask(Context context, int t, PostExecuting<BasePageResponse<ChefData>> executing,String searchKey) {
		super(context, executing);
		
		type = t;
		key = searchKey;
	}
	/**
	 * Leaves type at TYPE_ALL.
	 */
	public GetChefListTask(Context context, PostExecuting<BasePageResponse<ChefData>> executing) {
		super(context, executing);
		
	}

	@Override
	protected BasePageResponse<ChefData> doInBackground(Integer... params) {
		// The type is checked in order RECOMMAND, TODAY, SEARCH, and any other value falls through
		// to getChefList. For example, type 3 calls searchFriendsList with key, and type 7 lists
		// all chefs.
		return type == TYPE_RECOMMAND
				? new UserServerAPI().getRecommandChef(AppConst.CurrUserInfo.UserId, params[0], params[1])
				: type == TYPE_TODAY
				? new UserServerAPI().getTodayChefList(AppConst.CurrUserInfo.UserId, params[0], params[1])
				: type==SEARCH ? new UserServerAPI().searchFriendsList(AppConst.CurrUserInfo.UserId, params[0], params[1],key):
							new UserServerAPI().getChefList(AppConst.CurrUserInfo.UserId, params[0],
					params[1]);
	}

}
