/*
 * Binds cookbook drafts into rows supplied by BaseListAdapter, showing title, description and a
 * cover image loaded asynchronously from a fixed host plus the stored photo path. When a draft's
 * flag is set, a delete icon appears; tapping it runs DeleteCookBook for that id and drops the row
 * if the task reports success. Tapping the cover opens CookStep with the draft and isUpdate set to
 * true.
 */
package com.galdarix.oven.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.oven.business.task.DeleteCookBook;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.ui.homepage.CookStep;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.uhome.oven.R;

import java.util.List;

public class FoodDraftsAdapter extends BaseListAdapter<CookbookData> {

	public FoodDraftsAdapter(Context context, int layoutResId, List<CookbookData> dataList) {
		super(context, layoutResId, dataList);
	}

	@Override
	public void getView(View layout, int position, final CookbookData data) {
		viewHolder vHolder = new viewHolder();
		vHolder.iv = (ImageView) layout.findViewById(R.id.iv);
		vHolder.title = (TextView) layout.findViewById(R.id.title);
		vHolder.des = (TextView) layout.findViewById(R.id.des);
		vHolder.dele = (ImageView) layout.findViewById(R.id.dele);

		// The delete icon follows data.flag, so setting flag on items and refreshing switches rows
		// into delete mode.
		if (data.flag) {
			vHolder.dele.setVisibility(View.VISIBLE);
		} else {
			vHolder.dele.setVisibility(View.GONE);
		}
		vHolder.title.setText(data.cookbookName);
		vHolder.des.setText(data.cookbookDesc);
		ImageUtils.asyncLoadImage(vHolder.iv, "http://203.0.113.10/" + data.cookbookCoverPhoto);
		vHolder.dele.setOnClickListener(new View.OnClickListener() {
			// Each row's listener gets its own dialog when the row is bound; it is passed to
			// DeleteCookBook and dismissed in the callback.
			ProgressDialog progressDialog = new ProgressDialog(mContext);

			@Override
			public void onClick(View v) {
				// The id goes in an Integer array because it is passed as the varargs parameters
				// of execute.
				Integer[] idInteger = { data.cookbookID };
				DeleteCookBook deleteCookBook = new DeleteCookBook(mContext,
						new PostExecuting<Boolean>() {
							@Override
							public void executing(Boolean isDeleted) {
								// The row is dropped from the list only when the callback reports
								// true; the dialog is dismissed either way.
								progressDialog.dismiss();
								if (isDeleted) {
									mDataList.remove(data);
									// Invalidating after the removal makes the list rebuild every
									// row from the shortened mDataList.
									notifyDataSetInvalidated();
								}
							}
						}, progressDialog);
				deleteCookBook.execute(idInteger);

			}
		});
		vHolder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CookStep.class);
				// The whole CookbookData travels as an extra; isUpdate true tells CookStep it is
				// editing an existing draft.
				intent.putExtra("cookbook", data);
				intent.putExtra("isUpdate", true);
				// NEW_TASK lets startActivity work when mContext is not an Activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

		});
	}

	class viewHolder {
		ImageView iv, dele;
		TextView title, des;
	}

}
