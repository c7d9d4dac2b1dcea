/*
 * Deletes the shopping-list entries with the given ids on the server. It shows the supplied
 * progress dialog first, then passes the server's Integer result to the callback.
 */
package com.galdarix.oven.business.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.galdarix.oven.business.api.ShopListAPI;

import java.util.List;

public class DeleShopListExecuting extends BaseAsyncTask<Void, ProgressDialog, Integer>{
    ProgressDialog progressDialog;
    List<Integer> ids;

    /**
     * progressDialog must already be set and non-null, because it is used before super runs.
     */
    protected void onPreExecute(){
        progressDialog.setMessage("清单删除。。");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        super.onPreExecute();
    }
    public DeleShopListExecuting(Context context, PostExecuting<Integer> executing,ProgressDialog poDialog,List<Integer> ids) {
        // Uses the no-login constructor, so super.onPreExecute never cancels this task.
        super(context, executing);
        this.progressDialog=poDialog;
        this.ids=ids;
    }


    @Override
    protected Integer doInBackground(Void... params) {
        return new ShopListAPI().deleShopList(ids);
    }
}
