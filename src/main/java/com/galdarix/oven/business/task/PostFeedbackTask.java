package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.SettingServerAPI;
import com.galdarix.uhome.oven.R;

/**
 * 用户反馈提交任务
 * 
 * @param mobile：手机号
 * @param feedback：反馈内容
 * @return Boolean：提交是否成功
 */
public class PostFeedbackTask extends BaseAsyncTask<String, Void, Boolean>{
	public final static String OS_TYPE = "android";

	public PostFeedbackTask(Context context,PostExecuting<Boolean> executing){
		super(context,executing);
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// execute() needs two strings, the phone number first and the content second. The version comes
		// from the app_version string resource.
		String mobile = params[0];
		String feedback = params[1];
		return new SettingServerAPI().feedback(mobile, feedback, OS_TYPE, mContext.getString(R.string.app_version));
	}

}
