package com.galdarix.oven.business.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.galdarix.oven.business.api.CookbookServerAPI;

public class DeleteCookBook extends  BaseAsyncTask<Integer, ProgressDialog, Boolean>{
    ProgressDialog progressDialog;
    /**
     * progressDialog must be non-null. It is shown before the login check in super runs, and
     * closed again when that check cancels the task.
     */
    protected void onPreExecute(){
        progressDialog.setMessage("删除菜谱。。");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        super.onPreExecute();
        if (isCancelled()) progressDialog.dismiss();
    }
    public DeleteCookBook(Context context, PostExecuting<Boolean> executing,ProgressDialog poDialog) {
        super(context, true, executing);
        this.progressDialog=poDialog;
    }

    /**
     * The cookbook id is the first execute argument.
     */
    @Override
    protected Boolean doInBackground(Integer... id) {
      return new CookbookServerAPI().deleteCookbook(id[0]);
    }
}
