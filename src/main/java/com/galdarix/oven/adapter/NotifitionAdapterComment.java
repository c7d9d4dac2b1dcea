package com.galdarix.oven.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.Noticfication;
import com.galdarix.oven.ui.chef.ChefChatActivity;
import com.galdarix.oven.ui.homepage.CookbookDetailActivity;
import com.galdarix.oven.ui.user.PersonProfileActivity;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * Notification list adapter. Rows whose title is one of three section names act as headers. Rows
 * with an empty title show the promoter's nickname, an action text chosen by type, and the created
 * time.
 */
public class NotifitionAdapterComment extends BaseAdapter {

	protected Context mContext;
	protected List<Noticfication> mDataList;
	protected LayoutInflater mInflater;
	protected     View mLayout;

	private int mLayoutResId;

	public NotifitionAdapterComment(Context context, int layoutResId,

	List<Noticfication> dataList) {
		
		mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(mContext);
		mLayoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		RelativeLayout relativeLayout;
		TextView t1;
		TextView t2;
		TextView t3;
	}

	@Override
	public View getView(final int position, View layout, ViewGroup arg2) {
		// A fresh view is inflated for every row and the passed-in layout is never reused, so no
		// row carries state from another.
		ViewHolder vHolder = new ViewHolder();
		View view =mInflater.inflate(mLayoutResId, null);
		final Noticfication data = mDataList.get(position);
		
	    vHolder.t1 = (TextView) view.findViewById(R.id.t1);
	    vHolder.t2 = (TextView) view.findViewById(R.id.t2);
	    vHolder.t3 = (TextView) view.findViewById(R.id.t3);
		vHolder.relativeLayout=(RelativeLayout) view.findViewById(R.id.update);
		
		// The click target depends on noticficationType. Types 1 and 2 open the cookbook detail
		// for relatedID, 3 opens a chat with the promoter, and 4 to 6 open the promoter's profile.
		// Any other type does nothing.
		vHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent detailIntent =new Intent(mContext,CookbookDetailActivity.class);
				Bundle bundle =new Bundle();
				CookbookData cookbookData =new CookbookData();
				cookbookData.cookbookID =data.relatedID;
				bundle.putParcelable("cookbook_detail",cookbookData );
				detailIntent.putExtras(bundle);
				// NEW_TASK is needed for startActivity when mContext is not an Activity. Only the
				// cookbook intent sets it.
				detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				switch (data.noticficationType) {
				case 1:
					mContext.startActivity(detailIntent);
					break;
				case 2:
					mContext.startActivity(detailIntent);					
					break;
				case 3:
					Intent chatIntent = new Intent(mContext, ChefChatActivity.class);
					ChefData chefData = new ChefData();
					// Type 3 copes with a missing promoter by falling back to id 0 and a fixed
					// chat title. Types 4 to 6 read promoter directly and need it non-null.
					chefData.userBaseID = data.promoter==null?0:data.promoter.userBaseID;
					chefData.userName = data.promoter == null?"私聊":data.promoter.userName;
					chatIntent.putExtra("chef_json", chefData.toJson());
					mContext.startActivity(chatIntent);	
					break;
				case 4:
					Intent followProfileIntent = new Intent(mContext, PersonProfileActivity.class);
					followProfileIntent.putExtra("userid", data.promoter.userBaseID);
					mContext.startActivity(followProfileIntent);
					break;
				case 5:
					Intent unfollowProfileIntent = new Intent(mContext, PersonProfileActivity.class);
					unfollowProfileIntent.putExtra("userid", data.promoter.userBaseID);
					mContext.startActivity(unfollowProfileIntent);	
					break;
				case 6:
					Intent unpraiseProfileIntent = new Intent(mContext, PersonProfileActivity.class);
					unpraiseProfileIntent.putExtra("userid", data.promoter.userBaseID);
					mContext.startActivity(unpraiseProfileIntent);	
					break;

				default:
					break;
				}
			}
		});
		// Header rows match the title exactly against three fixed names. They clear the other
		// texts, enlarge t1 and use a grey background.
		if (data.title.equals("菜谱")) {
			vHolder.t1.setText("菜谱");
			vHolder.t2.setText("");
			vHolder.t3.setText("");
            vHolder.t1.setTextSize(18);
            view.setBackgroundColor(Color.parseColor("#ededed"));
			
		}else if (data.title.equals("厨神")) {
			vHolder.t1.setText("厨神");
			vHolder.t2.setText("");
			vHolder.t3.setText("");
	        vHolder.t1.setTextSize(18);
            view.setBackgroundColor(Color.parseColor("#ededed"));
			
		}else if (data.title.equals("关注")) {
			vHolder.t1.setText("关注");
			vHolder.t2.setText("");
			vHolder.t3.setText("");
	        vHolder.t1.setTextSize(18);
            view.setBackgroundColor(Color.parseColor("#ededed"));
			
		}

		// An empty title marks an ordinary notification, and promoter must be non-null here. title
		// itself must never be null, since equals and length are called on it.
		if (data.title.length() == 0) {
			vHolder.t1.setText(data.promoter.nickName);
			switch (data.noticficationType) {
			case 1:
				vHolder.t2.setText("赞了我的菜谱"+data.relatedDesc);
				break;
			case 2:
				vHolder.t2.setText("回复了我的评论");					
				break;
			case 3:
				vHolder.t2.setText("给我的菜谱留言了"+data.relatedDesc);
				break;
			case 4:
				vHolder.t2.setText("关注了我"+data.relatedDesc);
				break;
			case 5:
				vHolder.t2.setText("取消关注了我"+data.relatedDesc);
				break;
			case 6:
				vHolder.t2.setText("取消赞了我的菜谱"+data.relatedDesc);
				break;
				
			default:
				break;
			}
			vHolder.t3.setText(MyUtil.getStandardDate(data.createdTime));
			
			
			
		}
		return view;
	}


}
