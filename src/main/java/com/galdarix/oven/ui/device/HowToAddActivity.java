/*
 * Shows the how-to-add-device screen: `initViews` sets its layout and an action bar whose back
 * icon finishes the activity.
 */
package com.galdarix.oven.ui.device;

import android.view.View;

import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

/**
 * 
 * 功能描述：如何添加设备 <br>
 */
public class HowToAddActivity extends BaseActivity {

	@Override
	public void initViews() {
		setContentView(R.layout.activity_device_how_to_add);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.initiWithTitle(getString(R.string.device_how_to_add_title), R.drawable.goback_white, new View.OnClickListener() {
			public void onClick(View v) {
				HowToAddActivity.this.finish();
			}
		});
	}
}
