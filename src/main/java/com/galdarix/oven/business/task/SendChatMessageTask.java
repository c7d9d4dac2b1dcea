/*
 * Sends a private message from the current user in AppConst.CurrUserInfo to the user id given at
 * construction. The params passed to execute() are ignored, and the result is the chat server's
 * Boolean.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.ChatServerAPI;

/**
 * 发送私聊消息
 */
public class SendChatMessageTask extends BaseAsyncTask<Integer, Void, Boolean>{
	private int toUserId = 0;
	private String content = null;
	
	public SendChatMessageTask(Context context,int toUserId,String content ,PostExecuting<Boolean> executing){
		super(context,true,executing);
		this.toUserId = toUserId;
		this.content = content;
	}
		 
   @Override
protected Boolean doInBackground(Integer... params) {
	return new ChatServerAPI().sendMessage(AppConst.CurrUserInfo.UserId, toUserId, content);
}


}
