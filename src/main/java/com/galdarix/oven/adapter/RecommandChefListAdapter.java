package com.galdarix.oven.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.ui.user.PersonProfileActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.widget.FollowButton;
import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * 推荐大厨列表
 * 
 */
public class RecommandChefListAdapter extends BaseListAdapter<ChefData> {
    /**
     * Every row uses circle_list_item_layout.
     */
    public RecommandChefListAdapter(Context context, List<ChefData> dataList) {
        super(context, R.layout.circle_list_item_layout, dataList);
    }

    class ViewHolder {
        ImageView circle_list_item_avatar;
        TextView circle_list_item_cookbook_info;
        FollowButton circle_list_item_follow;
        TextView circle_list_item_level;
        TextView circle_list_item_name;
        TextView circle_list_item_title;
        RelativeLayout to_detail;
    }

    @Override
    public void getView(View layout, int position, final ChefData data) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.circle_list_item_avatar = (ImageView) layout.findViewById(R.id.circle_list_item_avatar);
        viewHolder.circle_list_item_cookbook_info = (TextView) layout.findViewById(R.id.circle_list_item_cookbook_info);
        viewHolder.circle_list_item_follow = (FollowButton) layout.findViewById(R.id.circle_list_item_follow);
        viewHolder.circle_list_item_level = (TextView) layout.findViewById(R.id.circle_list_item_level);
        viewHolder.circle_list_item_name = (TextView) layout.findViewById(R.id.circle_list_item_name);
        viewHolder.circle_list_item_title = (TextView) layout.findViewById(R.id.circle_list_item_title);
        viewHolder.to_detail = (RelativeLayout) layout.findViewById(R.id.to_detail);

        // userAvatar is used as a complete URI here, with no server base prepended.
        ImageUtils.loadImageByUri(viewHolder.circle_list_item_avatar, data.userAvatar);
        viewHolder.circle_list_item_follow.checkFollowed(AppConst.CurrUserInfo.UserId, data.userBaseID);
        viewHolder.circle_list_item_name.setText(data.userName);
        viewHolder.circle_list_item_title.setText(data.signature);
        // userLevel values 1 to 5 map to fixed titles. Any other value leaves the level text
        // unchanged.
        switch (data.userLevel) {
        case 1:
            viewHolder.circle_list_item_level.setText("天字一号");
            break;
        case 2:
            viewHolder.circle_list_item_level.setText("厨神名人");
            break;
        case 3:
            viewHolder.circle_list_item_level.setText("推荐达人");
            break;
        case 4:
            viewHolder.circle_list_item_level.setText("达人");
            break;
        case 5:
            viewHolder.circle_list_item_level.setText("普通用户");
            break;

        default:
            break;
        }
        // Lists at most the first three cookbook names, comma-separated, and always appends "...".
        // Names A, B, C, D give "最近做过: A,B,C...". A single name A gives "最近做过: A,...". Null or
        // empty cookbooks leave only the prefix and "...".
        String infoString = "最近做过: ";
        StringBuffer buffer = new StringBuffer(infoString);
        if (data.cookbooks != null) {
            for (int i = 0; i < data.cookbooks.size(); i++) {
                if (i < 3) {
                    if (i == 2) {
                        buffer.append(data.cookbooks.get(i).cookbookName);
                    } else {
                        buffer.append(data.cookbooks.get(i).cookbookName + ",");
                    }
                }
            }
        }
        buffer.append("...");
        viewHolder.circle_list_item_cookbook_info.setText(buffer.toString());
        // Tapping the whole detail area opens this chef's profile by userBaseID.
        viewHolder.to_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, PersonProfileActivity.class);
                intent.putExtra("userid", data.userBaseID);
                mContext.startActivity(intent);

            }
        });
    }
}
