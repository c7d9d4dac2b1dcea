/*
 * Lists a cookbook's ingredients as rows built in code and lets the user add the whole cookbook to
 * a shopping list. The cookbook comes from the constructor or a later loadFoodList call.
 * loadFoodList both fills the rows and wires the button, so it must run after onCreateView has
 * found the views. A click first asks GetShopListCountTask for the current count, and only when
 * the count is below the configured maximum does addShopList post a ShopData built from the
 * cookbook.
 */
package com.galdarix.oven.ui.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.business.task.GetShopListCountTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.business.task.PostShopList;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.Foods;
import com.galdarix.oven.domain.http.ShopData;
import com.galdarix.oven.domain.http.ShopFoods;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.uhome.oven.R;

public class CookbookDetailFoodFragment extends Fragment
{
	private ScrollView mLayout = null;
	private LinearLayout mFoodListLayout;
	private Button  mShoplistBtn;
	/**
	 * Null for a fragment made by the no-arg constructor; then nothing is shown until loadFoodList
	 * is called.
	 */
	private CookbookData mCookbook;
	private GetShopListCountTask countTask;
	private PostShopList postShopListTask;

	public CookbookDetailFoodFragment()
	{
	}

	public CookbookDetailFoodFragment(CookbookData cookbook)
	{
		mCookbook = cookbook;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mLayout = (ScrollView) inflater.inflate(R.layout.cookbook_detail_food_fragment, null);
		mShoplistBtn = (Button)mLayout.findViewById(R.id.cookbook_detail_food_shoplist_btn);
		mFoodListLayout = (LinearLayout)mLayout.findViewById(R.id.cookbook_detail_food_layout);
		if (mCookbook != null)
			loadFoodList(mCookbook);
		return mLayout;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
        // Each task is cancelled only if it exists and is not already cancelled.
        if(countTask != null && !countTask.isCancelled())
            countTask.cancel(true);
         if(postShopListTask!= null && !postShopListTask.isCancelled())
        	 postShopListTask.cancel(true);
	}
	
	public void loadFoodList(final CookbookData cookbook)
	{
		mCookbook = cookbook;
		// A missing or empty ingredient list returns before the click listener is set, so the
		// button then does nothing.
		if (cookbook == null || cookbook.foods == null || cookbook.foods.size() == 0)
			return;
		
		mShoplistBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OwenApplication.getInstance().sendTrackEvent("Cookbook detail", "add to shoppinglist", "");
				// Uses the cookbook passed to this loadFoodList call, captured by the listener.
				checkShopListCount(cookbook);
			}
		});
		
		// Each ingredient becomes a row of list_item_height with side padding, showing the name on
		// the left and the description on the right, both centred vertically; a null name or
		// description shows as empty.
		for(int index = 0; index < cookbook.foods.size(); index +=1 )
		{
			Foods food = cookbook.foods.get(index);
			RelativeLayout addLayout = new RelativeLayout(getActivity());
			LinearLayout.LayoutParams addLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.list_item_height));
			int layoutPadding = (int) getResources().getDimension(R.dimen.home_tag_padding);
			addLayout.setPadding(layoutPadding, 0, layoutPadding, 0);
			mFoodListLayout.addView(addLayout, addLayoutParam);
			
			TextView foodTitle = new TextView(getActivity()); 
			foodTitle.setText(food.foodName == null ? "" : food.foodName);
			RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			addLayout.addView(foodTitle, titleLayout);
			
			TextView foodDesc = new TextView(getActivity()); 
			foodDesc.setText(food.foodDesc == null ? "" : food.foodDesc);
			RelativeLayout.LayoutParams descLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			descLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			descLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addLayout.addView(foodDesc, descLayout);
			
			// A 1-pixel white divider goes only between rows; e.g. 3 ingredients give 3 rows and 2
			// dividers.
			if ( index < cookbook.foods.size() - 1)
			{
				View line = new View(getActivity());
				LinearLayout.LayoutParams lineLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				line.setBackgroundResource(R.color.white);
				mFoodListLayout.addView(line, lineLayoutParam);
			}
		}
	}
	
    private void checkShopListCount(final CookbookData cookbook)
    {
        countTask = new GetShopListCountTask(getActivity(), new PostExecuting<Integer>()
        {
            @Override
            public void executing(Integer result)
            {
                // A null count falls through to adding, and a count equal to the maximum already
                // blocks.
                if (result != null && result >= AppConst.GlobalConfig.ShoplistMaxCount)
                    Toast.makeText(getActivity(), "购物清单里的菜谱太多啦，删掉一些吧！", Toast.LENGTH_SHORT).show();
                else
                    addShopList(cookbook);
            }
        });
        countTask.execute();
    }
    
    private void addShopList(CookbookData cookbook)
    {
		// The check is on the stored mCookbook, while the data below is taken from the cookbook
		// argument.
		if (mCookbook == null)
			return;
		 
		 postShopListTask = new PostShopList(getActivity(), new PostExecuting<Integer>()
	        {
	            @Override
	            public void executing(Integer result)
	            {
	                // Only a result of 1 counts as success; any other value shows the failure
	                // toast.
	                if (result == 1)
	                    MyUtil.setToast(getActivity(), "添加成功！");
                    else
                        MyUtil.setToast(getActivity(), "添加失败！");
	                
	            }
	        });
		 
		 ShopData shopData = new ShopData();
		 shopData.cookbookID = cookbook.cookbookID;
		 shopData.cookbookName = cookbook.cookbookName;
		 // The shopping list entry is owned by the signed-in user.
		 shopData.creatorID = AppConst.CurrUserInfo.UserId;
		 if(cookbook.foods!=null && cookbook.foods.size()>0){
			 for (Foods f:cookbook.foods) {
				 ShopFoods sd=new ShopFoods();
				 sd.foodName=f.foodName;
				 // Each item starts as not purchased and keeps its index within the cookbook.
				 sd.isPurchase=false;
				 sd.foodIndex=f.cookbookFoodIndex;
				 sd.foodDesc=f.foodDesc;
				 shopData.foods.add(sd);
			}
		 }
		 // The task is run with an array holding this single entry.
		 ShopData [] shopDatas={shopData};
		 postShopListTask.execute(shopDatas);
	}

}
