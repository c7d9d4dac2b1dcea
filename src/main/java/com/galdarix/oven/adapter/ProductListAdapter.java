package com.galdarix.oven.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.oven.domain.http.ProductData;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * Product list that places two products side by side in each row.
 */
public class ProductListAdapter extends BaseAdapter {
	private List<ProductData> mDataList;
	private FragmentActivity mContext;
	public ProductListAdapter( FragmentActivity context, List<ProductData> dataList) {
		mDataList = dataList;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The row count is ceil(n / 2). For example, 5 products give 3 rows, and the last row has
		// only a left item. A null list gives 0 rows.
		return (int) (mDataList == null ? 0 : Math.ceil(mDataList.size() / 2.0));
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated every time, so halves hidden in earlier rows never carry
		// over.
		convertView = mContext.getLayoutInflater().inflate(R.layout.backery_product_list_item, null);
		LinearLayout layout1 = (LinearLayout) convertView.findViewById(R.id.backery_product_1_layout);
		LinearLayout layout2 = (LinearLayout) convertView.findViewById(R.id.backery_product_2_layout);
		ImageView img1 = (ImageView) convertView.findViewById(R.id.backery_product_1_img);
		TextView price1 = (TextView) convertView.findViewById(R.id.backery_product_1_price);
		TextView name1 = (TextView) convertView.findViewById(R.id.backery_product_1_name);
		// Row p holds products 2p and 2p+1. For example, row 2 holds indexes 4 and 5.
		if (position * 2 >= mDataList.size()) {
			layout1.setVisibility(View.INVISIBLE);
			layout2.setVisibility(View.INVISIBLE);
		} else {
			final ProductData product1 = mDataList.get(position * 2);
			ImageUtils.loadImageByUri(img1, "http://203.0.113.38/" + product1.productImage);
			price1.setText("￥" + product1.price);
			name1.setText(product1.productName);
			layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openProductUrl(product1.productURL);
				}
			});
			ImageView img2 = (ImageView) convertView.findViewById(R.id.backery_product_2_img);
			TextView price2 = (TextView) convertView.findViewById(R.id.backery_product_2_price);
			TextView name2 = (TextView) convertView.findViewById(R.id.backery_product_2_name);
			// The right half is hidden on the last row when the product count is odd.
			if (position * 2 + 1 >= mDataList.size()) {
				layout2.setVisibility(View.INVISIBLE);
			} else {
				final ProductData product2 = mDataList.get(position * 2 + 1);
				ImageUtils.loadImageByUri(img2, "http://203.0.113.38/" + product2.productImage);
				price2.setText("￥" + product2.price);
				name2.setText(product2.productName);
				layout2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openProductUrl(product2.productURL);
					}
				});
			}
		}
		return convertView;
	}
	/**
	 * Hands the product URL to whatever app handles ACTION_VIEW for it.
	 */
	private void openProductUrl(String productUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(productUrl));
		mContext.startActivity(intent);
	}
}
