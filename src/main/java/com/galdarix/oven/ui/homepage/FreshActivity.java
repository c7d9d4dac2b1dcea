/*
 * Shows the fresh-cookbook groups from CookbookBLL as an expandable list. Group rows show a
 * background image, a title and an expand arrow, and child rows show a name and a forward arrow.
 * initViews loads the whole list once into mFreshDataList, and the inline adapter reads that field
 * by position for every count, item and view. Tapping a child sends a tracking event and opens
 * FreshDetailActivity with the group serialized to JSON plus the child's index. Expanding a group
 * and pressing back also send tracking events.
 */
package com.galdarix.oven.ui.homepage;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.business.CookbookBLL;
import com.galdarix.oven.domain.view.FreshChildData;
import com.galdarix.oven.domain.view.FreshGroupData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

import java.util.List;

public class FreshActivity extends BaseActivity {
	/**
	 * Expandable list bound to the inline adapter below; the default group indicator is removed
	 * here and each group row draws its own arrow image instead.
	 */
	ExpandableListView mExpandListView;
	/**
	 * Groups loaded once in initViews; may be null, which getGroupCount, getGroup,
	 * getChildrenCount and getChild treat as an empty list.
	 */
	List<FreshGroupData> mFreshDataList;
	@Override
	public void initViews() {
		setContentView(R.layout.activity_cookbook_fresh);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mExpandListView = (ExpandableListView) findViewById(R.id.cookbook_fresh_expand_listview);
		mExpandListView.setGroupIndicator(null);
		mFreshDataList =new CookbookBLL(mContext).getFreshGroup();
		mActionbar.initiWithTitle(getString(R.string.cookbook_fresh_title), R.drawable.goback_white, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tracking event on this screen uses the category "Study baking"; back is
				// logged with the action "back" and an empty label.
				OwenApplication.getInstance().sendTrackEvent("Study baking", "back", "");
				finish();				
			}
		});
		
		mExpandListView.setAdapter(new BaseExpandableListAdapter() {
			
			// Group and child ids are their positions, so the ids that hasStableIds reports as
			// stable follow the order of mFreshDataList and of each Children list.
			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}
			
			@Override
			public int getGroupCount() {
				return mFreshDataList ==null?0:mFreshDataList.size();
			}
			
			@Override
			public Object getGroup(int groupPosition) {
				return mFreshDataList ==null?null:mFreshDataList.get(groupPosition);
			}
			
			@Override
			public int getChildrenCount(int groupPosition) {
				// Returns 0 for a missing or empty list or a null group entry; otherwise returns
				// the size of that group's Children list.
				if(mFreshDataList ==null || mFreshDataList.size() ==0)
					return 0;
				FreshGroupData data = mFreshDataList.get(groupPosition);
				return data==null?0:data.Children.size();
			}
			
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				// Returns null for a missing or empty list, a null group, or a null or empty
				// Children list; otherwise returns the child at childPosition.
				if(mFreshDataList ==null || mFreshDataList.size() ==0)
					return null;
				FreshGroupData data = mFreshDataList.get(groupPosition);
				return data ==null||data.Children==null||data.Children.size() ==0?null:data.Children.get(childPosition);
			}
			
			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}
			
			@Override
			public boolean hasStableIds() {
				return true;
			}
			
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// Builds a new row on each call. When the group has an Image name, the background
				// view is full width and as tall as the fresh_expand_group_height dimension, so it
				// sets the row height; the title and arrow are centred vertically over it.
				final FreshGroupData data = mFreshDataList.get(groupPosition);
				int height = (int) getResources().getDimension(R.dimen.fresh_expand_group_height);
				RelativeLayout layout = new RelativeLayout(mContext);
				if(data.Image !=null){
					ImageView bgImg = new ImageView(mContext);
					// Resolves the image name to a resource id. When the id is 0 or less, the
					// ImageView is still added but left empty, so the row keeps its height.
					int resId = ImageUtils.getIdentifierByName(mContext, data.Image);
					if(resId >0)
					bgImg.setImageResource(resId);
					bgImg.setScaleType(ScaleType.CENTER_CROP);
					RelativeLayout.LayoutParams  bgLP  =new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
					layout.addView(bgImg, bgLP);	
				}

				TextView title = new TextView(mContext);
				title.setText(data.Title);
				title.setTextColor(getResources().getColor(R.color.white));
				title.setShadowLayer(1.0f, 2.0f, 2.0f, getResources().getColor(R.color.black));
				RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				titleLP.addRule(RelativeLayout.CENTER_VERTICAL);
				titleLP.setMargins(20, 0, 0, 0);
				
				ImageView expandImg  = new ImageView(mContext);
				// The arrow shows the isExpanded state passed in when the row is built.
				expandImg.setImageResource(isExpanded?R.drawable.listview_expanded:R.drawable.listview_not_expanded);
				RelativeLayout.LayoutParams  expandLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				expandLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				expandLP.addRule(RelativeLayout.CENTER_VERTICAL);
				expandLP.setMargins(0, 0, 20, 0);
				layout.addView(title, titleLP);
				layout.addView(expandImg, expandLP);
				return layout;
			}
			
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				// groupData, childData and index are final so the click listener below can capture
				// them.
				final FreshGroupData groupData = mFreshDataList.get(groupPosition);
				final FreshChildData childData = groupData.Children.get(childPosition);
				final int index  =childPosition;
				int height = (int) getResources().getDimension(R.dimen.fresh_expand_child_height);
				RelativeLayout layout = new RelativeLayout(mContext);
				layout.setBackgroundResource(R.color.app_theme_grey_bg);
				
				TextView title = new TextView(mContext);
				title.setText(childData.Name);
				title.setGravity(Gravity.CENTER_VERTICAL);				
				RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Row height comes from the title's fixed height (the fresh_expand_child_height
				// dimension) rather than from the layout itself.
				titleLP.height=height;
				titleLP.addRule(RelativeLayout.CENTER_VERTICAL);
				titleLP.setMargins(20, 0, 0, 0);
				
				ImageView arrowImg  = new ImageView(mContext);
				arrowImg.setImageResource(R.drawable.go_forward_grey);
				RelativeLayout.LayoutParams  arrowLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				arrowLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				arrowLP.addRule(RelativeLayout.CENTER_VERTICAL);
				arrowLP.setMargins(0, 0, 20, 0);
				
				View bottomLine = new View(mContext);
				bottomLine.setBackgroundResource(R.color.app_theme_white_bg);
				// A one-pixel line aligned to the bottom of the row separates adjacent children.
				RelativeLayout.LayoutParams bottomLP  =new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				bottomLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layout.addView(title, titleLP);
				layout.addView(arrowImg, arrowLP);
				layout.addView(bottomLine, bottomLP);
				layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Example: a group titled "Bread" with a child named "Dough" logs the
						// action "Menu_Bread" and the label "Bread_Dough".
						OwenApplication.getInstance().sendTrackEvent("Study baking", "Menu_"+groupData.Title, groupData.Title+"_"+childData.Name);
						Intent detailIntent = new Intent(mContext, FreshDetailActivity.class);
						// The whole group is sent as JSON, not just the tapped child, so
						// FreshDetailActivity can switch between siblings; index picks the child
						// it shows first.
						detailIntent.putExtra("fresh_group_data", groupData.toJson());
						detailIntent.putExtra("index", index);
						startActivity(detailIntent);
					}
				});
				return layout;
			}
			
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				
				return true;
			}
		});
		
		mExpandListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Logs the group's title each time the group expands, with an empty label, using
				// the same "Menu_" action as child clicks.
				FreshGroupData data = mFreshDataList.get(groupPosition);
				OwenApplication.getInstance().sendTrackEvent("Study baking", "Menu_"+data.Title, "");
			}
		});
	}

}
