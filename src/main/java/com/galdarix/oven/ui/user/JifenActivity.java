/*
 * Shows a static points explanation page: initViews sets the layout and an action bar whose back
 * button finishes the activity.
 */
package com.galdarix.oven.ui.user;

import android.view.View;

import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

public class JifenActivity extends BaseActivity {

	@Override
	public void initViews() {

		setContentView(R.layout.jifen);

		mActionbar = (ActionbarLayout) findViewById(R.id.main_actionbar);
		mActionbar.initiWithTitle("积分说明", R.drawable.goback_white,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JifenActivity.this.finish();
					}
				});
	}

}
