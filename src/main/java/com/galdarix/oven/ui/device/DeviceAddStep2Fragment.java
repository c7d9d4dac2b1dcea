/*
 * Shows the connected Wi-Fi name and a password field; confirm passes both to
 * DeviceAddActivity.attemptDiscoveryDevices, which starts the search. The SSID is read once, when
 * the view is created.
 */
package com.galdarix.oven.ui.device;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.oven.utils.NetworkChecker;
import com.galdarix.uhome.oven.R;

/**
 * 添加设备录入WIFI密码界面
 */
public class DeviceAddStep2Fragment extends Fragment
{
	private DeviceAddActivity mActivity;
	private View mLayout;
	
	private TextView mWifiNameText;		 		//WIFI名称
	private EditText mWifiPasswordEdit; 		//WIFI密码编辑框
	private Button mConfirmBtn; 					//确定按钮
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cast requires DeviceAddActivity as host.
		mActivity = (DeviceAddActivity)getActivity();
		mLayout = inflater.inflate(R.layout.device_add_step2_fragment, null);
		
		mWifiNameText = (TextView)mLayout.findViewById(R.id.device_add_wifi_name);
		mWifiPasswordEdit = (EditText)mLayout.findViewById(R.id.device_add_wifi_pwd);
		mConfirmBtn = (Button) mLayout.findViewById(R.id.device_add_confirm_btn);
		
		// When no SSID is available the label shows the unavailable message instead.
		if (NetworkChecker.getConnectedWifiSSID(mActivity) != null)
			mWifiNameText.setText(NetworkChecker.getConnectedWifiSSID(mActivity));
		else
			mWifiNameText.setText(R.string.wifi_not_available);
		
		mConfirmBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The name is read back from the label, so it is whatever text the label shows at
				// that time; the password is passed as typed, possibly empty.
				String wifiName = mWifiNameText.getText().toString();
				String pwd = mWifiPasswordEdit.getText().toString();
				mActivity.attemptDiscoveryDevices(wifiName, pwd);
			}
		});
		
		return mLayout;
	}
}
