/*
 * First screen of creating a cookbook: it collects a cover photo, a name and a description into
 * one CookbookData and hands it to CookStep. The photo button runs ImageUploadTool with a 5:4
 * crop, and its completion stores the returned path as the cover. The finish button requires that
 * cover before it checks the name. onActivityResult resets the form when CookStep returns code 20
 * and otherwise passes the result to the upload tool, once one exists.
 */
package com.galdarix.oven.ui.homepage;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.FileStorage;
import com.galdarix.oven.utils.ImageUploadTool;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

import java.util.Date;

// 发送菜谱第一步
public class CookbookAddActivity extends BaseActivity {
	/**
	 * One instance is filled in place and sent on; after a finished step flow, its cover and ID
	 * are reset rather than the object being replaced.
	 */
	private CookbookData cookbookData = new CookbookData();
	private TextView cookName;
	private TextView cookDes;
	private Button finishButton;
	private ImageView cb_selectPhoto;
	private ImageUploadTool uploadTool;
	private FileStorage fileStorage;
	
	@Override
	public void initViews() {
		setContentView(R.layout.home_cookbook_add);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.initiWithTitle("创建菜谱", R.drawable.goback_white,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OwenApplication.getInstance().sendTrackEvent("Upload Cookbook", "back", "");
						CookbookAddActivity.this.finish();
					}
				});
		
		mActionbar.addRightAction(R.drawable.cgx, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OwenApplication.getInstance().sendTrackEvent("Upload Cookbook", "draft box", "");
				CookbookAddActivity.this.startActivity(new Intent(mContext, CookDrafts.class));
			}
		});
		
		
		cookName=(TextView)findViewById(R.id.cookName);
		cookDes=(TextView)findViewById(R.id.cookbookDesc);
		finishButton = (Button)findViewById(R.id.finishbtn);
		finishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OwenApplication.getInstance().sendTrackEvent("Upload Cookbook", "create cookbook", "");
				// The name is trimmed, so a name of only spaces counts as empty; the description
				// is kept as typed.
				cookbookData.cookbookName=cookName.getText().toString().trim();
				cookbookData.cookbookDesc=cookDes.getText().toString();
				if(null==cookbookData.cookbookCoverPhoto||cookbookData.cookbookCoverPhoto.isEmpty()){
					Toast.makeText(CookbookAddActivity.this.mContext, "未上传菜谱照片！", Toast.LENGTH_SHORT).show();
				}else{
    				if("".equals(cookbookData.cookbookName)){
            			Toast.makeText(CookbookAddActivity.this, "未填写菜谱名称！", 2000).show();
    				}else{
            			Intent itIntent = new Intent(CookbookAddActivity.this, CookStep.class);
            			itIntent.putExtra("isUpdate", false);
            			itIntent.putExtra("cookbook", cookbookData);
                		// onActivityResult matches request code 20 together with result code 20.
                		startActivityForResult(itIntent, 20);
    				}
				}
			}
		});
		cb_selectPhoto=(ImageView)findViewById(R.id.cb_selectPhoto);
		
		cb_selectPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new tool is made on each tap, so results passed on later go to the most recent
				// one.
				uploadTool = new ImageUploadTool(CookbookAddActivity.this);
				uploadTool.setCropRatio(5, 4);
				uploadTool.startUpload(new ImageUploadTool.OnUploadCompleteListener() {
					
					@Override
					public void onComplete(String filePath) {
						// A null or empty path is ignored, which keeps any earlier cover.
						if(null!=filePath&&!filePath.isEmpty()){
							cookbookData.cookbookCoverPhoto=filePath;
							ImageUtils.loadImageByUri(cb_selectPhoto, "http://203.0.113.10/" + filePath);
						}
					}
				});
			}
		});
		
		// Date.getSeconds returns only the seconds field of the current minute, so the ID is a
		// number from 0 to 61.
		cookbookData.cookbookID = new Date().getSeconds();
		
		cb_selectPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int width=cb_selectPhoto.getWidth();
				ViewGroup.LayoutParams layoutParams=cb_selectPhoto.getLayoutParams();
				// Sizes the image to the same 5:4 ratio as the crop: a width of 500 gives a height
				// of 400.
				layoutParams.height=width*4/5;
				cb_selectPhoto.setLayoutParams(layoutParams);
				// The listener is removed after the first layout, so the height is set only once;
				// removeGlobalOnLayoutListener is the name available before Jelly Bean.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					cb_selectPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					cb_selectPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    	//从创建步骤界面返回
        if(requestCode==20&&resultCode==20){
        	cookName.setText("");
    		cookDes.setText("");
    		cb_selectPhoto.setImageResource(R.drawable.cookbook_xzfmz);
    		// The cover is cleared, so the finish button again requires a new photo before the
    		// next cookbook.
    		cookbookData.cookbookCoverPhoto = "";
    		cookbookData.cookbookID = new Date().getSeconds();
    	}else{
    		if(null!=uploadTool)uploadTool.onActivityResult(requestCode, resultCode, data);
    	}
    	
    }
}
