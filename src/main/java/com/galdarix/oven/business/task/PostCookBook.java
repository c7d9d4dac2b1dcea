/*
 * Publishes a new cookbook: the first CookbookData passed to execute() goes to the server's add
 * call, whose Integer result is handed back unchanged.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.domain.http.CookbookData;

/**
 * 发布食谱
 */
public class PostCookBook extends BaseAsyncTask<CookbookData, Void, Integer>{

	public PostCookBook(Context context, PostExecuting<Integer> executing)
	{
		super(context,executing);
	}

	@Override
	protected Integer doInBackground(CookbookData... arg0)
	{
       return new CookbookServerAPI().addCookbook(arg0[0]);
	}


}
