/*
 * Base class for screens. onCreate records the screen in AppSession and then calls the subclass's
 * initViews, which sets the layout and wires the views. onDestroy removes the screen from
 * AppSession again, so AppSession.exit() only finishes screens that are still alive.
 */
package com.galdarix.oven.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galdarix.oven.AppSession;
import com.galdarix.oven.widget.ActionbarLayout;

/**
 * 界面基类：子类在 initViews 中设置布局并初始化界面
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context mContext;

	protected ActionbarLayout mActionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext lets subclass callbacks and tasks refer to the screen without writing the
		// outer-class "this".
		mContext = this;
		AppSession.getInstance().addActivity(this);
		// Subclasses call setContentView inside initViews and assign mActionbar themselves;
		// nothing in this class sets it.
		initViews();
	}

	@Override
	protected void onDestroy() {
		AppSession.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public abstract void initViews();

	/**
	 * 在容器中显示 fragment（异步提交）
	 */
	public void showFragment(int containerId, Fragment fragment) {
		// commit() is asynchronous, so the fragment is attached on a later pass. Committing after
		// the activity has saved its state throws IllegalStateException.
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}
}
