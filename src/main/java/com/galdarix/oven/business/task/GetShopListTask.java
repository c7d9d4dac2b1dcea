/*
 * Fetches the shopping list off the UI thread. The login flag is set, so without a logged-in user
 * the task is cancelled and the callback never runs.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.ShopListAPI;
import com.galdarix.oven.domain.http.BaseListResponse;
import com.galdarix.oven.domain.http.ShopData;

public class GetShopListTask extends BaseAsyncTask<Void, Void, BaseListResponse<ShopData>> {

    public GetShopListTask(Context context,  PostExecuting<BaseListResponse<ShopData>> executing) {
        super(context, true, executing);
    }

    @Override
    protected BaseListResponse<ShopData> doInBackground(Void... params) {
        return new ShopListAPI().getShopList();
    }
}
