/*
 * Shows the preparation step: an instruction text with an inline Wi-Fi icon and a ready button.
 * The button moves the host DeviceAddActivity to the password step only when the phone is
 * connected and the connection is Wi-Fi. Otherwise a toast says which check failed.
 */
package com.galdarix.oven.ui.device;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.utils.NetworkChecker;
import com.galdarix.uhome.oven.R;

/**
 * 添加设备准备界面
 * 
 */
public class DeviceAddStep1Fragment extends Fragment
{
	private DeviceAddActivity mActivity;
	private View mLayout;

	private Button mReadyBtn; 								// 准备就绪按钮
	private TextView mStep2InfoText; 					// 第二步说明

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cast requires this fragment to be hosted by DeviceAddActivity.
		mActivity = (DeviceAddActivity) getActivity();
		mLayout = inflater.inflate(R.layout.device_add_step1_fragment, null);

		mReadyBtn = (Button) mLayout.findViewById(R.id.device_add_step1_btn);
		mStep2InfoText = (TextView) mLayout.findViewById(R.id.device_add_prepare_step2_text);

		SpannableString info = new SpannableString(mActivity.getText(R.string.device_add_prepare_step2));
		Drawable d = getResources().getDrawable(R.drawable.wifi_icon);
		// The icon needs bounds before ImageSpan can size it, so its intrinsic width and height
		// are used.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		// The single character at index 27 of the string resource is drawn as the icon; the text
		// must be at least 28 characters long or setSpan throws.
		info.setSpan(span, 27, 28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mStep2InfoText.setText(info);

		mReadyBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 检测网络是否可用
				if (!NetworkChecker.isConnected(mActivity))
				{
					Toast.makeText(mActivity, R.string.network_not_available, Toast.LENGTH_SHORT).show();
				}
				else if (!NetworkChecker.isConnectedWifi(mActivity)) 			// 检测网络是否是wifi
				{
					Toast.makeText(mActivity, R.string.wifi_not_available, Toast.LENGTH_SHORT).show();
				}
				else
					mActivity.ready2AddDevices();
			}
		});

		return mLayout;
	}
}
