/*
 * Fetches the shopping-list count as an Integer off the UI thread. No login is required.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.ShopListAPI;

public class GetShopListCountTask extends BaseAsyncTask<Void, Void, Integer> {

    public GetShopListCountTask(Context context,  PostExecuting<Integer> executing) {
        super(context,  executing);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return new ShopListAPI().getShoplistCount();
    }
}
