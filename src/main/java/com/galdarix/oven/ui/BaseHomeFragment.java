/*
 * Base for the main screen's tab fragments: each subclass passes its layout resource, and
 * onCreateView inflates it, sets up the shared action bar with buttons chosen by the subclass's
 * concrete type, then hands the layout to initiViews. On every resume a background task fetches
 * the notification count to swap the left icon, while the activity refreshes its own notification
 * state.
 */
package com.galdarix.oven.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.business.api.NoticficationAPI;
import com.galdarix.oven.ui.device.DeviceAddActivity;
import com.galdarix.oven.ui.device.DeviceHomeFragment;
import com.galdarix.oven.ui.device.DeviceTutorialHomeFragment;
import com.galdarix.oven.ui.homepage.CookbookAddActivity;
import com.galdarix.oven.ui.homepage.CookbookSearchActivity;
import com.galdarix.oven.ui.shoplist.ShopListDeleteActivity;
import com.galdarix.oven.ui.user.ShopListHomeFragment;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

public abstract class BaseHomeFragment extends Fragment{
    /**
     * Integer codes for the home-screen fragment kinds; each constant has a distinct value.
     */
    public static final int FRAGMENT_TYPE_HOME = 1;
    public static final int FRAGMENT_TYPE_CHEF = 2;
    public static final int FRAGMENT_TYPE_CIRCLE = 3;
    public static final int FRAGMENT_TYPE_BAKERY = 4;
    public static final int FRAGMENT_TYPE_SHOPLIST = 5;
    public static final int FRAGMENT_TYPE_NOTIFICATION = 6;
    public static final int FRAGMENT_TYPE_SETTING = 7;
    public static final int FRAGMENT_TYPE_PROFILE = 9;
    public static final int FRAGMENT_TYPE_DEVICE = 10;
    public static final int FRAGMENT_TYPE_DEVICE_TOTURIAL = 11;
    
    private GetCount getCount;
    protected int layoutId;    
    protected View mLayout;
    
    protected ActionbarLayout mActionbar;
    
    /**
     * Set in onCreateView, which the fragment lifecycle runs before onResume, so onResume and the
     * click handlers can use it.
     */
    protected MainActivity mActivity;
    
    public BaseHomeFragment(int layoutId){
        this.layoutId = layoutId;
    }
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        mActivity = (MainActivity)getActivity();
        mLayout = inflater.inflate(layoutId, null);
        // The action bar belongs to the activity's layout, not the fragment's, so every tab
        // reconfigures the same widget.
        mActionbar = (ActionbarLayout)getActivity().findViewById(R.id.main_actionbar);
        // Branches are checked by concrete subclass in order; a fragment matching none of them,
        // such as the home tab, gets the search and add-cookbook buttons. Each branch removes the
        // right-side actions before adding its own.
        if (this instanceof ShopListHomeFragment) {  
        	mActionbar.removeRrightActionLayout();
        	mActionbar.addRightAction(R.drawable.delete, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent itIntent = new Intent(getActivity(), ShopListDeleteActivity.class);
					startActivity(itIntent);
				}
			});
        } else if (this instanceof DeviceHomeFragment) {
        	mActionbar.removeRrightActionLayout();
        	mActionbar.addRightAction(R.drawable.actionbar_add, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mActivity.startActivity(new Intent(mActivity, DeviceAddActivity.class));
				}
			});
        } else if (this instanceof DeviceTutorialHomeFragment) {
        	mActionbar.removeRrightActionLayout();
        	mActionbar.updateTitle("设备使用说明书");
        } 
        
        else {
        	mActionbar.removeRrightActionLayout();
        	mActionbar.addRightAction(R.drawable.actionbar_search, new View.OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			startActivity(new Intent(getActivity(), CookbookSearchActivity.class));
        		}
        	});
        	mActionbar.addRightAction(R.drawable.actionbar_add, new View.OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			// The event is tracked on every tap, before the login check, so taps by
        			// logged-out users are counted too.
        			OwenApplication.getInstance().sendTrackEvent("Homepage", "upload cookbook", "");
        			// Logged-out users are sent through MyUtil.checkLogin instead of the upload
        			// screen.
        			if(!AppConst.CurrUserInfo.IsLogin){
                        MyUtil.checkLogin(mActivity);
                    } else{
                    	startActivity(new Intent(getActivity(), CookbookAddActivity.class));	
                    }	                        
        		}
        	});
		}
        // Subclasses look up their views inside the inflated layout passed here.
        initiViews(mLayout);
        
        return mLayout;
    }
    
    /**
     * Opens or closes the navigator through MainActivity.toggleNavigator.
     */
    public void showNavigator(View v){
        mActivity.toggleNavigator();
    }

    protected abstract void initiViews(View v);
    
    @Override
    public void onResume() {
        // A new task is made each time because an AsyncTask instance can execute only once.
        getCount = new GetCount();
        getCount.execute();
        mActivity.updateNotification();
        super.onResume();
    }
    
    // Loads the notification count and switches the menu icon when there are any
    class GetCount extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            
            // Runs on a background thread, keeping the API call off the UI thread.
            return new NoticficationAPI().getCount();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Back on the UI thread: a count of 3 selects actionbar_menuhong, while 0 or a
            // negative value selects actionbar_menu.
            if(result > 0){
                mActionbar.updateLeft(R.drawable.actionbar_menuhong);
            }else{
                mActionbar.updateLeft(R.drawable.actionbar_menu);
            }
            super.onPostExecute(result);
        }
        
    }
}
