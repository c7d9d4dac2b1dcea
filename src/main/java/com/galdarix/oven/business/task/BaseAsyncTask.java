/*
 * Base class for request tasks. It holds the context and the callback that receives the result.
 * Tasks built with authorized=true check login on the UI thread before running and cancel
 * themselves when no user is logged in. A cancelled task never passes a result to its callback.
 */
package com.galdarix.oven.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.utils.MyUtil;

/**
 * http请求异步任务的基类
 * 
 *
 * @param <Params>执行任务时，需要用到的参数
 * @param <Progress>执行进度类型
 * @param <Result>执行结果类型
 */
public abstract class  BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{
	
	protected Context mContext;
	protected PostExecuting<Result>  mExecuting;
	/**
	 * False for tasks built with the two-argument constructor, so they run without a login check.
	 */
	private boolean mAuthorized = false;
	
	/**
	 * 无需登录的任务
	 * @param context
	 * @param exec
	 */
	public BaseAsyncTask(Context context, PostExecuting<Result> exec){
		this.mContext = context;
		this.mExecuting = exec;
	}

	/**
	 * 
	 * @param context
	 * @param authorized 合法性验证（需要登录的任务，需要调用此构造方法，且把authorized设置为true）
	 * @param exec
	 */
	public BaseAsyncTask(Context context, boolean authorized, PostExecuting<Result> exec){
		this.mContext = context;
		this.mExecuting = exec;
		this.mAuthorized=authorized;
	}
	
	@Override
	protected void onPreExecute() {
		//判断合法性
		if(mAuthorized && !AppConst.CurrUserInfo.IsLogin){
			
			// Calls the login check before cancelling the task.
			MyUtil.checkLogin(mContext);
			this.cancel(true);
		}
	}
	
	@Override
	protected void onPostExecute(Result result) {
		// 若取消了任务（如跳转去登录页面），则不处理请求结果
		if(this.isCancelled()){
			return;
		}
		
		// mExecuting must be non-null; it gets the raw result, which may be null.
		mExecuting.executing(result);
	}
}
