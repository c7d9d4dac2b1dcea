/*
 * Popup menu listing the names of a group's children, one row each with a gray one-pixel divider
 * below it. Tapping a row passes its index to the registered OnItemClickListener and then closes
 * the menu. Tapping elsewhere on the popup's root layout only closes it.
 */
package com.galdarix.oven.ui.homepage;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.oven.domain.view.FreshGroupData;
import com.galdarix.oven.ui.BasePopupWindow;
import com.galdarix.uhome.oven.R;

public class FreshTitlePopMenu extends BasePopupWindow {
	
	LinearLayout  mMenuLayout;
	FreshGroupData mFreshGroupData;
	
	/**
	 * Optional listener; when it is null, tapping a row still closes the menu.
	 */
	OnItemClickListener mItemListener;
	public FreshTitlePopMenu(Activity activity,FreshGroupData data) {
		super(activity, R.layout.popup_fresh_title_menu);
		mFreshGroupData = data;
	}

	@Override
	protected void initViews(View layout) {
		mMenuLayout = (LinearLayout) layout.findViewById(R.id.fresh_title_popup_menu_layout);
		// With no group or no children, the menu layout gets no rows.
		if(mFreshGroupData !=null && mFreshGroupData.Children !=null && mFreshGroupData.Children.size() >0){
			for (int index = 0; index < mFreshGroupData.Children.size(); index++) {
				String title = mFreshGroupData.Children.get(index).Name;
				TextView titleText = new TextView(mActivity);
				titleText.setText(title);
				titleText.setGravity(Gravity.CENTER_VERTICAL);
				int height = (int) mActivity.getResources().getDimension(R.dimen.list_item_small_height);
				LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				titleLP.leftMargin =40;
				mMenuLayout.addView(titleText, titleLP);
				
				View lineView = new View(mActivity);
				lineView.setBackgroundResource(R.color.gray);
				LinearLayout.LayoutParams lineLP  =new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);	
				mMenuLayout.addView(lineView, lineLP);
				// Copied into a final local so each row's listener reports its own index.
				final int position  =index;
				titleText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mItemListener !=null){
							mItemListener.onClick(position);
						}
						close();
					}
				});
			}
		}
		
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		mItemListener = listener;
	}
	
	/**
	 * Receives the index of the tapped row, which is its position in FreshGroupData.Children.
	 */
	public interface OnItemClickListener{
		void onClick(int position);
	}
}
