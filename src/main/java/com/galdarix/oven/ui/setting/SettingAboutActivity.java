/*
 * Shows the about screen: initViews sets the layout and gives the action bar a title and a back
 * arrow whose click finishes this activity and returns to the previous screen.
 */
package com.galdarix.oven.ui.setting;

import android.view.View;

import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

public class SettingAboutActivity extends BaseActivity{

	@Override
	public void initViews() {
		
		setContentView(R.layout.activity_setting_about);
		
		mActionbar = (ActionbarLayout)findViewById(R.id.actionbar);
		mActionbar.initiWithTitle(getString(R.string.setting_about_title),
				R.drawable.goback_white,new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						SettingAboutActivity.this.finish();
					}
				});
	}

}
