/*
 * Shows the tutorial home tab, whose layout id is passed to the base class constructor.
 * `initiViews` binds two entries, one opening HowToAddActivity and one opening HowToUseActivity,
 * each started from the hosting activity.
 */
package com.galdarix.oven.ui.device;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.uhome.oven.R;

public class DeviceTutorialHomeFragment extends BaseHomeFragment {

	RelativeLayout mHow2AddLayout;
	RelativeLayout mHow2UseLayout;

	public DeviceTutorialHomeFragment() {
		super(R.layout.fragment_device_tutorial);
	}

	@Override
	protected void initiViews(View view) {
		mHow2AddLayout = (RelativeLayout) view
				.findViewById(R.id.device_list_how2add_layout);
		mHow2UseLayout = (RelativeLayout) view
				.findViewById(R.id.device_list_how2use_layout);
		mHow2AddLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, HowToAddActivity.class));
			}
		});
		mHow2UseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, HowToUseActivity.class));
			}
		});
	}
}
