/*
 * Edits a cookbook's ingredient rows, each with a name field and an amount field that write their
 * trimmed text back into the row's Foods. When deleFlag is set, a row shows a delete icon that
 * removes it, clears deleFlag on every remaining row and resizes lView to fit the new row count.
 */
package com.galdarix.oven.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarix.oven.domain.http.Foods;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.uhome.oven.R;

import java.util.Iterator;
import java.util.List;

public class FoodmaterialAdapter extends BaseListAdapter<Foods> {
	/**
	 * lView must be the ListView this adapter backs, since its height is recomputed after each
	 * delete.
	 */
	public ListView lView;

	public FoodmaterialAdapter(Context context, int resId, List<Foods> dataList, ListView mListView) {
		super(context, resId, dataList);
		lView = mListView;
	}

	@Override
	public void getView(View layout, final int position, final Foods data) {
		final viewHolder vHolder = new viewHolder();
		vHolder.food = (EditText) layout.findViewById(R.id.food);
		vHolder.nums = (EditText) layout.findViewById(R.id.nums);
		// Both fields are filled before the watchers are attached, so binding does not write back
		// into data.
		vHolder.food.setText(data.foodName);
		vHolder.nums.setText(data.foodDesc);
		vHolder.deleButton = (ImageView) layout.findViewById(R.id.deleButton);
		if (data.deleFlag) {
			vHolder.deleButton.setVisibility(View.VISIBLE);
		} else {
			vHolder.deleButton.setVisibility(View.GONE);
		}
		vHolder.deleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Removes by the position captured at bind time; the invalidation then rebinds
				// every row with current positions.
				mDataList.remove(position);
				Iterator<Foods> iterator = mDataList.iterator();
				while (iterator.hasNext()) {
					Foods foodstep = iterator.next();
					// One deletion takes every remaining ingredient out of delete mode.
					foodstep.deleFlag = false;
				}
				notifyDataSetInvalidated();
				MyUtil.setListViewHeightBasedOnChildren(lView);
			}
		});
		vHolder.food.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every keystroke stores the trimmed name, so surrounding spaces never reach
				// foodName.
				data.foodName = vHolder.food.getText().toString().trim();
			}
		});
		vHolder.nums.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The amount is stored in foodDesc and trimmed the same way as the name.
				data.foodDesc = vHolder.nums.getText().toString().trim();
			}
		});
	}

	class viewHolder {
		EditText food;
		EditText nums;
		ImageView deleButton;
	}

}
