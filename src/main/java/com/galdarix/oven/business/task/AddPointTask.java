/*
 * Runs one of two account calls depending on the constructor: adding share points, or binding a
 * device by its MAC. Binding a device switches the mode to the device-binding call. Both modes
 * require login.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.AccountServerAPI;

/**
 * 分享或绑定设备后添加积分
 *
 */
public class AddPointTask extends BaseAsyncTask<Integer, Void, Boolean>{
	public static final int Type_Share=0;
	public static final int Type_Bind_Device=1;
	private  int pointType =Type_Share;
	private String mac;
	public static final int Point_Activate=50;//绑定设备加积分
	public static final int Point_Share =50;//分享加积分50
	public AddPointTask(Context context,  PostExecuting<Boolean> executing) {
		super(context, true, executing);
		
	}
	public AddPointTask(Context context,String mac,  PostExecuting<Boolean> executing) {
		super(context, true, executing);
		pointType=Type_Bind_Device;
		this.mac =mac;
	}



	@Override
	protected Boolean doInBackground(Integer... params) {
		if(pointType ==Type_Share){
			// The point count comes from the first execute argument, so execute(Point_Share) adds
			// 50 points.
			return new AccountServerAPI().addPoint(AppConst.CurrUserInfo.UserId, params[0]);
		}else{
		// Any mode other than Type_Share binds the MAC given to the second constructor.
		return new AccountServerAPI().bindDevice(AppConst.CurrUserInfo.UserId,mac);
		
		}
	}
	
	

}
