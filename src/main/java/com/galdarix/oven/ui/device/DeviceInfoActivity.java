/*
 * Shows the current user's stored device notifications in a list, under an action bar whose back
 * icon finishes the activity. initViews sets the layout, finds the views, loads the notifications
 * through DeviceBLL and binds them with DeviceNotifitionAdapter, using the notificationitem row
 * layout.
 */
package com.galdarix.oven.ui.device;

import android.view.View;
import android.widget.ListView;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.DeviceNotifitionAdapter;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.domain.view.DeviceNotification;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

import java.util.List;

public class DeviceInfoActivity extends BaseActivity {

	ListView mInfoListView;
	private List<DeviceNotification> notifyList;
	private DeviceNotifitionAdapter deviceNotifitionAdapter;

	@Override
	public void initViews() {
	 	setContentView(R.layout.activity_device_detail_info);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mInfoListView = (ListView) findViewById(R.id.device_detail_info_listview);
		//初始化标题
		mActionbar.initiWithTitle(getString(R.string.device_setting_title), R.drawable.goback_white,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		//从DB读出的通知
		notifyList=new DeviceBLL(mContext).getNotificationList(AppConst.CurrUserInfo.UserId);
		deviceNotifitionAdapter=new DeviceNotifitionAdapter(this,R.layout.notificationitem,notifyList);
		mInfoListView.setAdapter(deviceNotifitionAdapter);

	}

}
