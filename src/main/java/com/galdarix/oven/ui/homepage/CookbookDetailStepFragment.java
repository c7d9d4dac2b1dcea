/*
 * Shows a cookbook's steps and oven settings and can start cooking on the user's device.
 * onCreateView finds the views and fills the step rows through loadStepsList. It then writes the
 * oven name or type and a settings line, and shows the start button only for creators of level 1
 * or 2. The start button opens DeviceDetailActivity directly with the cookbook's oven settings
 * when the user has exactly one device. With several devices it hands off to DeviceOpenAction, and
 * with none it shows a toast.
 */
package com.galdarix.oven.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.action.DeviceOpenAction;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.FoodStep;
import com.galdarix.oven.ui.device.DeviceDetailActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.uhome.oven.R;

import java.util.List;

public class CookbookDetailStepFragment extends Fragment
{
	private ScrollView mLayout = null;
	private LinearLayout mDeviceLayout;
	private TextView mDeviceInfoText;
	private TextView mDeviceSettingText;
	private LinearLayout mStepListLayout;
	private TextView mTipsText;
	private Button mStartBtn;
	/**
	 * Null for a fragment made by the no-arg constructor; then no steps or settings are shown.
	 */
	private CookbookData mCookbook;
	
	public CookbookDetailStepFragment()
	{
	}
	
	public CookbookDetailStepFragment(CookbookData cookbook)
	{
		mCookbook = cookbook;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mLayout = (ScrollView)inflater.inflate(R.layout.cookbook_detail_step_fragment, null);
		mDeviceLayout = (LinearLayout)mLayout.findViewById(R.id.cookbook_detail_step_device_layout);
		mDeviceInfoText = (TextView)mLayout.findViewById(R.id.cookbook_detail_step_device_text);
		mDeviceSettingText = (TextView)mLayout.findViewById(R.id.cookbook_detail_step_setting_text);
		mStepListLayout = (LinearLayout)mLayout.findViewById(R.id.cookbook_detail_step_list_layout);
		mTipsText = (TextView)mLayout.findViewById(R.id.cookbook_detail_step_tips);
		mStartBtn = (Button)mLayout.findViewById(R.id.cookbook_detail_step_start);
		
		if (mCookbook != null)
			loadStepsList(mCookbook);
		
		/* 禁用ScrollView拦截触摸事件. */
		mLayout.setOnTouchListener(new View.OnTouchListener()
        {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// 请求Parent Layout 不要拦截Touch事件
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
        });
		
		// The oven name is used only when the creator is level 1 or 2 and the name is non-empty;
		// otherwise ovenType is used if non-empty, and if neither applies the text stays as
		// inflated.
		if (mCookbook != null && mCookbook.cookbookOven.oveninfo != null)
		{
			if (mCookbook.creator != null 
					&& (Integer.valueOf(1).equals(mCookbook.creator.userLevel) || Integer.valueOf(2).equals(mCookbook.creator.userLevel))
					&& mCookbook.cookbookOven.oveninfo.name != null && mCookbook.cookbookOven.oveninfo.name.length() > 0)
				mDeviceInfoText.setText(mCookbook.cookbookOven.oveninfo.name);
			else if(mCookbook.cookbookOven.ovenType != null && !mCookbook.cookbookOven.ovenType.isEmpty())
				mDeviceInfoText.setText(mCookbook.cookbookOven.ovenType);
			
			// Each present setting is appended with its unit and trailing spaces; e.g. temperature
			// "200" and time 30 with no style give "200℃  30分钟   ".
			StringBuffer stringBuffer = new StringBuffer();
			if(mCookbook.cookbookOven.roastStyle != null && mCookbook.cookbookOven.roastStyle.length() > 0)
				stringBuffer.append(mCookbook.cookbookOven.roastStyle + "  ");
			if(mCookbook.cookbookOven.roastTemperature != null && mCookbook.cookbookOven.roastTemperature.length() > 0)
				stringBuffer.append(mCookbook.cookbookOven.roastTemperature + "℃" + "  ");
			if(mCookbook.cookbookOven.roastTime > 0)
				stringBuffer.append(mCookbook.cookbookOven.roastTime + "分钟" + "   ");
			mDeviceSettingText.setText(stringBuffer.toString());
		}
		// Same level test as for the name: only creators of level 1 or 2 get the start button, and
		// equals returns false for a null level.
		if (mCookbook != null && mCookbook.creator != null 
				&& (Integer.valueOf(1).equals(mCookbook.creator.userLevel) || Integer.valueOf(2).equals(mCookbook.creator.userLevel)))
			mStartBtn.setVisibility(View.VISIBLE);	
		else
			mStartBtn.setVisibility(View.GONE);	
		
		return mLayout;
	}
	
	public void loadStepsList(final CookbookData cookbook)
	{
		// Without steps, the tips, the start listener and the rows are all left unchanged.
		if (cookbook == null || cookbook.steps == null || cookbook.steps.size() == 0)
			return;
		
		mTipsText.setText(cookbook.cookbookTip == null ? "" : cookbook.cookbookTip);
		
		mStartBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				DeviceBLL deviceBLL = new DeviceBLL(getActivity());
				// Devices are read for the current user on every click, so the count reflects the
				// current bindings.
				List<DeviceModel> deviceList = deviceBLL.getDeviceList(AppConst.CurrUserInfo.UserId);
				if (deviceList != null && deviceList.size() > 0)
				{
					// Exactly one device: its JSON and the cookbook's oven settings as JSON are
					// passed as extras, together with the open-direct flag.
					if (deviceList != null && deviceList.size() == 1)
					{
						Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
						intent.putExtra("device_open_direct", true);
						intent.putExtra("device_json_string", deviceList.get(0).toJson());
						intent.putExtra("device_json_setting", mCookbook.cookbookOven.toJson());
						getActivity().startActivity(intent);
					}
					else
                    {
                        // Several devices: DeviceOpenAction handles the opening, with null as its
                        // second argument.
                        new DeviceOpenAction().open(getActivity(), null);
                    }
				}
				else 
                {
                    Toast.makeText(getActivity(), "您尚未绑定任何设备！", Toast.LENGTH_SHORT).show();
                }
			}
        });

		// Existing rows are removed first, so calling this again replaces the rows instead of
		// adding a second set.
		mStepListLayout.removeAllViewsInLayout();
		for(int index = 0; index < cookbook.steps.size(); index += 1)
		{
			FoodStep step = cookbook.steps.get(index);
			LinearLayout addStepLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cookbook_detail_step_list_item, null);
			Button indexBtn = (Button)addStepLayout.findViewById(R.id.cookbook_detail_step_item_index);
			ImageView stepImg = (ImageView)addStepLayout.findViewById(R.id.cookbook_detail_step_item_img);
			TextView descText = (TextView)addStepLayout.findViewById(R.id.cookbook_detail_step_item_desc);
			LinearLayout.LayoutParams addLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mStepListLayout.addView(addStepLayout, addLayoutParam);
			// Step numbers are 1-based, so the first step shows 1.
			indexBtn.setText(String.valueOf(index + 1));
			descText.setText(step.stepDesc == null ? "" : step.stepDesc);
			// stepPhoto is appended as a relative path to a fixed base URL.
			ImageUtils.loadImageByUri(stepImg, "http://203.0.113.10/" + step.stepPhoto);
		}
		
	}
}
