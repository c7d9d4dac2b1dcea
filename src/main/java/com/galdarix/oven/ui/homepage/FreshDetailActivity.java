/*
 * Shows the cooking steps of one child of a fresh-cookbook group, rebuilt from the JSON and index
 * that FreshActivity puts in the intent. initViews parses those extras, picks the starting child
 * and wires the back button. The title and the arrow image both open a FreshTitlePopMenu that
 * lists the group's children. Choosing an entry there replaces mFreshChildData and calls loadData,
 * which clears the step container and builds one vertical block per step.
 */
package com.galdarix.oven.ui.homepage;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.oven.domain.view.FreshChildData;
import com.galdarix.oven.domain.view.FreshChildData.ChildStep;
import com.galdarix.oven.domain.view.FreshGroupData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.ui.BasePopupWindow;
import com.galdarix.oven.ui.homepage.FreshTitlePopMenu.OnItemClickListener;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.uhome.oven.R;

public class FreshDetailActivity extends BaseActivity {

	FreshGroupData    mFreshGroupData;
	FreshChildData    mFreshChildData;
	/**
	 * Index of the starting child; it is read only in initViews, so a choice made in the popup
	 * does not change it.
	 */
	int                                curIndex =0;
	
	TextView                      mTitle;
	ImageView                    mExpandImg;
	LinearLayout                 mFreshLayout;
	/**
	 * Anchor view passed to openPopupMenu.
	 */
	RelativeLayout               mActionbar;
	FreshTitlePopMenu      mPopMenu;
	@Override
	public void initViews() {
		Bundle bundle  = getIntent().getExtras();
		// Both extras are optional, and so is the bundle. Without group data or children,
		// mFreshChildData stays null and loadData leaves the title and step layout untouched.
		if(bundle == null)
			bundle = new Bundle();
		if(bundle.containsKey("fresh_group_data")){
			String json  = bundle.getString("fresh_group_data");
			mFreshGroupData = new FreshGroupData(json);
		}
		if(bundle.containsKey("index")){
			curIndex = bundle.getInt("index");
		}
		
		// An index past the end is clamped to the last child; for example, with 3 children, index
		// 5 becomes 2.
		if(mFreshGroupData !=null && mFreshGroupData.Children!=null && mFreshGroupData.Children.size() >0){
			if(curIndex >=mFreshGroupData.Children.size())
				curIndex =mFreshGroupData.Children.size()-1;
			mFreshChildData = mFreshGroupData.Children.get(curIndex);
		}
		
		// Views are looked up after the extras are parsed; loadData at the end needs both the
		// views and mFreshChildData.
		setContentView(R.layout.activity_fresh_detail);	
		mActionbar= (RelativeLayout) findViewById(R.id.actionbar);
		mTitle = (TextView) findViewById(R.id.widget_actionbar_title);
		mExpandImg = (ImageView) findViewById(R.id.fresh_detail_selector);
		mFreshLayout =(LinearLayout) findViewById(R.id.fresh_detail_layout);
		
		findViewById(R.id.widget_actionbar_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPopupMenu(mActionbar);
			}
		});
		
		mExpandImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPopupMenu(mActionbar);
			}
		});
		
		loadData();
	}
	
	/**
	 * Does nothing when the group has no children. Otherwise it builds a new menu on each call and
	 * switches the arrow to the expanded icon after opening; the close listener switches it back.
	 */
	void openPopupMenu(View  bindView){
		if(mFreshGroupData !=null && mFreshGroupData.Children !=null && mFreshGroupData.Children.size() >0){
			mPopMenu = new FreshTitlePopMenu(FreshDetailActivity.this, mFreshGroupData);
			mPopMenu.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onClick(int position) {
					// position is an index into the same Children list the menu was built from.
					mFreshChildData = mFreshGroupData.Children.get(position);
					loadData();
				}
			});
			mPopMenu.setOnCloseListener(new BasePopupWindow.OnCloseListener() {
				
				@Override
				public void onClose() {
					mExpandImg.setImageResource(R.drawable.listview_not_expanded);
				}
			});
			mPopMenu.open();
			mExpandImg.setImageResource(R.drawable.listview_expanded);
		}
	}
	
	private void loadData() {
		if(mFreshChildData !=null){
			mTitle.setText(mFreshChildData.Name);
			// Clears the previous child's steps so that switching children from the popup replaces
			// them instead of appending.
			mFreshLayout.removeAllViewsInLayout();
			if(mFreshChildData.StepList !=null && mFreshChildData.StepList.size() >0){
				// Each step becomes a vertical block holding, in order, its name, its images and
				// its description. Null or empty names and descriptions are left out, and blocks
				// are 20 pixels apart.
				for (int index = 0; index < mFreshChildData.StepList.size(); index++) {
					ChildStep stepData = mFreshChildData.StepList.get(index);
					LinearLayout stepLayout  =new LinearLayout(mContext);
					LinearLayout.LayoutParams  stepLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					stepLayout.setOrientation(LinearLayout.VERTICAL);
					stepLP.bottomMargin = 20;
					if(stepData.StepName !=null && !stepData.StepName.isEmpty()){
						TextView nameText = new TextView(mContext);
						nameText.setText(stepData.StepName);
						LinearLayout.LayoutParams nameLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						nameLP.bottomMargin =10;
						stepLayout.addView(nameText, nameLP);
					}
					if(stepData.StepImage !=null && stepData.StepImage.size() >0){
						for (int imageIndex = 0; imageIndex < stepData.StepImage.size(); imageIndex++) {
							String imgString = stepData.StepImage.get(imageIndex);
							int resId = ImageUtils.getIdentifierByName(mContext, imgString);
							// Image names that do not resolve to a resource id greater than 0 add
							// no view.
							if(resId >0){
								ImageView img =new ImageView(mContext);
								img.setImageResource(resId);
								LinearLayout.LayoutParams  imgLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								imgLP.bottomMargin =10;
								stepLayout.addView(img, imgLP);
							}
						}
					}
					
					if(stepData.StepDesc !=null && !stepData.StepDesc.isEmpty()){
						TextView descText = new TextView(mContext);
						descText.setText(stepData.StepDesc);
						LinearLayout.LayoutParams descLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						descLP.bottomMargin=10;
						stepLayout.addView(descText, descLP);
					}
					mFreshLayout.addView(stepLayout, stepLP);
				}
			}
		}
	}

}
