/*
 * Uploads the file at the first path given to execute() and returns the server's FileData array.
 */
package com.galdarix.oven.business.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.domain.http.FileData;

/**
 * 发布图片
 */
public class PostFileExecuting extends BaseAsyncTask<String, ProgressDialog, FileData[]>{

       /**
        * Supplied by the constructor and shown by onPreExecute before the upload starts, so it
        * must not be null; touching outside it does not dismiss it.
        */
       ProgressDialog progressDialog;
       @Override
       protected void onPreExecute() {
                progressDialog.setMessage("上传图片中。。");
		        progressDialog.setCanceledOnTouchOutside(false);
		        progressDialog.show();
       	       super.onPreExecute();
       }
       
	public PostFileExecuting(Context context, PostExecuting<FileData[]> executing,ProgressDialog poDialog)
	{
		super(context,executing);
		progressDialog=poDialog;
	}

	@Override
	protected FileData[] doInBackground(String... filePath)
	{
		return new CookbookServerAPI().postFile(filePath[0]);
	}


}
