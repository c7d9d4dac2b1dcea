package com.galdarix.oven.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.action.LoginOpenAction;
import com.galdarix.uhome.oven.R;

/**
 * 常用方法
 */
public class MyUtil {

	public static void setToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按所有行的高度设置 ListView 的高度，使它在 ScrollView 中完整显示
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	public static String getStandardDate(long time) {
		return TimeFormatUtil.displayTimerecently(time);
	}

	/**
	 * 未登录时提示去登录
	 */
	public static void checkLogin(final Context context) {
		if (AppConst.CurrUserInfo.IsLogin) {
			return;
		}
		DialogHelper.ConfirmBox(context, context.getString(R.string.not_login_title),
				context.getString(R.string.not_login_content), context.getString(R.string.confirm),
				new DialogHelper.Clicking() {
					@Override
					public void Click() {
						new LoginOpenAction().open(context, null);
					}
				}, context.getString(R.string.cancel), null);
	}
}
