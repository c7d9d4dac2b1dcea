/*
 * Shows the oven usage tutorial with two sections, basic and additional, and a switch bar whose
 * two click handlers make one section visible and hide the other. The action bar's back icon
 * finishes the activity.
 */
package com.galdarix.oven.ui.device;

import android.view.View;
import android.widget.LinearLayout;

import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.oven.widget.SwitchbarLayout;
import com.galdarix.uhome.oven.R;

/**
 * 
 * 功能描述：如何操作 <br>
 */
public class HowToUseActivity extends BaseActivity {

	LinearLayout mBasicLayout;
	LinearLayout mAdditionLayout;
	SwitchbarLayout mSwitchbar;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_device_how_to_use);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mSwitchbar = (SwitchbarLayout) findViewById(R.id.device_how_to_use_swithbar);
		mBasicLayout = (LinearLayout) findViewById(R.id.device_how_to_use_basic_layout);
		mAdditionLayout = (LinearLayout) findViewById(R.id.device_how_to_use_addition_layout);

		mActionbar.initiWithTitle("如何操作烤箱", R.drawable.goback_white,
				new View.OnClickListener() {
					public void onClick(View v) {
						HowToUseActivity.this.finish();
					}
				});

		// The first listener shows the basic section and the second shows the additional one; each
		// hides the section it does not show.
		mSwitchbar.initialize(getString(R.string.device_how_to_use_basic),
				getString(R.string.device_how_to_use_addition),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mBasicLayout.setVisibility(View.VISIBLE);
						mAdditionLayout.setVisibility(View.GONE);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mBasicLayout.setVisibility(View.GONE);
						mAdditionLayout.setVisibility(View.VISIBLE);
					}
				}, true, false);
		// Sets the starting visibility in code, so the basic section shows first whatever the
		// layout file's defaults are.
		mBasicLayout.setVisibility(View.VISIBLE);
		mAdditionLayout.setVisibility(View.GONE);
	}
}
