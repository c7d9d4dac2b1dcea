package com.galdarix.oven.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.api.NoticficationAPI;
import com.galdarix.oven.domain.view.SlideDrawerItem;
import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * 侧边栏导航适配器
 *
 */
public class SlideDrawerListAdapter extends BaseListAdapter<SlideDrawerItem> {
	/**
	 * Holder of the notification row (type 6). It is kept so the count can be refreshed later from
	 * outside getView.
	 */
	ViewHolder notifyHolder;
	public SlideDrawerListAdapter(MainActivity context, List<SlideDrawerItem> dataList) {
		super(context, R.layout.main_slide_drawer_list_item, dataList);
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView count;
	}

	@Override
	public void getView(View layout, int position, SlideDrawerItem data) {
		ViewHolder holder;
		// The holder is cached in the view tag, so a reused layout skips the findViewById lookups.
		if (layout.getTag() != null) {
			holder = (ViewHolder) layout.getTag();
		} else {
			holder = new ViewHolder();
			holder.icon = (ImageView) layout.findViewById(R.id.slide_drawer_item_icon);
			holder.name = (TextView) layout.findViewById(R.id.slide_drawer_item_name);
			holder.count = (TextView) layout.findViewById(R.id.count);
			layout.setTag(holder);
		}

		holder.icon.setImageResource(data.icon);
		holder.name.setText(data.name);
		
		// Type 6 is the notification entry. Its badge stays hidden until the count task returns.
		// The latest holder is kept, since each bind inflates a new row.
		if(data.type==BaseHomeFragment.FRAGMENT_TYPE_NOTIFICATION)
		{
			holder.count.setVisibility(View.INVISIBLE);
			notifyHolder=holder;
			UpdateNotificationCount();
			
		}
		// Type 10 is the device entry. Its label depends on whether the user is logged in and owns
		// at least one device.
		if (data.type == BaseHomeFragment.FRAGMENT_TYPE_DEVICE) {
			layout.setBackgroundResource(R.color.app_theme_white_bg);
			if (AppConst.CurrUserInfo.IsLogin) {
				int count = new DeviceBLL(mContext).getDeviceCount(AppConst.CurrUserInfo.UserId);
				if (count > 0) {
					holder.name.setText("我的设备");
				} else {
					holder.name.setText(mContext.getString(R.string.slide_drawer_item_new_device));
				}
			} else {
				holder.name.setText(mContext.getString(R.string.slide_drawer_item_new_device));
			}
			holder.name.setTextColor(mContext.getResources().getColor(R.color.app_them_yellow));
			// The info icon sits at the right edge, vertically centred. Tapping it switches the
			// main screen to fragment type 11 and then toggles the drawer.
			ImageView infoImg = new ImageView(mContext);
			infoImg.setImageResource(R.drawable.slide_icon_device_info);
			RelativeLayout.LayoutParams infoP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			infoP.addRule(RelativeLayout.CENTER_VERTICAL);
			infoP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			infoP.rightMargin = (int) mContext.getResources().getDimension(R.dimen.home_tag_padding);
			((RelativeLayout) layout).addView(infoImg, infoP);
			infoImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) mContext).showFragmentByType(BaseHomeFragment.FRAGMENT_TYPE_DEVICE_TOTURIAL);
					((MainActivity) mContext).toggleNavigator();
				}
			});

		}
	}
	/**
	 * Starts a background count fetch. It does nothing until the notification row has been bound
	 * once.
	 */
	public void UpdateNotificationCount() {
		if(notifyHolder!=null)
		{
			GetCount getCount=new GetCount(notifyHolder);
			getCount.execute();	
		}
		
	}
	class GetCount extends AsyncTask<Void, Integer, Integer>
	{
		private ViewHolder holder;
		public GetCount( ViewHolder holder) {
			this.holder = holder;
		}
		@Override
		protected Integer doInBackground(Void... arg0) {
			return new NoticficationAPI().getCount();
		}
		@Override
		protected void onPostExecute(Integer result) {
			// A positive count shows as a visible badge, while zero or less hides it. result must
			// be non-null for the comparison.
			if (result > 0) {
				holder.count.setText(String.valueOf(result));
				holder.count.setVisibility(View.VISIBLE);
			} else {
				holder.count.setText("0");
				holder.count.setVisibility(View.INVISIBLE);
				
			}
			super.onPostExecute(result);
		}
	}
}
