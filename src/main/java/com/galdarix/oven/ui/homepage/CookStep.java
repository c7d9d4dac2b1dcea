/*
 * Drives the screen for creating or editing one recipe: a single CookbookData, read from the
 * "cookbook" intent extra, takes the cover photo, title, tags, ingredients, steps, oven settings
 * and tip. Then it is validated and either saved as a draft, published, or opened as a local
 * preview. When the "isUpdate" extra is true, the full record is fetched by ID first and init runs
 * only after it arrives; otherwise init runs at once on the passed data. The shared click
 * listener, the tag callback and the two list adapters all work on that same cookbookData, and
 * pushCook copies the form widgets back into it before checking it. Image picks go through
 * ImageUploadTool, which only completes once onActivityResult is forwarded to it.
 */
package com.galdarix.oven.ui.homepage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.adapter.FoodStepAdapter;
import com.galdarix.oven.adapter.FoodmaterialAdapter;
import com.galdarix.oven.business.task.GetCookbookDetailTask;
import com.galdarix.oven.business.task.GetTagsTask;
import com.galdarix.oven.business.task.PostCookBook;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.business.task.PostFileExecuting;
import com.galdarix.oven.business.task.PostUpdateCookBook;
import com.galdarix.oven.domain.http.BaseListResponse;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.FileData;
import com.galdarix.oven.domain.http.FoodStep;
import com.galdarix.oven.domain.http.Foods;
import com.galdarix.oven.domain.http.Oveninfo;
import com.galdarix.oven.domain.http.TagData;
import com.galdarix.oven.domain.http.UserProfileData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.DialogHelper;
import com.galdarix.oven.utils.FileStorage;
import com.galdarix.oven.utils.ImageUploadTool;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.oven.widget.OvenSelectLayout;
import com.galdarix.oven.widget.Tag;
import com.galdarix.oven.widget.TagListView;
import com.galdarix.oven.widget.TagView;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.List;

/**
 * mActionbar and mContext are not declared in this class; they come from BaseActivity.
 */
public class CookStep extends BaseActivity {
    
    public static final int BG_PICKER_REQUEST = 10;
    public static final int BG_CAMERA_REQUEST = 11;
    public static final int BG_CROP_REQUEST = 12;

    private TextView tv_text;
    private ImageView iv_photo;
    private EditText et_text;
    private ImageView iv_et;
    private TextView showOven;
    private NumberPicker mode;
    private NumberPicker temperature;
    private NumberPicker time;
    private LinearLayout showLinear;
    /**
     * True while the roast-parameter panel is collapsed. makeOvenInfo blanks the roast fields when
     * it is true and copies the picker values when it is false.
     */
    private boolean showLin = true;
    private String ovenType = "";
    /**
     * Holds only the most recent upload tool, because onActivityResult forwards results to this
     * one reference; starting a new upload replaces the previous tool.
     */
    ImageUploadTool mImageTool;
    private TextView addnew;
    private Button deleButton1;
    private Button deleButton2;
    private TagListView tagListView;
    private List<Tag> mTags = new ArrayList<Tag>();
    private ListView foodmaterial;
    public ListView foodstep;
    private FoodmaterialAdapter foodmaterialAdapter;
    private FoodStepAdapter foodStepAdapter;
    private Button addStepButton, addcaoButton, pushButton;
    public int foodId;
    /**
     * The one object every widget, adapter and callback edits; pushCook sends this same instance
     * to the server or to the preview screen.
     */
    private CookbookData cookbookData;
    private ImageView bgImage;
    private EditText et_tip;
    private FileStorage fileStorage;
    private ScrollView mScrollView;
    private ImageView mCameraImg;
    /**
     * The picker value is an index into this array, makeOvenInfo stores the label text rather than
     * the index, and init maps a stored label back to its index by string equality.
     */
    private String[] modeText = { "上烧烤", "全烧烤", "热风烧烤", "热风全烧烤", "3D烧烤", "传统烘焙", "对流烘焙", "热风焗烤",
            "焗烤", "3D热风", "披萨模式", "解冻", "发酵", "加湿烧烤", "高温蒸", "纯蒸" };

    /**
     * One listener serves every clickable view on the screen and dispatches on the view ID.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.bg_camera:
                mImageTool = new ImageUploadTool(CookStep.this);
                // The 5:4 crop matches the height of width * 4 / 5 that init gives the cover
                // ImageView.
                mImageTool.setCropRatio(5, 4);
                mImageTool.startUpload(new ImageUploadTool.OnUploadCompleteListener() {
                    
                    @Override
                    public void onComplete(String url) {
                        // A null or empty URL means no file came back, so the previous cover is
                        // kept.
                        if (url != null && !url.isEmpty()) {
                            cookbookData.cookbookCoverPhoto = url;
                            // The stored value is a relative path; only the displayed URL gets the
                            // fixed host prefix.
                            ImageUtils.loadImageByUri(iv_photo, "http://203.0.113.10/" + cookbookData.cookbookCoverPhoto);
                        }
                    }
                });
                break;
            case R.id.iv_et:
                tv_text.setVisibility(View.GONE);
                et_text.setVisibility(View.VISIBLE);
                break;
            case R.id.deleButton1:
                // Flips deleFlag on every ingredient, so a second tap restores the earlier state;
                // the adapter is rebuilt so the rows pick up the new flags.
                if (cookbookData.foods != null && cookbookData.foods.size() > 0) {
                    for (Foods f : cookbookData.foods) {
                        if (f.deleFlag) {
                            f.deleFlag = false;
                        } else {
                            f.deleFlag = true;
                        }
                    }
                    initfoodsListView();
                }
                break;
            case R.id.addnew:
                Foods food = new Foods();
                // The index is 1-based and follows the current count: with 2 ingredients, the new
                // one gets 3.
                food.cookbookFoodIndex = cookbookData.foods.size() + 1;
                cookbookData.foods.add(food);

                // Adding a row turns delete mode off for all rows.
                for (Foods f : cookbookData.foods) {
                    f.deleFlag = false;
                }
                initfoodsListView();
                break;
            case R.id.showOven:
                // 等级为1或2的用户不弹出烤箱选择，直接显示烤制参数
                if (showLin) {
                    if (AppConst.CurrUserInfo.levelString == 1 || AppConst.CurrUserInfo.levelString == 2) {
                        showLinear.setVisibility(View.VISIBLE);
                        showLin = false;
                        return;
                    }
                    // Any other user level picks an oven type in a dialog. The panel is not
                    // expanded here and showLin stays true, so makeOvenInfo will still clear the
                    // roast fields on save.
                    OvenSelectLayout ovenDialog = new OvenSelectLayout(CookStep.this, new OvenSelectLayout.MyListener() {

                        @Override
                        public void refreshActivity(String type) {
                            ovenType = type;
                            showOven.setText("    我使用了烤箱 (" + ovenType + ")");
                            // pushCook reads cookbookOven.ovenType, not the ovenType field, when
                            // it checks a publish for users outside levels 1 and 2.
                            cookbookData.cookbookOven.ovenType = ovenType;
                        }
                    });
                    ovenDialog.setCancelable(true);
                    ovenDialog.show(getFragmentManager(), "");
                } else {
                    // Collapsing sets showLin back to true, so the next save blanks roast style,
                    // temperature and time even if the pickers were changed.
                    showLinear.setVisibility(View.GONE);
                    showLin = true;
                }
                break;
            case R.id.deleButton2:
                // The same delete-mode toggle as for ingredients, applied to every step.
                if (cookbookData.steps != null && cookbookData.steps.size() > 0) {
                    for (FoodStep f : cookbookData.steps) {
                        if (f.deleFlag) {
                            f.deleFlag = false;
                        } else {
                            f.deleFlag = true;
                        }
                    }
                    initFoodStep();
                }
                break;
            case R.id.addStep:
                FoodStep step = new FoodStep();
                // A new step carries the recipe's ID and a 1-based index: with 3 steps, it gets 4.
                step.cookbookID = cookbookData.cookbookID;
                step.stepIndex = cookbookData.steps.size() + 1;
                cookbookData.steps.add(step);
                for (FoodStep f : cookbookData.steps) {
                    f.deleFlag = false;
                }
                initFoodStep();
                break;
            case R.id.addcao:
                OwenApplication.getInstance().sendTrackEvent("Upload Cookbook", "save to draft box", "");
                // Status 0 saves as a draft; the true flag sends the data to the server instead of
                // opening a preview.
                pushCook(0, true);
                break;
            case R.id.push:
                OwenApplication.getInstance().sendTrackEvent("Upload Cookbook", "publish", "");
                // Status 1 publishes, which adds the publish-only checks in pushCook and a
                // confirmation dialog.
                pushCook(1, true);
                break;
            }
        }

    };

    @Override
    public void initViews() {
        setContentView(R.layout.home_cook_step);
        cookbookData = getIntent().getParcelableExtra("cookbook");
        mScrollView = (ScrollView) findViewById(R.id.cookbook_step_scrollview);
        bgImage = (ImageView) findViewById(R.id.bg_camera);
        bgImage.setOnClickListener(onClickListener);

        mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
        mActionbar.initiWithTitle("创建菜谱", R.drawable.goback_white, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionbar.addRightAction("预览", R.color.white, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OwenApplication.getInstance().sendTrackEvent("Upload Cookbook", "preview", "");
                // Status -1 skips every publish-only check, and the false flag takes the preview
                // branch, so only the name and tag-count checks apply.
                pushCook(-1, false);
            }
        });

        // For an update, loadCookbookData replaces cookbookData asynchronously and calls init only
        // on success. Otherwise init runs now on the extra as passed. getExtras() must not be null
        // here.
        if (getIntent().getExtras().getBoolean("isUpdate")) {
            loadCookbookData();
        }
        if (!getIntent().getExtras().getBoolean("isUpdate")) {
            init();
        }
    }

    /**
     * Uploads a picture for the step at position and, on success, stores the returned URL in that
     * step's stepPhoto.
     */
    public void startUploadStepImage(final int position, final ImageView stepImg) {
        mImageTool = new ImageUploadTool(CookStep.this);
        mImageTool.startUpload(new ImageUploadTool.OnUploadCompleteListener() {

            @Override
            public void onComplete(String url) {
                // The size check skips the write when that position no longer exists in the step
                // list by the time the upload completes.
                if (url != null && !url.isEmpty() && cookbookData.steps != null && cookbookData.steps.size() > position) {
                    cookbookData.steps.get(position).stepPhoto = url;
                    foodStepAdapter.notifyDataSetChanged();
                    // The list height is recomputed because the row content has changed.
                    MyUtil.setListViewHeightBasedOnChildren(foodstep);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mImageTool != null) {
            // Without this forwarding, the picker or camera result would never reach the pending
            // upload, and its completion listener would not run.
            mImageTool.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds the form views and fills them from cookbookData. It assumes the tags, foods and steps
     * lists and cookbookTip are non-null, and it adds one empty ingredient and one empty step when
     * those lists are empty, so each list always starts with a row.
     */
    private void init() {

        showLinear = ((LinearLayout) findViewById(R.id.showLinear));
        mode = ((NumberPicker) findViewById(R.id.mode));
        temperature = ((NumberPicker) findViewById(R.id.temperature));
        time = ((NumberPicker) findViewById(R.id.time));
        showOven = (TextView) findViewById(R.id.showOven);
        showOven.setOnClickListener(onClickListener);
        mode.setDisplayedValues(modeText);
        // The range 0..15 matches the 16 labels, so each picker value has a label.
        mode.setMaxValue(modeText.length - 1);
        mode.setMinValue(0);
        // Temperature runs from 1 to 250 and time from 1 to 150; neither picker can show 0.
        temperature.setMaxValue(250);
        temperature.setMinValue(1);
        time.setMaxValue(150);
        time.setMinValue(1);
        // A stored roast style means the panel was in use, so it is expanded, showLin is set to
        // false, and the pickers are restored.
        if (cookbookData.cookbookOven.roastStyle != null && cookbookData.cookbookOven.roastStyle.length() > 0) {
            showLinear.setVisibility(View.VISIBLE);
            showLin = false;
            for (int i = 0; i < modeText.length; i++) {
                // A label that matches no entry leaves the picker at its current value.
                if (modeText[i].equals(cookbookData.cookbookOven.roastStyle)) {
                    mode.setValue(i);
                }
            }
            if (cookbookData.cookbookOven.roastTemperature != null && cookbookData.cookbookOven.roastTemperature.length() > 0) {
                // The temperature is stored as text and parsed here; text that is not numeric
                // throws NumberFormatException.
                temperature.setValue(Integer.parseInt(cookbookData.cookbookOven.roastTemperature));
            }
            // A time of 0 is what makeOvenInfo writes when the panel is collapsed, so it is
            // treated as unset.
            if (cookbookData.cookbookOven.roastTime != 0) {
                time.setValue(cookbookData.cookbookOven.roastTime);
            }
        } else if (cookbookData.cookbookOven.ovenType != null && cookbookData.cookbookOven.ovenType.length() > 0) {
            // With only an oven type saved, the label shows it and the panel stays collapsed.
            showOven.setText("    我使用了烤箱 (" + cookbookData.cookbookOven.ovenType + ")");
        }

        tagListView = (TagListView) findViewById(R.id.tagview);
        mTags = new ArrayList<Tag>();
        // Tags load asynchronously. Each tag starts unchecked, and a tag is then checked when its
        // title equals the name of one of the recipe's saved tags; the match is by name, not by
        // ID.
        PostExecuting<BaseListResponse<TagData>> postExecuting = new PostExecuting<BaseListResponse<TagData>>() {

            @Override
            public void executing(BaseListResponse<TagData> result) {
                if (result != null && result.status == 1) {
                    for (TagData tData : result.data) {
                        Tag tag = new Tag();
                        tag.setId(tData.tagID);
                        tag.setChecked(false);
                        tag.setTitle(tData.tagName);
                        mTags.add(tag);
                    }
                    if (cookbookData.tags.size() > 0) {
                        for (Tag t : mTags) {
                            for (TagData td : cookbookData.tags) {
                                if (td.tagName.equals(t.getTitle())) {
                                    t.setChecked(true);
                                }
                            }
                        }
                        tagListView.setTags(mTags);
                    } else {
                        tagListView.setTags(mTags, true);
                    }
                }
            }
        };
        // Requests the full tag list to choose from.
        GetTagsTask getTagsTask = new GetTagsTask(CookStep.this, GetTagsTask.ALL_TAGs, postExecuting);
        getTagsTask.execute();

        et_text = (EditText) findViewById(R.id.et_title);
        tv_text = (TextView) findViewById(R.id.tv_title);
        iv_et = (ImageView) findViewById(R.id.iv_et);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);

        deleButton1 = (Button) findViewById(R.id.deleButton1);
        deleButton2 = (Button) findViewById(R.id.deleButton2);
        deleButton1.setOnClickListener(onClickListener);
        deleButton2.setOnClickListener(onClickListener);

        // The EditText gets the name too, because pushCook reads the title only from et_text.
        if (tv_text != null && !"".equals(cookbookData.cookbookName)) {
            tv_text.setText(cookbookData.cookbookName);
            et_text.setText(cookbookData.cookbookName);
        }

        iv_et.setOnClickListener(onClickListener);
        ImageUtils.asyncLoadImage(iv_photo, "http://203.0.113.10/" + cookbookData.cookbookCoverPhoto);
        // Runs once after layout to set the cover height to four fifths of its width, for example
        // 500 px wide gives 400 px high. The listener then removes itself so later layouts do not
        // resize again.
        iv_photo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int width = iv_photo.getWidth();
                ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
                params.height = width * 4 / 5;
                iv_photo.setLayoutParams(params);
                // Before API 16 the removal method has the older name
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    iv_photo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    iv_photo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // When the tag reads as unchecked, its entries with the same ID are removed from
                // cookbookData.tags. Otherwise it is added, unless three tags are already
                // selected.
                if (!tag.isChecked()) {
                    tagView.setBackgroundResource(R.drawable.tag_normal);
                    tagView.setTextColor(Color.WHITE);
                    tag.isChecked = false;
                    for (int i = 0; i < cookbookData.tags.size(); i++) {
                        if (cookbookData.tags.get(i).tagID == tag.getId()) {
                            cookbookData.tags.remove(i);
                        }
                    }
                } else {
                    // This cap of three is also checked again in pushCook.
                    if (cookbookData.tags.size() >= 3) {
                        MyUtil.setToast(CookStep.this, "标签添加不能大于三个！");
                        tag.isChecked = false;
                    } else {
                        tagView.setBackgroundResource(R.drawable.tag_pressed);
                        tagView.setTextColor(Color.WHITE);
                        TagData tagData = new TagData();
                        tagData.isDeleted = false;
                        tagData.isHot = false;
                        tagData.tagID = tag.getId();
                        tagData.tagName = tag.getTitle();
                        cookbookData.tags.add(tagData);
                    }
                }
            }
        });

        addnew = ((TextView) findViewById(R.id.addnew));
        addnew.setOnClickListener(onClickListener);
        foodmaterial = (ListView) findViewById(R.id.foodmaterial);
        foodstep = (ListView) findViewById(R.id.foodstep);
        // An empty list gets one blank ingredient with index 1, so the form always has a row to
        // fill in.
        if (cookbookData.foods.size() > 0) {
            initfoodsListView();
        } else {
            Foods food = new Foods();
            food.cookbookFoodIndex = 1;
            cookbookData.foods.add(food);
            initfoodsListView();
        }
        if (cookbookData.steps.size() > 0) {
            initFoodStep();
        } else {
            FoodStep foodStep = new FoodStep();
            foodStep.cookbookID = cookbookData.cookbookID;
            foodStep.stepIndex = 1;
            cookbookData.steps.add(foodStep);
            initFoodStep();
        }
        addStepButton = (Button) findViewById(R.id.addStep);
        addStepButton.setOnClickListener(onClickListener);
        addcaoButton = (Button) findViewById(R.id.addcao);
        pushButton = (Button) findViewById(R.id.push);
        addcaoButton.setOnClickListener(onClickListener);
        pushButton.setOnClickListener(onClickListener);
        et_tip = (EditText) findViewById(R.id.et_tip);
        if (cookbookData.cookbookTip.length() > 0) {
            et_tip.setText(cookbookData.cookbookTip);
        }

    }

    private void initFoodStep() {
        // Builds a new adapter over cookbookData.steps each time and then resizes the list. Every
        // add and delete-mode toggle calls this.
        foodStepAdapter = new FoodStepAdapter(CookStep.this, R.layout.stepitem, cookbookData.steps, CookStep.this);
        foodstep.setAdapter(foodStepAdapter);
        MyUtil.setListViewHeightBasedOnChildren(foodstep);
    }

    private void initfoodsListView() {
        // Same rebuild for ingredients; this adapter also receives the ListView itself.
        foodmaterialAdapter = new FoodmaterialAdapter(CookStep.this, R.layout.foodmaterialitem, cookbookData.foods, foodmaterial);
        foodmaterial.setAdapter(foodmaterialAdapter);
        MyUtil.setListViewHeightBasedOnChildren(foodmaterial);
    }

    /**
     * Status 0 is a draft, 1 a publish and -1 a preview; flag chooses between sending and
     * previewing. Widget values are copied into cookbookData first. The checks then run in order,
     * and the first one that fails shows a toast and stops. For example, a draft with a name, one
     * tag and no ingredients is still sent.
     */
    public void pushCook(final int status, boolean flag) {

        cookbookData.status = status;
        // The oven fields must be filled before the checks and the request read them.
        makeOvenInfo();
        cookbookData.cookbookName = et_text.getText().toString().trim();
        cookbookData.cookbookTip = et_tip.getText().toString().trim();
        cookbookData.creatorID = AppConst.CurrUserInfo.UserId;

        if (cookbookData.cookbookName == null || cookbookData.cookbookName.isEmpty()) {
            MyUtil.setToast(CookStep.this, "菜谱名称不能为空");
        } else if (cookbookData.tags != null && cookbookData.tags.size() > 3) {
            MyUtil.setToast(CookStep.this, "标签不能大于三个");
        } else if (status == 1 && cookbookData.tags != null && cookbookData.tags.size() == 0) {
            MyUtil.setToast(CookStep.this, "必须选择标签");
        } else if (status == 1
                && (cookbookData.foods == null || cookbookData.foods.size() == 0 || !checkFoodEmpty(cookbookData.foods))) {
            MyUtil.setToast(CookStep.this, "必须要填写食材内容");
        } else if (status == 1 && AppConst.CurrUserInfo.levelString != 1 && AppConst.CurrUserInfo.levelString != 2
                && (cookbookData.cookbookOven.ovenType == null || cookbookData.cookbookOven.ovenType.isEmpty())) {
            MyUtil.setToast(CookStep.this, "请选择使用烤箱信息");
        } else if (status == 1
                && (cookbookData.steps == null || cookbookData.steps.size() == 0 || !checkStepEmpty(cookbookData.steps))) {
            MyUtil.setToast(CookStep.this, "有做法步骤未填写");
        } else if (flag) {
            if (status == 0) {
                // An existing recipe goes through PostUpdateCookBook and a new one through
                // PostCookBook. A null or non-positive Integer result counts as failure, and only
                // the new-draft path sets result 20 for the caller.
                if (getIntent().getExtras().getBoolean("isUpdate")) {
                    PostUpdateCookBook postCookBook = new PostUpdateCookBook(CookStep.this, new PostExecuting<Integer>() {
                        @Override
                        public void executing(Integer result) {
                            if (result == null || result <= 0) {
                                MyUtil.setToast(CookStep.this, "上传失败");
                            } else {
                                MyUtil.setToast(CookStep.this, "再次保存草稿箱成功！");
                                finish();
                            }
                        }
                    });
                    postCookBook.execute(cookbookData);
                } else {
                    PostExecuting<Integer> postExecuting = new PostExecuting<Integer>() {

                        @Override
                        public void executing(Integer response) {
                            if (response == null || response <= 0) {
                                MyUtil.setToast(CookStep.this, "上传失败");
                            } else {
                                MyUtil.setToast(CookStep.this, "保存草稿箱成功！");
                                setResult(20);
                                finish();
                            }
                        }

                    };
                    PostCookBook postCookBook = new PostCookBook(CookStep.this, postExecuting);
                    postCookBook.execute(cookbookData);
                }
            } else {
                // Publishing waits for the confirm button; the cancel callback does nothing, so
                // the screen and its data stay as they are.
                DialogHelper.ConfirmBox(CookStep.this, "确认发布", "一旦发布菜谱不能编辑和删除", "确认", new DialogHelper.Clicking() {
                    
                    @Override
                    public void Click() {
                        if (!getIntent().getExtras().getBoolean("isUpdate")) {
                            PostExecuting<Integer> postExecuting = new PostExecuting<Integer>() {

                                @Override
                                public void executing(Integer response) {
                                    if (response == null || response <= 0) {
                                        MyUtil.setToast(CookStep.this, "上传失败");
                                    } else {
                                        MyUtil.setToast(CookStep.this, "发布成功！");
                                        setResult(20);
                                        finish();
                                    }
                                }

                            };
                            PostCookBook postCookBook = new PostCookBook(CookStep.this, postExecuting);
                            postCookBook.execute(cookbookData);
                        } else {
                            PostUpdateCookBook postCookBook = new PostUpdateCookBook(CookStep.this, new PostExecuting<Integer>() {
                                @Override
                                public void executing(Integer result) {
                                    if (result == null || result <= 0) {
                                        MyUtil.setToast(CookStep.this, "上传失败");
                                    } else {
                                        MyUtil.setToast(CookStep.this, "发布成功！");
                                        finish();
                                    }
                                }
                            });
                            postCookBook.execute(cookbookData);
                        }
                    }
                },"取消", new DialogHelper.Clicking() {
                    
                    @Override
                    public void Click() {
                    }
                });
            }
        } else {
            // Preview sends no request. It fills in the creator from the current user, so the
            // detail screen can show an author, and passes the local copy with "islocal" set to
            // true.
            if (cookbookData.creator == null) {
                cookbookData.creator = new UserProfileData();
            }
            cookbookData.creator.userBaseID = AppConst.CurrUserInfo.UserId;
            cookbookData.creator.userAvatar = AppConst.CurrUserInfo.Avatar;
            cookbookData.creator.userName = AppConst.CurrUserInfo.UserName;
            cookbookData.creator.userLevel = AppConst.CurrUserInfo.levelString;

            Intent itIntent = new Intent(mContext, CookbookDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cookbook_detail", cookbookData);
            itIntent.putExtras(bundle);
            itIntent.putExtra("islocal", true);
            itIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(itIntent);
        }
    }

    /***
     * 检测食材是否填写完整
     */
    private boolean checkFoodEmpty(List<Foods> foodList) {
        // Returns false at the first ingredient with a null or empty name or description. A null
        // list returns true, which is why pushCook checks null and empty lists itself.
        if (foodList != null) {
            for (int index = 0; index < foodList.size(); index++) {
                if (foodList.get(index).foodName == null || foodList.get(index).foodDesc == null || foodList.get(index).foodName.isEmpty()
                        || foodList.get(index).foodDesc.isEmpty()) {
                    return false;
                }
            }
        }
        return true;

    }

    // 每个步骤都需要描述，以及本地图片或已上传图片之一
    private boolean checkStepEmpty(List<FoodStep> stepList) {
        // A null list returns true. A step with a description and only stepLocalPath set passes,
        // and so does one with only stepPhoto set.
        if (stepList != null) {
            for (int index = 0; index < stepList.size(); index++) {
                if (stepList.get(index).stepDesc == null || stepList.get(index).stepDesc.isEmpty()
                        || ((stepList.get(index).stepLocalPath == null || stepList.get(index).stepLocalPath.isEmpty()) 
                                && (stepList.get(index).stepPhoto == null || stepList.get(index).stepPhoto.isEmpty()))) {
                    return false;
                }
            }
        }
        return true;
    }

    private void makeOvenInfo() {
        // With the panel open, the picker values are stored; for example, mode 2, temperature 180
        // and time 30 give the third label, "180" and 30.
        if (!showLin) {
            cookbookData.cookbookOven.roastStyle = modeText[mode.getValue()];
            cookbookData.cookbookOven.roastTemperature = String.valueOf(temperature.getValue());
            cookbookData.cookbookOven.roastTime = time.getValue();
            cookbookData.cookbookOven.oveninfo = new Oveninfo();
            cookbookData.cookbookOven.oveninfo.name = "我的烤箱";
        } else {
            // With the panel collapsed, the values are blanked to "", "" and 0, which init reads
            // on reload as having no roast settings. Both branches replace oveninfo with a new
            // object that has the same fixed name.
            cookbookData.cookbookOven.roastStyle = "";
            cookbookData.cookbookOven.roastTemperature = "";
            cookbookData.cookbookOven.roastTime = 0;
            cookbookData.cookbookOven.oveninfo = new Oveninfo();
            cookbookData.cookbookOven.oveninfo.name = "我的烤箱";
        }

    }

    @SuppressLint("ResourceAsColor")
    private void loadCookbookData() {

        // The fetch uses the ID from the extra. On success the fetched object replaces
        // cookbookData and init binds the views to it. On a null result only a toast is shown, and
        // init does not run.
        GetCookbookDetailTask task = new GetCookbookDetailTask(CookStep.this, new PostExecuting<CookbookData>() {

            @Override
            public void executing(CookbookData result) {
                if (result == null) {
                    Toast.makeText(CookStep.this, R.string.fail_to_get_result, Toast.LENGTH_SHORT).show();
                } else {
                    cookbookData = result;
                    init();
                }
            }
        });
        task.execute(cookbookData.cookbookID);
    }

    public void postBGImage(String filePath) {
        // The dialog is passed to the upload task, and the callback dismisses it whether or not
        // the upload succeeded.
        final ProgressDialog progressDialog = new ProgressDialog(this);

        PostFileExecuting postFileExecuting = new PostFileExecuting(this, new PostExecuting<FileData[]>() {

            @Override
            public void executing(FileData[] fileData) {
                if (fileData != null) {
                    MyUtil.setToast(CookStep.this, "上传成功！");
                    // Only the first returned file's name is kept as the cover, stored without the
                    // host prefix, the same as the cover path set in the bg_camera branch.
                    cookbookData.cookbookCoverPhoto = fileData[0].name;
                }
                progressDialog.dismiss();
            }
        }, progressDialog);
        postFileExecuting.execute(filePath);

    }

}
