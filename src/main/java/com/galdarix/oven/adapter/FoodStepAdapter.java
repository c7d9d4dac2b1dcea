/*
 * Edits the steps of a cookbook inside CookStep. Each row shows a 1-based step number, a
 * description whose edits are written back to its FoodStep, and a photo. The photo is decoded from
 * the local path at 200x200, or loaded from the server when no bitmap results. With deleFlag set,
 * a row shows a delete button that removes that step, takes every step out of delete mode and
 * re-measures activity.foodstep. Photo taps go to activity.startUploadStepImage; the private
 * dialog helpers can open the camera or gallery and store foodId on the activity for result
 * handling.
 */
package com.galdarix.oven.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdarix.oven.domain.http.FoodStep;
import com.galdarix.oven.ui.homepage.CookStep;
import com.galdarix.oven.utils.FileStorage;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.uhome.oven.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class FoodStepAdapter extends BaseListAdapter<FoodStep> {
	private CookStep activity;
	private FileStorage fileStorage;

	public FoodStepAdapter(Context context, int resId, List<FoodStep> dataList, CookStep mactivity) {
		super(context, resId, dataList);
		activity = mactivity;
	}

	@Override
	public void getView(View layout, final int position, final FoodStep data) {
		final viewHolder vHolder = new viewHolder();
		vHolder.fooddes = (EditText) layout.findViewById(R.id.cookDes);
		vHolder.number = (Button) layout.findViewById(R.id.numButton);
		vHolder.photo = (ImageView) layout.findViewById(R.id.cb_selectPhoto);
		// Positions start at 0, so the first step displays 1.
		vHolder.number.setText(String.valueOf((position + 1)));
		vHolder.deleButton = (Button) layout.findViewById(R.id.deleButton);
		vHolder.fooddes.setText(data.stepDesc);
		if (data.deleFlag) {
			vHolder.deleButton.setVisibility(View.VISIBLE);
		} else {
			vHolder.deleButton.setVisibility(View.GONE);
		}
		vHolder.deleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the index captured at bind time; invalidating afterwards rebinds
				// every row, so later deletes use fresh indices.
				mDataList.remove(position);
				Iterator<FoodStep> iterator = mDataList.iterator();
				while (iterator.hasNext()) {
					FoodStep foodstep = iterator.next();
					// One deletion clears deleFlag on all remaining steps, which hides every
					// delete button.
					foodstep.deleFlag = false;
				}
				notifyDataSetInvalidated();
				// The list's height is recomputed because the number of rows changed.
				MyUtil.setListViewHeightBasedOnChildren(activity.foodstep);
			}
		});
		// A local photo takes precedence; the remote path is used only when decoding yields no
		// bitmap.
		Bitmap bp = ImageUtils.decodeFile(data.stepLocalPath, 200, 200);

		if (bp != null) {
			vHolder.photo.setImageBitmap(bp);
		} else {
			ImageUtils.asyncLoadImage(vHolder.photo, "http://203.0.113.10/" + data.stepPhoto);
		}
		// The text is set before this watcher is attached, so filling the row does not write back
		// into data.
		vHolder.fooddes.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit stores the trimmed text, so leading and trailing spaces never reach
				// stepDesc.
				data.stepDesc = vHolder.fooddes.getText().toString().trim();
				// The height is re-measured after every edit because the row may have grown or
				// shrunk.
				MyUtil.setListViewHeightBasedOnChildren(activity.foodstep);

			}
		});

		vHolder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startUploadStepImage(position, vHolder.photo);
			}

		});
	}

	class viewHolder {
		EditText fooddes;
		Button deleButton, number;
		ImageView photo;
	}

	private void initMediaSelectDialog(Context context , final String cookId, final int foodId) {
		// Item 0 opens the camera with request code 1, and item 1 opens the gallery with request
		// code 2.
		final String[] myList = new String[] { "拍照", "从相册选择" };
		AlertDialog.Builder bb = new AlertDialog.Builder(context)
				.setItems(myList, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							openCamera(1, cookId, foodId);
						} else if (item == 1) {
							openImagePicker(2, cookId, foodId);
						}
					}
				});
		bb.show();
	}

	private void openCamera(int requestCode, String cookId, int foodId) {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		// The photo goes to a file named foodId.jpg in the cookbook's storage folder, and the
		// camera writes into it through EXTRA_OUTPUT.
		fileStorage = new FileStorage(mContext, cookId);

		// foodId is stored on the activity before launch so the result handler knows which step
		// the image belongs to.
		activity.foodId = foodId;
		File file = new File(fileStorage.getStorageFolder() + File.separator + foodId + ".jpg");
		Uri destImageURI = Uri.fromFile(file);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, destImageURI);
		activity.startActivityForResult(intent, requestCode);
	}

	private void openImagePicker(int requestCode, String cookId, int foodId) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		// The picker is limited to image types; the chosen image comes back to the activity under
		// request code 2.
		photoPickerIntent.setType("image/*");
		activity.foodId = foodId;
		activity.startActivityForResult(photoPickerIntent, requestCode);
	}
}
