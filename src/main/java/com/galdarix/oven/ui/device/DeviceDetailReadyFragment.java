/*
 * Shows that preheating or cooking has completed, chosen by the type given at construction and
 * kept in the arguments for re-creation. Tapping the completion icon asks the host
 * DeviceDetailActivity to show a new online fragment marked as started. The power button sends the
 * 关机 command through the host's shared mDeviceCommand. Only when that send succeeds does it clear
 * the booted and started flags and show the online fragment as not started.
 */
package com.galdarix.oven.ui.device;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.oven.business.device.DeviceIDConst;
import com.galdarix.oven.widget.device.DeviceControlTextView;
import com.galdarix.uhome.oven.R;

/**
 * 设备预热及烹饪完成界面
 * 
 */
public class DeviceDetailReadyFragment extends Fragment
{

	private View mLayout;

	/**
	 * Any type other than TYPE_READY_PREHEAT, including a missing argument that falls back to
	 * TYPE_READY_COOKING, shows the cooking-complete view.
	 */
	public static final int TYPE_READY_PREHEAT = 1;
	public static final int TYPE_READY_COOKING = 0;

	private TextView mInfoText;// 提示文本
	private DeviceControlTextView mBootCtr;
	private ImageView mPreheatCompleteImg;
	private ImageView mCookingCompleteImg;

	private int type = TYPE_READY_COOKING;
	private DeviceDetailActivity mActivity;

	/**
	 * Used when the system re-creates the fragment: the type comes back from the arguments.
	 */
	public DeviceDetailReadyFragment()
	{
	}

	public DeviceDetailReadyFragment(int type)
	{
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (getArguments() != null)
			type = getArguments().getInt("type", TYPE_READY_COOKING);
		mLayout = inflater.inflate(R.layout.device_detail_ready_fragment, null);
		// The cast means this fragment works only inside DeviceDetailActivity, whose
		// mDeviceCommand and showOnlineFragment it uses.
		mActivity = (DeviceDetailActivity) getActivity();
		mInfoText = (TextView) mLayout.findViewById(R.id.device_detail_ready_info);
		mBootCtr = (DeviceControlTextView) mLayout.findViewById(R.id.device_detail_control_boot);
		mPreheatCompleteImg = (ImageView) mLayout.findViewById(R.id.device_detail_ready_preheat_complete);
		mCookingCompleteImg = (ImageView) mLayout.findViewById(R.id.device_detail_ready_cook_complete);

		if (type == TYPE_READY_PREHEAT)
		{
			// 显示预热完成文字
			mInfoText.setText(R.string.device_ready_preheat_completed);
			// 显示预热完成图标
			mPreheatCompleteImg.setVisibility(View.VISIBLE);
			mCookingCompleteImg.setVisibility(View.GONE);
			mPreheatCompleteImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mActivity.showOnlineFragment(true);
				}
			});
		}
		else
		{
			// 显示烹饪完成文字
			mInfoText.setText(R.string.device_ready_cooking_completed);
			// 显示烹饪完成图标
			mPreheatCompleteImg.setVisibility(View.GONE);
			mCookingCompleteImg.setVisibility(View.VISIBLE);
			mCookingCompleteImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mActivity.showOnlineFragment(true);
				}
			});
		}

		// 关机
		mBootCtr.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When execute returns false the flags and the page stay as they are, so the user
				// can tap again.
				if (mActivity.mDeviceCommand.execute(DeviceIDConst.关机))
				{
					mActivity.mDeviceCommand.isBooted = false;
					mActivity.mDeviceCommand.isStarted = false;
					mActivity.showOnlineFragment(false);
				}
			}
		});
		return mLayout;
	}
}
