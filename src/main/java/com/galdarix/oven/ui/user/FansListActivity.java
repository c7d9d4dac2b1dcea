/*
 * Shows the fans list screen; initViews only sets the content view from its layout.
 */
package com.galdarix.oven.ui.user;

import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.uhome.oven.R;

public class FansListActivity extends BaseActivity {

	@Override
	public void initViews() {
		setContentView(R.layout.activity_user_fans_list);
	}

}
