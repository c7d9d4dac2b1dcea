/*
 * Builds a PopupMenu anchored to the given view and filled from the category_popup menu resource,
 * and creates a LinearLayout for the same activity. All setup is done in the constructor. The item
 * listener returns false for every item, and IOnItemSelectListener declares a callback that takes
 * a category id and a name.
 */
package com.galdarix.oven.ui.bakery;

import android.support.v4.app.FragmentActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.galdarix.uhome.oven.R;

public class CategoryDropMenu {

	public interface IOnItemSelectListener {
		void onSelect(Integer id, String name);
	}

	private FragmentActivity mActivity;
	private View mBindView;
	private PopupMenu mPopupMenu;
	private LinearLayout mLayout;

	public CategoryDropMenu(FragmentActivity activity, View bindView) {

		mActivity = activity;
		mBindView = bindView;
		mLayout = new LinearLayout(activity);

		mPopupMenu = new PopupMenu(activity, bindView);
		MenuInflater inflater = mPopupMenu.getMenuInflater();
		inflater.inflate(R.menu.category_popup, mPopupMenu.getMenu());
		mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return false;
			}
		});

	}

	public void show() {

	}

}
