/*
 * Hosts the app's main screen: a left sliding menu lists sections, and each choice swaps one of
 * the fragments created in initFragments into R.id.main_fragment. Drawer items, showFragmentByType
 * and the profile header all find their screen through mFragmentMap, keyed by the same type codes
 * the drawer items carry. Each resume starts an asynchronous user-info fetch and redraws the
 * drawer header from AppConst.CurrUserInfo as it stands at that moment. For a logged-in user the
 * redraw also sends an attendance request, whose success shows a dialog that a worker thread and
 * the handler close two seconds later. Back must be pressed twice within one second to exit.
 */
package com.galdarix.oven.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.AppSession;
import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.adapter.SlideDrawerListAdapter;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.UserInfoBLL;
import com.galdarix.oven.business.action.LoginOpenAction;
import com.galdarix.oven.business.task.AttendanceTask;
import com.galdarix.oven.business.task.GetUserInfoData;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.UserInfoData;
import com.galdarix.oven.domain.view.SlideDrawerItem;
import com.galdarix.oven.ui.account.ActivationActivity;
import com.galdarix.oven.ui.chef.ChefHomeFragment;
import com.galdarix.oven.ui.circle.CircleHomeFragment;
import com.galdarix.oven.ui.device.BindDeviceDialogFragment;
import com.galdarix.oven.ui.device.DeviceAddActivity;
import com.galdarix.oven.ui.device.DeviceHomeFragment;
import com.galdarix.oven.ui.device.DeviceTutorialHomeFragment;
import com.galdarix.oven.ui.homepage.HomePageFragment;
import com.galdarix.oven.ui.setting.SettingHomeFragment;
import com.galdarix.oven.ui.user.NotificationHomeFragment;
import com.galdarix.oven.ui.user.PersonProfileFragment;
import com.galdarix.oven.ui.user.ShopListHomeFragment;
import com.galdarix.oven.utils.DialogHelper;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.oven.utils.PreferencesUtil;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.oven.widget.AttendDialog;
import com.galdarix.oven.widget.SimpleSideDrawer;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Time in ms of the last back press that showed the exit toast. Starting at 0 makes any real
     * timestamp differ by more than 1000, so the first press always only warns.
     */
    long lastExitTime = 0;

    private SimpleSideDrawer mNavigator;
    /**
     * Created in initSlideDrawer; toggleNavigator and updateSlideDrawerData dereference it, so
     * both assume that method has already run.
     */
    private SlidingMenu slidingMenu;

    /**
     * Null-checked in updateNotification and updateSlideDrawerData, so they do nothing before the
     * drawer is built.
     */
    SlideDrawerListAdapter mNavAdapter;
    /**
     * Row order of the drawer list; onItemClick reads it directly by the clicked position.
     */
    private List<SlideDrawerItem> mNavItemList;


    /**
     * First drawer row; its type sends the click into the add-device flow when the current user
     * has no devices.
     */
    SlideDrawerItem mDeviceSlide;
    private boolean mIsFromDeviceNotify;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_main);
        // Read before initFragments, because that step passes the flag to the notification
        // fragment and uses it to pick the first screen.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("is_notification")) {
            mIsFromDeviceNotify = getIntent().getExtras().getBoolean("is_notification");
        }
        // Handles only what == 1 and runs on the thread that calls initViews, so the dismissal
        // sent from showDailog's worker thread is carried out here instead of on that worker
        // thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message is sent only after showDailog has created attendDialog. isAdded
                // skips a dialog that is already gone, and dismissAllowingStateLoss does not throw
                // if the activity has already saved its state.
                if (msg.what == 1 && attendDialog.isAdded()) {
                    attendDialog.dismissAllowingStateLoss();
                }
                return false;
            }
        });

        // Must run before initSlideDrawer, whose click handlers look screens up in the map filled
        // here.
        initFragments();

        initSlideDrawer();

        mActionbar = (ActionbarLayout) findViewById(R.id.main_actionbar);
        mActionbar.initiWithTitle("首页", R.drawable.actionbar_menu,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OwenApplication.getInstance().sendTrackEvent("Homepage", "menu", "");
                        toggleNavigator();
                    }
                });
        new UserInfoBLL(mContext).loadLocalLoginData();
    }


    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
        updateSlideDrawerData();
        Log.d("touxiang", "onresume");
    }


    @Override
    public void onBackPressed() {
        long nowTime = new Date().getTime();
        // For example, presses at 5000 and 5600 ms are 600 apart, so the second logs the analytics
        // user out and exits the session. At 5000 and 6200 the gap is 1200, so the second press
        // only re-arms the timer and shows the toast again.
        if (nowTime - lastExitTime > 1000) {
            lastExitTime = nowTime;
            Toast.makeText(getBaseContext(), getString(R.string.app_exist_click_again), Toast.LENGTH_SHORT).show();
        } else {
            MobEvent.onUserLogout(mContext);
            AppSession.getInstance().exit();
        }
    }


    // 键为 SlideDrawerItem 的类型
    private Map<Integer, BaseHomeFragment> mFragmentMap = new ArrayMap<>();

    public void toggleNavigator() {
        slidingMenu.toggle();
    }

    /**
     * Each section's fragment is created once and kept for the activity's life, so switching
     * sections reuses the same instances. The two held in locals are the candidates for the first
     * screen. A type code with no entry here gives null from the map.
     */
    private void initFragments() {
        BaseHomeFragment homePage = new HomePageFragment();
        BaseHomeFragment notificationPage = new NotificationHomeFragment(mIsFromDeviceNotify);
        mFragmentMap.put(BaseHomeFragment.FRAGMENT_TYPE_HOME, homePage);
        mFragmentMap.put(BaseHomeFragment.FRAGMENT_TYPE_PROFILE, new PersonProfileFragment());
        mFragmentMap.put(BaseHomeFragment.FRAGMENT_TYPE_CHEF, new ChefHomeFragment());
        mFragmentMap.put(BaseHomeFragment.FRAGMENT_TYPE_CIRCLE, new CircleHomeFragment());
        mFragmentMap.put(BaseHomeFragment.FRAGMENT_TYPE_SHOPLIST, new ShopListHomeFragment());
        mFragmentMap.put(BaseHomeFragment.FRAGMENT_TYPE_NOTIFICATION, notificationPage);
        mFragmentMap.put(BaseHomeFragment.FRAGMENT_TYPE_SETTING, new SettingHomeFragment());
        mFragmentMap.put(BaseHomeFragment.FRAGMENT_TYPE_DEVICE, new DeviceHomeFragment());
        mFragmentMap.put(BaseHomeFragment.FRAGMENT_TYPE_DEVICE_TOTURIAL, new DeviceTutorialHomeFragment());

        if (!mIsFromDeviceNotify) {
            showFragment(homePage);
        } else {
            showFragment(notificationPage);
        }
    }

    private void initSlideDrawer() {
        // The menu wraps the content view. Its click handlers rely on mFragmentMap being filled
        // already.
        slidingMenu = new SlidingMenu(this);
        //设置菜单显示在左侧还是右侧，SlidingMenu.LEFT表示左侧
        slidingMenu.setMode(SlidingMenu.LEFT);
        // The drawer opens by swiping only within the screen-edge margin, so horizontal gestures
        // inside fragments are not taken over.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        //设定菜单布局绑定
        slidingMenu.setMenu(R.layout.main_side_drawer);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        //把滑动菜单添加进Activity中，可选值SLIDING_CONTENT, SLIDING_WINDOW
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);


        // Looked up on slidingMenu because the menu layout is inflated into it, not into the
        // activity's content view.
        final ListView mNavListView = (ListView) slidingMenu.findViewById(R.id.main_slide_listview);
        LinearLayout mProfileLayout = (LinearLayout) slidingMenu.findViewById(R.id.main_slide_person_layout);
        // Closes the drawer first, then sends a guest to the login flow or shows the profile
        // screen with its title to a logged-in user.
        mProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNavigator();
                if (!AppConst.CurrUserInfo.IsLogin) {
                    new LoginOpenAction().open(mContext, null);
                } else {
                    mActionbar.updateTitle(getString(R.string.profile_title));
                    showFragment(mFragmentMap.get(BaseHomeFragment.FRAGMENT_TYPE_PROFILE));
                }
            }
        });
        // Each item pairs a fragment type with its icon and label. The type is the key onItemClick
        // uses in mFragmentMap.
        mNavItemList = new ArrayList<SlideDrawerItem>();
        mDeviceSlide = new SlideDrawerItem(BaseHomeFragment.FRAGMENT_TYPE_DEVICE,
                R.drawable.slide_icon_device_add, getString(R.string.slide_drawer_item_new_device), null, false);
        mNavItemList.add(mDeviceSlide);
        mNavItemList.add(new SlideDrawerItem(BaseHomeFragment.FRAGMENT_TYPE_HOME,
                R.drawable.slide_icon_home, getString(R.string.slide_drawer_item_homepage), null, false));
        mNavItemList.add(new SlideDrawerItem(BaseHomeFragment.FRAGMENT_TYPE_CHEF,
                R.drawable.slide_icon_chef, getString(R.string.slide_drawer_item_chef), null, false));
        mNavItemList.add(new SlideDrawerItem(BaseHomeFragment.FRAGMENT_TYPE_CIRCLE,
                R.drawable.slide_icon_circle, getString(R.string.slide_drawer_item_circle), null, false));
        mNavItemList.add(new SlideDrawerItem(BaseHomeFragment.FRAGMENT_TYPE_SHOPLIST,
                R.drawable.slide_icon_shoplist, getString(R.string.slide_drawer_item_shoplist), null, false));
        mNavItemList.add(new SlideDrawerItem(BaseHomeFragment.FRAGMENT_TYPE_NOTIFICATION,
                R.drawable.slide_icon_shoplist, getString(R.string.slide_drawer_item_notification), null, false));
        mNavItemList.add(new SlideDrawerItem(BaseHomeFragment.FRAGMENT_TYPE_SETTING,
                R.drawable.slide_icon_setting, getString(R.string.slide_drawer_item_setting), null, false));
        mNavAdapter = new SlideDrawerListAdapter(this, mNavItemList);
        mNavListView.setAdapter(mNavAdapter);

        mNavListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // final so the bind dialog's ignore listener can still read it after this click
                // returns.
                final SlideDrawerItem data = mNavItemList.get(position);

                // 添加新设备且尚无设备时，进入添加设备流程
                if (data.type == BaseHomeFragment.FRAGMENT_TYPE_DEVICE
                        && new DeviceBLL(mContext).getDeviceCount(AppConst.CurrUserInfo.UserId) <= 0)
                    {
                        // A guest first sees the bind dialog, and only choosing ignore goes on to
                        // the device screen and the add-device activity. A logged-in user goes
                        // there at once.
                        if (!AppConst.CurrUserInfo.IsLogin) {
                            BindDeviceDialogFragment bindDialog = new BindDeviceDialogFragment(MainActivity.this);
                            bindDialog.setOnIgnoreListener(new BindDeviceDialogFragment.OnIgnoreListener() {
                                @Override
                                public void onIgnore() {
                                    BaseHomeFragment fragment = mFragmentMap.get(data.type);
                                    showFragment(fragment);
                                    startActivity(new Intent(mContext, DeviceAddActivity.class));
                                }
                            });
                            bindDialog.show(getSupportFragmentManager(), "bind");
                        } else {

                            BaseHomeFragment fragment = mFragmentMap.get(data.type);
                            showFragment(fragment);
                            startActivity(new Intent(mContext, DeviceAddActivity.class));

                        }

                        // Sent as soon as the flow starts, even while the bind dialog is still
                        // waiting for a choice.
                        OwenApplication.getInstance().sendTrackEvent("Menu", "Add oven", "");

                    }else{
                        // Only the analytics event depends on the type here. A type with no case,
                        // such as the device row when devices already exist, sends no event but is
                        // still shown below.
                        switch (data.type) {
                            case BaseHomeFragment.FRAGMENT_TYPE_SHOPLIST:
                                OwenApplication.getInstance().sendTrackEvent("Menu", "shopping_list", "");
                                break;
                            case BaseHomeFragment.FRAGMENT_TYPE_CHEF:
                                OwenApplication.getInstance().sendTrackEvent("Menu", "masterchef", "");
                                break;
                            case BaseHomeFragment.FRAGMENT_TYPE_CIRCLE:
                                OwenApplication.getInstance().sendTrackEvent("Menu", "cookcircle", "");
                                break;
                            case BaseHomeFragment.FRAGMENT_TYPE_BAKERY:
                                OwenApplication.getInstance().sendTrackEvent("Menu", "cookroom", "");
                                break;
                            case BaseHomeFragment.FRAGMENT_TYPE_HOME:
                                OwenApplication.getInstance().sendTrackEvent("Menu", "homepage", "");
                                break;
                            case BaseHomeFragment.FRAGMENT_TYPE_SETTING:
                                OwenApplication.getInstance().sendTrackEvent("Menu", "setting", "");
                                break;
                            case BaseHomeFragment.FRAGMENT_TYPE_NOTIFICATION:
                                OwenApplication.getInstance().sendTrackEvent("Menu", "notification", "");
                                break;
                        }
                        BaseHomeFragment fragment = mFragmentMap.get(data.type);
                        mActionbar.updateTitle(data.name);
                        showFragment(fragment);
                    }


                // Closes the drawer after every click, including one that only opened the bind
                // dialog.
                slidingMenu.showContent();
            }
        });
    }

    /**
     * replace removes whatever fragment is in the container. Because the map's instances are
     * reused, selecting a section again puts the same instance back.
     */
    public void showFragment(BaseHomeFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment)
                .commit();
    }

    /**
     * The null check skips types with no map entry, so the current screen stays unchanged.
     */
    public void showFragmentByType(int type) {
        BaseHomeFragment fragment = mFragmentMap.get(type);
        if (fragment != null) {
            showFragment(fragment);
        }
    }

    public void updateNotification() {
        if (mNavAdapter != null) {
            mNavAdapter.UpdateNotificationCount();
        }
    }


    /**
     * Guests get the default avatar, a placeholder name and a hidden check-in button. Logged-in
     * users get an avatar loaded from the server address plus their stored Avatar path, their
     * name, and an attendance request.
     */
    public void updateSlideDrawerData() {
        if (mNavAdapter != null) {
            mNavAdapter.notifyDataSetChanged();
        }
        if (!AppConst.CurrUserInfo.IsLogin) {
            ImageView iView = (ImageView) slidingMenu.findViewById(R.id.main_slide_user_avatar);
            iView.setImageResource(R.drawable.default_avatar);
            TextView userNameTv = (TextView) slidingMenu.findViewById(R.id.main_slide_user_name);
            userNameTv.setText("用户未登录");
            Button checkBtn = (Button) slidingMenu.findViewById(R.id.main_slide_check);
            checkBtn.setVisibility(View.GONE);
        } else {

                ImageView iView = (ImageView) slidingMenu.findViewById(R.id.main_slide_user_avatar);
                ImageUtils.loadImageByUri(iView, "http://203.0.113.10/" + AppConst.CurrUserInfo.Avatar);



            TextView mTextView = (TextView) slidingMenu.findViewById(R.id.main_slide_user_name);
            mTextView.setText(AppConst.CurrUserInfo.UserName);

            // The next two lines set the same button back to GONE, so it ends up hidden for
            // logged-in users too.
            slidingMenu.findViewById(R.id.main_slide_check).setVisibility(View.VISIBLE);
            Button checkBtn = (Button) slidingMenu.findViewById(R.id.main_slide_check);
            checkBtn.setVisibility(View.GONE);//不显示签到按钮
            // Runs on every resume while logged in, so each return to the screen sends one
            // attendance request.
            isTodayAttendanced();
        }
    }

        /**
         * Holds the most recent two-second dismiss timer; each showDailog call replaces it.
         */
        private Thread thread;
        private Handler handler;

        /**
         * The dialog goes on the platform fragment manager. The worker sleeps 2000 ms and then
         * posts what = 1; if it is interrupted, it posts at once.
         */
        private void showDailog () {
            attendDialog = new AttendDialog(mContext, null);
            attendDialog.show(getFragmentManager(), "");
            // 两秒后通过 handler 关闭签到对话框
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            });
            thread.start();
        }


    /**
     * Replaced on each showDailog call; the handler dismisses whichever instance is current when
     * the message arrives.
     */
    private AttendDialog attendDialog;

    private void isTodayAttendanced() {
        // Sends the request with argument 1. A null reply, or any data value other than 3, shows
        // the failure toast. Null data with status 1 shows the dialog and the success toast. Data
        // equal to 3, or null data with any other status, shows nothing.
        new AttendanceTask(this, new PostExecuting<BaseResponse<Integer>>() {
            @Override
            public void executing(BaseResponse<Integer> result) {
                if (result != null) {
                    if (result.data != null) {
                        if (result.data != 3) {
                            MyUtil.setToast(MainActivity.this, "签到失败");
                        }
                    } else if (result.status == 1) {
                        showDailog();
                        Toast.makeText(MainActivity.this, "签到成功，获得10个积分！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    MyUtil.setToast(mContext, "签到失败");
                }
            }
        }, 1).execute();
    }

    private void checkActivation() {
        // All four must hold: logged in, not a third-party account, not activated on the user
        // record, and not marked activated in local preferences. Confirming opens activation with
        // the user's phone; cancelling does nothing.
        if (AppConst.CurrUserInfo.IsLogin && !AppConst.CurrUserInfo.isThirdPart
                && !AppConst.CurrUserInfo.IsActivated
                && !PreferencesUtil.getUserActivated(mContext, AppConst.CurrUserInfo.UserId)) {
            DialogHelper.ConfirmBox(this, "用户未激活", "检测到用户未激活，立刻去激活？", getString(R.string.confirm),
                    new DialogHelper.Clicking() {
                        @Override
                        public void Click() {
                            Intent intent = new Intent(mContext, ActivationActivity.class);
                            intent.putExtra("activate_phone", AppConst.CurrUserInfo.Phone);
                            startActivity(intent);
                        }
                    }, getString(R.string.cancel), new DialogHelper.Clicking() {
                        @Override
                        public void Click() {

                        }
                    });

        }
    }

    private SpannableString getCheckedString() {
        // Four-character text whose last character, span range 3 to 4, is drawn as the checked
        // icon aligned to the text baseline.
        SpannableString info = new SpannableString("已签到了");
        Drawable d = getResources().getDrawable(R.drawable.attendance_checked);
        // ImageSpan draws the drawable within its bounds, so they are set to its intrinsic size
        // here.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        info.setSpan(span, 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return info;

    }

    private void getUserInfo() {
        // A null result leaves the stored login data unchanged. The header is not redrawn here, so
        // new values appear at the next updateSlideDrawerData call.
        new GetUserInfoData(mContext, new PostExecuting<UserInfoData>() {
            @Override
            public void executing(UserInfoData result) {
                if (result != null) {
                    new UserInfoBLL(mContext).updateLoginData(result);
                }
            }
        }).execute();
    }

    }
