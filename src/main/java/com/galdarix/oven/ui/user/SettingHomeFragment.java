/*
 * Home fragment that only passes the setting layout to its base class and binds no views.
 */
package com.galdarix.oven.ui.user;

import android.view.View;

import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.uhome.oven.R;

public class SettingHomeFragment extends BaseHomeFragment {

	public SettingHomeFragment() {
		super(R.layout.fragment_setting);
			
	}

	@Override
	protected void initiViews(View layout) {
	}
}
