/*
 * Shows the current user's profile and lets each field be edited through a dialog, then saved to
 * the server. initViews binds the views and calls getUserInfo, whose callback replaces
 * userInfoData and fills the views. Every successful save calls getUserInfo again, so most fields
 * on screen change only after the server answers. All text dialogs share one EditText and one
 * AlertDialog.Builder through showDialog, and each confirm handler swaps in a new EditText after
 * reading it. Nickname, sex, address, note, birthday and avatar are sent as the whole userInfoData
 * by updataUserInfo, while email and phone each go out alone through their own task.
 */
package com.galdarix.oven.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.task.GetUserInfoData;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.business.task.PostUserEmail;
import com.galdarix.oven.business.task.PostUserInfo;
import com.galdarix.oven.business.task.PostUserPhone;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.UserInfoData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.FileStorage;
import com.galdarix.oven.utils.ImageUploadTool;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.oven.widget.BrithdayDialog;
import com.galdarix.oven.widget.SexDialog;
import com.galdarix.uhome.oven.R;

public class ProfileSettingActivity extends BaseActivity {

    /**
     * Starts as an empty UserInfoData from initViews and is replaced as a whole by each successful
     * fetch. Edit handlers write into it and the save tasks send it.
     */
    private UserInfoData userInfoData;
    /**
     * Built in the fetch callback from the user's base id as text, so it stays null until a fetch
     * succeeds.
     */
    private FileStorage fileStorage;
    /**
     * 个人中心头像
     */
    private RelativeLayout mAvatarLayout;
    private ImageView profile_person_avatar;

    /**
     * 照片按钮
     */
    private ImageView btn_photo;

    /**
     * 昵称
     */
    private TextView tvNickName;

    private TextView tv_simple;

    /**
     * 性别
     */
    private TextView tv_sex;
    private TextView tv_address;
    private TextView tv_brithday;
    /**
     * 邮箱
     */
    private TextView tv_email;
    /**
     * 电话
     */
    private TextView tv_phone;
    /**
     * One builder is reused by every showDialog call, which sets the title, view and both buttons
     * again before each show.
     */
    private AlertDialog.Builder builder;
    /**
     * Shared input for all text dialogs. The confirm and cancel handlers replace it after use, so
     * the next dialog starts from a view that has no parent.
     */
    private EditText editText;
    /**
     * 昵称
     */
    private ImageView nikename;
    /**
     * 性别
     */
    private ImageView sex;
    /**
     * 简介
     */
    private ImageView jianjie;
    /**
     * 生日
     */
    private ImageView brithday;
    /**
     * 邮箱
     */
    private ImageView email;
    /**
     * 手机号
     */
    private ImageView phone;
    /**
     * 密码
     */
    private ImageView password;
    /**
     * Null until the avatar area is clicked. Each click builds a new tool, and onActivityResult
     * forwards results to the latest one.
     */
    ImageUploadTool uploadTool;
    private ImageView iv_address;
    /**
     * One click handler serves every edit control and dispatches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.avatar_layout:
                    uploadTool = new ImageUploadTool(ProfileSettingActivity.this);
                    uploadTool.startUpload(new ImageUploadTool.OnUploadCompleteListener() {
                        @Override
                        public void onComplete(String pathname) {

                            // A null or empty path leaves the profile and the avatar unchanged.
                            if (pathname != null && !pathname.isEmpty()) {
                                //上传头像更新数据库
                                AppConst.CurrUserInfo.Avatar = pathname;
                                // The path goes into userInfoData so that updataUserInfo sends it
                                // along with the rest of the profile.
                                userInfoData.userProfile.userAvatar = pathname;
                                updataUserInfo();
                                // Loads the new avatar right away from the fixed server base plus
                                // the returned path, without waiting for the save to answer.
                                ImageUtils.loadImageByUri(profile_person_avatar, "http://203.0.113.10/" + AppConst.CurrUserInfo.Avatar);
                            }
                        }
                    });
                    break;
                case R.id.nikename:
                    // Prefills the shared EditText with the value on screen. setSelection then
                    // puts the cursor at the end; for example, "Tom" puts it at position 3.
                    editText.setText(tvNickName.getText().toString());
                    editText.setSelection(editText.getText().length());
                    showDialog("修改昵称", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same input becomes both nickName and userName.
                            userInfoData.userProfile.nickName = editText.getText().toString();
                            userInfoData.userProfile.userName = editText.getText().toString();
                            updataUserInfo();
                            // A fresh EditText is needed because this one is still attached to the
                            // dialog that is closing.
                            editText = new EditText(ProfileSettingActivity.this);
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.sex:
                    SexDialog sexDialog = new SexDialog(ProfileSettingActivity.this, new SexDialog.MyListener() {
                        @Override
                        public void refreshActivity(int sex) {
                            // If SexDialog reports 0, the value 0 is stored; any other value
                            // stores 1. Either way the whole profile is saved.
                            if (sex == 0) {
                                //0 男   1 女
                                userInfoData.userProfile.sex = 0;
                                updataUserInfo();
                            } else {
                                userInfoData.userProfile.sex = 1;
                                updataUserInfo();
                            }
                        }
                    });
                    sexDialog.show(getFragmentManager(), "");
                    break;
                case R.id.address:
                    editText.setText(tv_address.getText().toString());
                    editText.setSelection(editText.getText().length());
                    showDialog("修改地址", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The address is saved with the whole profile and shown in tv_address
                            // after the refetch.
                            userInfoData.userProfile.address = editText.getText().toString();
                            updataUserInfo();
                            editText = new EditText(ProfileSettingActivity.this);
                            dialog.dismiss();
                        }
                    });

                    break;
                case R.id.jianjie:
                    editText.setText(tv_simple.getText().toString());
                    editText.setSelection(editText.getText().length());
                    showDialog("修改简介", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The note is what tv_simple shows once getUserInfo refills the views.
                            userInfoData.userProfile.note = editText.getText().toString();
                            updataUserInfo();
                            editText = new EditText(ProfileSettingActivity.this);
                            dialog.dismiss();
                        }
                    });

                    break;
                case R.id.brithday:
                    BrithdayDialog bri = new BrithdayDialog(ProfileSettingActivity.this, new BrithdayDialog.MyListener() {
                        @Override
                        public void refreshActivity(String str) {
                            // The birthday string is stored exactly as the dialog returns it.
                            userInfoData.userProfile.birthday = str;
                            updataUserInfo();
                        }
                    });
                    bri.show(getFragmentManager(), "");
                    break;
                case R.id.email:
                    editText.setText(tv_email.getText().toString());
                    editText.setSelection(editText.getText().length());
                    showDialog("修改邮箱", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The email is saved on its own by updataUserEmail, not as part of the
                            // profile post.
                            userInfoData.email = editText.getText().toString();
                            updataUserEmail();
                            editText = new EditText(ProfileSettingActivity.this);
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.phone:
                    editText.setText(tv_phone.getText().toString());
                    editText.setSelection(editText.getText().length());
                    showDialog("修改手机", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The mobile number is saved on its own by updataUserPhone, not as
                            // part of the profile post.
                            userInfoData.mobile = editText.getText().toString();
                            updataUserPhone();
                            editText = new EditText(ProfileSettingActivity.this);
                            dialog.dismiss();
                        }
                    });

                    break;
                case R.id.password:
                    // The password cannot be edited here; only a toast is shown.
                    MyUtil.setToast(ProfileSettingActivity.this, "修改密码请到官方网站");
                    break;

            }
        }
    };

    @Override
    public void initViews() {

        // The layout must be set before the findViewById calls below can find anything.
        setContentView(R.layout.activity_user_profile_setting);
        mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
        mActionbar.initiWithTitle("个人中心", R.drawable.goback_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Gives the handlers an object to write into until the fetch result replaces it.
        userInfoData = new UserInfoData();
        builder = new AlertDialog.Builder(this);
        editText = new EditText(this);
        profile_person_avatar = (ImageView) findViewById(R.id.profile_person_avatar);
        mAvatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
        btn_photo = (ImageView) findViewById(R.id.btn_photo);
        tvNickName = (TextView) findViewById(R.id.tv_nickName);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_simple = (TextView) findViewById(R.id.tv_simple);
        tv_brithday = (TextView) findViewById(R.id.tv_brithday);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        nikename = (ImageView) findViewById(R.id.nikename);
        sex = (ImageView) findViewById(R.id.sex);
        jianjie = (ImageView) findViewById(R.id.jianjie);
        brithday = (ImageView) findViewById(R.id.brithday);
        email = (ImageView) findViewById(R.id.email);
        phone = (ImageView) findViewById(R.id.phone);
        password = (ImageView) findViewById(R.id.password);

        mAvatarLayout.setOnClickListener(listener);
        btn_photo.setOnClickListener(listener);
        nikename.setOnClickListener(listener);
        jianjie.setOnClickListener(listener);
        sex.setOnClickListener(listener);
        brithday.setOnClickListener(listener);
        email.setOnClickListener(listener);
        phone.setOnClickListener(listener);
        password.setOnClickListener(listener);

        iv_address=(ImageView)findViewById(R.id.address);
        iv_address.setOnClickListener(listener);
        // Starts the first fetch; the views keep their layout defaults until it returns.
        getUserInfo();

    }

    /**
     * Each getUserInfo call overwrites this, so onDestroy reaches only the latest fetch task.
     */
    GetUserInfoData getUserInfoData;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getUserInfoData != null && !getUserInfoData.isCancelled()) {
            getUserInfoData.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // uploadTool is null until the avatar area is clicked, so results that arrive before then
        // are handled only by the superclass.
        if (uploadTool != null) {
            uploadTool.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Fetches the profile. On a non-null result it replaces userInfoData, updates the app-wide
     * nickname and avatar, and refills the views; a null result only shows a failure toast. It is
     * called at start and after every successful save.
     */
    public void getUserInfo() {


        getUserInfoData = new GetUserInfoData(this, new PostExecuting<UserInfoData>() {

            @Override
            public void executing(UserInfoData result) {
                if (result != null) {

                    userInfoData = result;
                    // The avatar URL is the fixed server base followed by the stored avatar path.
                    ImageUtils.asyncLoadImage(profile_person_avatar, "http://203.0.113.10/" + userInfoData.userProfile.userAvatar);
                    tvNickName.setText(userInfoData.userProfile.nickName);
                    AppConst.CurrUserInfo.NickName = userInfoData.userProfile.nickName;
                    AppConst.CurrUserInfo.Avatar = userInfoData.userProfile.userAvatar;
                    // If sex is null, tv_sex keeps its previous text and icon. A value of 1 shows
                    // female with its icon; any other value shows male.
                    if (userInfoData.userProfile.sex != null) {
                        if (userInfoData.userProfile.sex == 1) {

                            Drawable drawable = getResources().getDrawable(R.drawable.profile_sexy_female);
                            tv_sex.setText("女");
                            //这一步必须要做,否则不会显示.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_sex.setCompoundDrawables(null, null, drawable, null);

                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.profile_sexy_male);
                            tv_sex.setText("男");
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_sex.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                    tv_simple.setText(userInfoData.userProfile.note);
                    tv_brithday.setText(userInfoData.userProfile.birthday);
                    tv_email.setText(userInfoData.email);
                    tv_phone.setText(userInfoData.mobile);
                    tv_address.setText(userInfoData.userProfile.address);
                    // A new FileStorage is built on every successful fetch, keyed by the user base
                    // id as a string.
                    fileStorage = new FileStorage(ProfileSettingActivity.this, String.valueOf(userInfoData.userBaseID));

                } else {
                    MyUtil.setToast(ProfileSettingActivity.this, "获取用户信息失败");
                }
            }
        });
        getUserInfoData.execute();
    }

    /**
     * Posts the whole userInfoData. A result of exactly 1 shows a success toast and refetches; any
     * other value shows a failure toast.
     */
    public void updataUserInfo() {


        PostUserInfo postUserInfo = new PostUserInfo(this, new PostExecuting<Integer>() {

            @Override
            public void executing(Integer result) {
                if (result == 1) {
                    MyUtil.setToast(ProfileSettingActivity.this, "成功!");
                    getUserInfo();
                } else {
                    MyUtil.setToast(ProfileSettingActivity.this, "失败!");

                }
            }
        });
        postUserInfo.execute(userInfoData);
    }

    /**
     * 修改邮箱
     */
    public void updataUserEmail() {


        PostUserEmail postUserEmail = new PostUserEmail(this, new PostExecuting<BaseResponse<Integer>>() {

            @Override
            public void executing(BaseResponse<Integer> result) {
                // A null result toasts a request failure, and null data toasts the server's err
                // text. Data of 1 toasts success and refetches, while any other data shows
                // nothing.
                if (result != null) {
                    if (result.data != null) {
                        if (result.data == 1) {
                            MyUtil.setToast(ProfileSettingActivity.this, "成功!");
                            getUserInfo();
                        }
                    } else {
                        MyUtil.setToast(ProfileSettingActivity.this, result.err);
                    }
                } else {
                    MyUtil.setToast(ProfileSettingActivity.this, "请求失败失败!");

                }
            }
        });
        // Sends only the email string, which the dialog has already written into userInfoData.
        postUserEmail.execute(userInfoData.email);
    }

    /**
     * 修改手机
     */
    public void updataUserPhone() {

        PostUserPhone postUserPhone = new PostUserPhone(this, new PostExecuting<BaseResponse<Integer>>() {

            @Override
            public void executing(BaseResponse<Integer> result) {
                // Handled the same way as updataUserEmail's result, with its own failure text.
                if (result != null) {
                    if (result.data != null) {
                        if (result.data == 1) {
                            MyUtil.setToast(ProfileSettingActivity.this, "成功!");
                            getUserInfo();
                        }
                    } else {
                        MyUtil.setToast(ProfileSettingActivity.this, result.err);
                    }
                } else {
                    MyUtil.setToast(ProfileSettingActivity.this, "请求失败");

                }
            }
        });
        // Sends only the mobile string, which the dialog has already written into userInfoData.
        postUserPhone.execute(userInfoData.mobile);
    }

    /**
     * Shows one text dialog using the shared builder and EditText. The caller's listener becomes
     * the confirm button and must replace editText itself.
     */
    public void showDialog(String msg, DialogInterface.OnClickListener listener) {
        // A dialog left with Back or an outside tap still holds editText; it is taken back first.
        if (editText.getParent() != null) ((ViewGroup) editText.getParent()).removeView(editText);
        builder.setTitle(msg).setView(editText).setPositiveButton("确定", listener).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel swaps in a fresh EditText, capped at 15 ems wide, so the next dialog
                // starts from an unattached view.
                editText = new EditText(ProfileSettingActivity.this);
                editText.setMaxEms(15);
                dialog.dismiss();
            }
        }).setView(editText).show();
    }

}
