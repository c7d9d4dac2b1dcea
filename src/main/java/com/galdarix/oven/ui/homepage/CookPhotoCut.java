/*
 * Lets the user crop a stored photo for a cookbook id or a food id, retake it with the camera, and
 * save the crop over the same file. onCreate decodes <id>.jpg from the FileStorage folder named
 * after cookId. The id is foodId when a positive one was passed and cookId otherwise. The back
 * button reopens the camera on that file, and onActivityResult decodes it again. The sure button
 * runs MakePhoto, which clips on a worker thread, writes the JPEG and finishes with result code 3.
 */
package com.galdarix.oven.ui.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdarix.oven.utils.FileStorage;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.widget.ClipImageLayout;
import com.galdarix.uhome.oven.R;

import java.io.File;

public class CookPhotoCut  extends Activity
{
	private ClipImageLayout mClipImageLayout;
	private ImageView backImageView, sure;
	public String filePath;
	/**
	 * Crop shape that onCreate gives to ClipImageLayout and that MakePhoto passes to clip; it is 0
	 * when the intent has no type extra.
	 */
	private int type;
	private int cookId = -1;
	/**
	 * Stays -1 unless the intent carries a positive foodId, so every later check sees either -1 or
	 * a positive id.
	 */
	private int foodId = -1;
	private FileStorage fileStorage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cookphotocut);
		backImageView = (ImageView) findViewById(R.id.back);
		sure = (ImageView) findViewById(R.id.sure);
		backImageView.setOnClickListener(listener);
		sure.setOnClickListener(listener);
		type = this.getIntent().getIntExtra("type", 0);
		// Bundle.getInt returns 0 when the key is absent, so a missing cookId names the folder 0.
		cookId = this.getIntent().getExtras().getInt("cookId");
		if (this.getIntent().getExtras().getInt("foodId") > 0) {
			foodId = this.getIntent().getExtras().getInt("foodId");
		}
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;
		int screenHeight = metric.heightPixels;
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		mClipImageLayout.setType(type);
		FileStorage fileStorage = new FileStorage(this, String.valueOf(cookId));
		Bitmap bm = null;
		
		if (foodId > 0) {
			// Decoded within the screen size minus 80 by 150 pixels; on a 1080x1920 screen the
			// bounds are 1000x1770.
			bm = ImageUtils.decodeFile(fileStorage.getStorageFolder() + File.separator + foodId + ".jpg", screenWidth - 80, screenHeight - 150);
		} else {
			bm = ImageUtils.decodeFile(fileStorage.getStorageFolder() + File.separator + cookId + ".jpg", screenWidth - 80, screenHeight - 150);
		}
		if (bm!= null) 
			mClipImageLayout.mZoomImageView.setImageBitmap(bm);
		
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:

				if (foodId > 0) {
					// Request code 1 is the only one onActivityResult handles; it reloads the
					// retaken picture.
					openCamera(1, String.valueOf(foodId));
				} else {
					openCamera(1, String.valueOf(cookId));
				}
			
				break;
			case R.id.sure:
				
				MakePhoto makePhoto = new MakePhoto();
				makePhoto.execute();

				break;
			}
		}
	};
	public void openCamera(int requestCode, String fileName) {
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		// The folder is named after cookId whenever foodId is 0 or more, otherwise after fileName,
		// which is then cookId too: the folder that onCreate, the reload and the save read. The
		// camera writes its output straight to this file.
		if (foodId >= 0) {
			fileStorage = new FileStorage(this, String.valueOf(cookId));
		} else {
			fileStorage = new FileStorage(this, String.valueOf(fileName));
		}
		File file = new File(fileStorage.getStorageFolder() + File.separator
				+ fileName + ".jpg");
		Uri uri = Uri.fromFile(file);
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
		cameraIntent.putExtra("orientation", 0);
		startActivityForResult(cameraIntent, requestCode);
	}
	

	class MakePhoto extends AsyncTask<Void, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground(Void... params)
		{
			Bitmap bitmap = mClipImageLayout.clip(type);
			if (bitmap != null)
			{
				FileStorage fileStorage = new FileStorage(CookPhotoCut.this,
						String.valueOf(cookId));
				
				// Because foodId is either -1 or positive, this test agrees with the foodId > 0
				// test used when loading, so the crop overwrites the file that was shown.
				if (foodId >= 0) {
					fileStorage.put(foodId + ".jpg",
							ImageUtils.bitmapToStream(bitmap));
				} else {
					fileStorage.put(cookId + ".jpg",
							ImageUtils.bitmapToStream(bitmap));
				}

				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				Toast.makeText(CookPhotoCut.this.getApplicationContext(), "保存成功！", 1000).show();
				Intent intent = new Intent(CookPhotoCut.this,
						CookbookAddActivity.class);
				// The result intent carries no extras; the cropped image exists only on disk,
				// under the file name chosen above.
				CookPhotoCut.this.setResult(3, intent);
				CookPhotoCut.this.finish();

			}
			else
			{
				Toast.makeText(CookPhotoCut.this.getApplicationContext(), "保存失败！", 1000).show();
				// On failure the activity still finishes, but sets no result.
				CookPhotoCut.this.finish();
			}
			super.onPostExecute(result);
		}
	}
	
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1:
				// A cancelled capture leaves the current image in place.
				if (resultCode == Activity.RESULT_OK) {
					Bitmap bm = null;
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					int screenWidth = metric.widthPixels;
					int screenHeight = metric.heightPixels;
					FileStorage fileStorage = new FileStorage(this, String.valueOf(cookId));
					
					if (foodId > 0) {
						bm = ImageUtils.decodeFile(fileStorage.getStorageFolder() + File.separator + foodId + ".jpg", screenWidth - 80, screenHeight - 150);
					} else {
						bm = ImageUtils.decodeFile(fileStorage.getStorageFolder() + File.separator + cookId + ".jpg", screenWidth - 80, screenHeight - 150);
					}
					if (bm!= null) 
						mClipImageLayout.mZoomImageView.setImageBitmap(bm);
			}
		}
	}
}
