/*
 * Lets the user mark shopping rows for deletion: a row's icon shows the qrd drawable when its flag
 * is set and the sc drawable otherwise. Tapping the title toggles both the flag and the icon.
 * After each bind and each toggle, check() reports through the isFull listener whether no row is
 * marked.
 */
package com.galdarix.oven.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.oven.domain.http.ShopListData;
import com.galdarix.oven.ui.shoplist.ShopListDeleteActivity;
import com.galdarix.uhome.oven.R;

import java.util.List;

public class FoodListDeleteAdapter extends BaseListAdapter<ShopListData> {
	private ShopListDeleteActivity activity;
	private isFull isFull;

	/**
	 * Receives true while no row is marked and false once any row is.
	 */
	public interface isFull {
		public void isFullSelect(boolean isFull);
	}

	public FoodListDeleteAdapter(Context context, int resId,
			List<ShopListData> dataList, isFull listener) {
		super(context, resId, dataList);
		isFull = listener;
	}

	@Override
	public void getView(View layout, int position, final ShopListData data) {
		final viewHolder vHolder = new viewHolder();
		vHolder.title = (TextView) layout.findViewById(R.id.title);
		vHolder.tv1 = (ImageView) layout.findViewById(R.id.tv1);
		// This runs on every bind, so the listener is notified again each time a row scrolls into
		// view.
		check();
		if (data.flag) {
			vHolder.tv1.setBackgroundResource(R.drawable.qrd);
		} else {
			vHolder.tv1.setBackgroundResource(R.drawable.sc);
		}
		vHolder.title.setText(data.title);
		vHolder.title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (data.flag) {
					vHolder.tv1.setBackgroundResource(R.drawable.sc);
					data.flag = false;
					check();
				} else {
					vHolder.tv1.setBackgroundResource(R.drawable.qrd);
					data.flag = true;
					check();
				}
			}
		});
	}

	/**
	 * Walks rows in order, reporting true for each unmarked one and false at the first marked one
	 * before stopping; for flags [false, true, false] the calls are true then false. An empty list
	 * makes no call.
	 */
	private void check() {
		for (ShopListData sd : mDataList) {
			if (!sd.flag) {
				if (isFull != null) {
					isFull.isFullSelect(true);
				}
			} else {
				if (isFull != null) {
					isFull.isFullSelect(false);
				}
				break;

			}
		}
	}

	class ChangeIv extends AsyncTask<Void, Void, Void> {
		public ImageView iView;

		public ChangeIv(ImageView ivView) {
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}

	class viewHolder {
		TextView title;
		ImageView tv1;
	}

}
