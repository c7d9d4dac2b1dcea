/*
 * Final step of adding a device: the device parsed from the launching intent is named by the user,
 * then saved for the current user unless that user already has a device with the same name. After
 * a successful save it starts a bind-points request for the device's MAC when the user is logged
 * in, and then closes the screen.
 */
package com.galdarix.oven.ui.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.task.AddPointTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

/**
 * 添加设备成功
 * 
 */

public class DeviceAddSuccessActivity extends BaseActivity
{

	EditText mInputEdit;
	Button mConfirmBtn;
	DeviceModel mAddDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews()
	{

		// The device to name arrives as a JSON string under the device_json_string extra and is
		// parsed into mAddDevice before the views are built.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("device_json_string"))
		{
			String deviceJson = bundle.getString("device_json_string");
			mAddDevice = new DeviceModel(deviceJson);

		}

		setContentView(R.layout.activity_device_add_success);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mInputEdit = (EditText) findViewById(R.id.device_add_success_input);
		mConfirmBtn = (Button) findViewById(R.id.device_add_success_confirm_btn);

		mActionbar.initiWithTitle(getString(R.string.device_add_success_title), R.drawable.goback_white,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});

		mConfirmBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String name = mInputEdit.getText().toString();
				if (name != null && !name.isEmpty())
				{
					mAddDevice.Name = name;
					DeviceBLL deviceBLL = new DeviceBLL(mContext);
					// Names must be unique per user: a duplicate shows a toast and returns, so
					// nothing is saved and the screen stays open for another name.
					if (deviceBLL.existsDeviceName(name, AppConst.CurrUserInfo.UserId))
					{
						Toast.makeText(mContext, "相同的设备名已存在！", Toast.LENGTH_SHORT).show();
						return;
					}
					else
					{
						deviceBLL.saveDevice(AppConst.CurrUserInfo.UserId, mAddDevice);
					}

					// 添加绑定设备获取物联兑换券
					addBindDevicePoints(mAddDevice.MacAddress);
				}
				else
				{
					Toast.makeText(mContext, "请输入设备名称！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 添加绑定设备获取物联兑换券
	 */
	private void addBindDevicePoints(String mac)
	{
		// The points request runs only for a logged-in user with a non-null MAC, and its callback
		// ignores the result. finish is called either way, so the task is started and not awaited.
		if(AppConst.CurrUserInfo.IsLogin && mac!=null)
		{
			new AddPointTask(this, mac, new PostExecuting<Boolean>()
			{
				@Override
				public void executing(Boolean result)
				{

				}
			}).execute();
		}
		
		finish();
	}


}
