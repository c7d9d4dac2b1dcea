/*
 * Sends the first ShopData passed to execute() to the shopping-list server and returns its Integer
 * result unchanged.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.ShopListAPI;
import com.galdarix.oven.domain.http.ShopData;

public class PostShopList extends BaseAsyncTask<ShopData,Void,Integer>
{

	public PostShopList(Context context, PostExecuting<Integer> executing)
	{
		super(context, executing);
	}

	@Override
	protected Integer doInBackground(ShopData... arg0)
	{
		return new ShopListAPI().addShopList(arg0[0]);
	}

}
