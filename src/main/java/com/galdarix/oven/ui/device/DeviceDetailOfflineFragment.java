/*
 * Offline page for a device that is not ready. It offers two actions: delete the device from the
 * current user's list, or restart device setup in reconfigure mode, and either action closes the
 * host activity. The device model is kept in a field and also saved as JSON in the arguments, so a
 * re-created fragment can rebuild it.
 */
package com.galdarix.oven.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.uhome.oven.R;

/**
 * 已断线处理界面
 * 
 */
public class DeviceDetailOfflineFragment extends Fragment
{

	private View mLayout;

	DeviceModel mDeviceModel; // 设备实体类

	/**
	 * Used when the system re-creates the fragment: the device comes back from the arguments.
	 */
	public DeviceDetailOfflineFragment()
	{
	}

	/**
	 * @param device 设备实体类
	 */
	public DeviceDetailOfflineFragment(DeviceModel device)
	{
		this.mDeviceModel = device;
		Bundle args = new Bundle();
		// A null device stores a null string, which onCreateView treats as having no device.
		args.putString("device_json_string", device == null ? null : device.toJson());
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// After re-creation the field is empty, so the model is parsed again from the stored JSON.
		if (mDeviceModel == null && getArguments() != null && getArguments().getString("device_json_string") != null)
			mDeviceModel = new DeviceModel(getArguments().getString("device_json_string"));
		mLayout = inflater.inflate(R.layout.device_detail_offline_fragment, null);

		// 删除设备
		mLayout.findViewById(R.id.device_detail_del_btn).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				DeviceBLL deviceBLL = new DeviceBLL(getActivity());
				// With no device, an empty MAC is passed to deleteDevice.
				deviceBLL.deleteDevice(AppConst.CurrUserInfo.UserId, mDeviceModel == null ? "" : mDeviceModel.MacAddress);
				getActivity().finish();
			}
		});

		// 重新配置设备
		mLayout.findViewById(R.id.device_detail_config_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), DeviceAddActivity.class);
				// is_reconfig marks the setup screen as a reconfiguration; the detail activity is
				// finished right after starting it, so it leaves the back stack.
				intent.putExtra("is_reconfig", true);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		});

		return mLayout;
	}
}
