/*
 * Tells the user that device setup failed; the back arrow and the confirm button both just close
 * the screen.
 */
package com.galdarix.oven.ui.device;

import android.view.View;
import android.widget.Button;

import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

/**
 * 设备配置失败
 * 
 */

public class DeviceFailActivity extends BaseActivity
{

	Button mConfirmBtn;

	@Override
	public void initViews()
	{
		setContentView(R.layout.activity_device_fail);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mConfirmBtn = (Button) findViewById(R.id.device_add_fail_btn);

		mActionbar.initiWithTitle(getString(R.string.device_add_fail_title), R.drawable.goback_white,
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
				finish();
			}
		});
	}
}
