/*
 * Shows the signed-in user's saved ovens as a two-column grid of cards plus an add tile, or help
 * entries when none are saved, and keeps each card's online state in step with the device SDK. On
 * every resume the saved Wi-Fi settings and device models are reloaded from DeviceBLL and the grid
 * is rebuilt. A worker thread then starts the SDK, applies the Wi-Fi settings and subscribes the
 * handlers. Discovery reports reach DeviceFindHandler on the main thread, which copies SDK status
 * into the saved models by MAC and redraws the cards. SDK failures reach ErrorHandler as toasts,
 * and onDestroy drops the subscriptions.
 */
package com.galdarix.oven.ui.device;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.domain.WifiModel;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.NetworkChecker;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigModeConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKLogLevelConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKNotificationCenter;
import com.galdarix.uhome.usdk.msg.SDKMessage;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity {

    RelativeLayout mHow2AddLayout;
    RelativeLayout mHow2UseLayout;

    LinearLayout mDeviceListLayout;
    ImageButton mNewDeviceBtn;

    uSDKManager mUsdkManager;
    uSDKDeviceManager deviceManager;
    uSDKNotificationCenter notifyCenter;

    DeviceBLL deviceBLL;
    /**
     * Devices from the last SDK discovery report. It stays null until the first report, and
     * onDestroy unsubscribes these MACs.
     */
    ArrayList<uSDKDevice> deviceList;

    List<DeviceModel> mDeviceList = new ArrayList<DeviceModel>();

    /**
     * Saved Wi-Fi name and password used to configure devices. When it is null, discovery stops
     * with a toast.
     */
    WifiModel wifiInfo = null;

    List<LinearLayout> mExistDeviceViewList = new ArrayList<LinearLayout>();

    /**
     * Wires the action bar: its back icon closes the screen and its right action opens the add
     * flow. Also caches the SDK manager, notification center and device manager singletons that
     * the discovery thread and onDestroy use.
     */
    public void initViews() {
        setContentView(R.layout.activity_device_list);
        mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);

        mHow2AddLayout = (RelativeLayout) findViewById(R.id.device_list_how2add_layout);
        mHow2UseLayout = (RelativeLayout) findViewById(R.id.device_list_how2use_layout);

        mDeviceListLayout = (LinearLayout) findViewById(R.id.device_list_layout);

        mActionbar.initiWithTitle(
                getString(R.string.device_list_title),
                R.drawable.goback_white,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DeviceListActivity.this.finish();
                    }
                });

        mActionbar.addRightAction(R.drawable.actionbar_add, new AddDeviceClick());

        mUsdkManager = uSDKManager.getSingleInstance();
        notifyCenter = uSDKNotificationCenter.defaultCenter();
        deviceManager = uSDKDeviceManager.getSingleInstance();
        deviceBLL = new DeviceBLL(mContext);

        mHow2AddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(mContext, HowToAddActivity.class);
                DeviceListActivity.this.startActivity(it);
            }
        });
        mHow2UseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(mContext, HowToUseActivity.class);
                DeviceListActivity.this.startActivity(it);
            }
        });
    }

    /**
     * Reloads on every resume so the grid reflects changes made while the screen was hidden. The
     * view list is replaced before initDeviceViews refills it, which keeps card indices aligned
     * with mDeviceList.
     */
    public void onResume() {
        super.onResume();

        wifiInfo = deviceBLL.getWIFIModel(AppConst.CurrUserInfo.UserId);
        mDeviceList = deviceBLL.getDeviceList(AppConst.CurrUserInfo.UserId);

        mExistDeviceViewList = new ArrayList<LinearLayout>();

        initDeviceViews();
    }

    public void onDestroy() {
        super.onDestroy();

        // Drops the list-change and SDK-message subscriptions, then per-device subscriptions for
        // the MACs of the last discovered devices. If discovery never reported, no per-device
        // unsubscribe is sent.
        notifyCenter.unSubscribeDeviceListChanged();
        notifyCenter.unSubscribeSDKMessage();

        if (deviceList != null && deviceList.size() > 0) {
            List<String> macList = new ArrayList<String>();
            for (int i = 0; i < deviceList.size(); i++) {
                macList.add(deviceList.get(i).getDeviceMac());
            }
            notifyCenter.unSubscribeDeviceMessage(macList);
        }
    }

    /**
     * Bound to the main thread's looper, because the activity and its fields are created there, so
     * messages posted by the discovery worker are toasted on the UI thread. msg.obj is cast to
     * String.
     */
    Handler ErrorHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    Handler DeviceFindHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Only message code 101 is handled, and its payload becomes deviceList. Discovered
            // devices with no saved model of the same MAC are ignored, and saved models missing
            // from the report keep their previous status. Example: with A and B saved and a report
            // holding A and C, only A's status changes before the cards redraw.
            if (msg.what == 101) {
                deviceList = (ArrayList<uSDKDevice>) msg.obj;
                if (deviceList == null || deviceList.size() == 0) {
                    Toast.makeText(mContext, "没有发现任何设备", Toast.LENGTH_LONG).show();
                } else {
                    if (mDeviceList != null
                            && mDeviceList.size() != 0) {
                        for (uSDKDevice dev : deviceList) {
                            String mac = dev.getDeviceMac();
                            DeviceModel existDeviceModel = getDeviceModelByMac(
                                    mac, mDeviceList);
                            if (existDeviceModel != null) {
                                existDeviceModel.Status = dev.getStatus();
                            }
                        }

                        updateDeviceListViews();

                    }
                }
            }
        }
    };

    /**
     * Clears the container and either shows the help entries, without starting discovery, or
     * builds rows of two cards. Each card is half the screen wide minus both 10-pixel margins, so
     * two fill a row: on a 1080-pixel screen each card is 520 wide. A new row opens after every
     * odd index. The add tile therefore sits beside the last card when the count is odd, or alone
     * on a fresh row when it is even: three devices give [0,1] then [2,add].
     */
    private void initDeviceViews() {
        mDeviceListLayout.removeAllViewsInLayout();
        if (mDeviceList == null || mDeviceList.size() == 0) {

            mHow2AddLayout.setVisibility(View.VISIBLE);
            mHow2UseLayout.setVisibility(View.VISIBLE);
            mDeviceListLayout.setVisibility(View.GONE);

            mActionbar.updateTitle("设备使用说明书");
            return;
        }

        mDeviceListLayout.setVisibility(View.VISIBLE);
        mHow2AddLayout.setVisibility(View.GONE);
        mHow2UseLayout.setVisibility(View.GONE);

        mActionbar.updateTitle("我的设备");

        int halfScreenWidth = this.getWindowManager().getDefaultDisplay()
                .getWidth() / 2;
        int marginWidth = 10;
        LinearLayout oneLineLayout = new LinearLayout(mContext);

        LinearLayout.LayoutParams oneLineParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mDeviceListLayout.addView(oneLineLayout, oneLineParam);

        for (int i = 0; i < mDeviceList.size(); i++) {
            DeviceModel deviceModel = mDeviceList.get(i);

            LinearLayout mExistDeviceLayout = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.device_list_item_exist_layout, null, false);

            LinearLayout.LayoutParams deviceExistParam = new LinearLayout.LayoutParams(
                    halfScreenWidth - marginWidth * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            deviceExistParam.setMargins(marginWidth, marginWidth, marginWidth,
                        marginWidth);

            RelativeLayout deviceInfoLayout = (RelativeLayout) mExistDeviceLayout
                        .findViewById(R.id.device_list_exist_layout);
            // Makes the info area as tall as the card is wide, so it is square.
            deviceInfoLayout.getLayoutParams().height = halfScreenWidth- marginWidth * 2;

            oneLineLayout.addView(mExistDeviceLayout, deviceExistParam);

            loadExistDeviceData(mExistDeviceLayout, deviceModel);

            if (i % 2 == 1) {
                oneLineLayout = new LinearLayout(mContext);
                mDeviceListLayout.addView(oneLineLayout, oneLineParam);
            }

            // Appended in the same order as mDeviceList, which updateDeviceListViews relies on to
            // pair cards with models.
            mExistDeviceViewList.add(mExistDeviceLayout);
        }

        RelativeLayout mNewDeviceLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.device_list_item_add_layout, null, false);
        mNewDeviceLayout.setOnClickListener(new AddDeviceClick());

        LinearLayout.LayoutParams deviceAddParam = new LinearLayout.LayoutParams(
                halfScreenWidth - marginWidth * 2, halfScreenWidth - marginWidth * 2);
        deviceAddParam.setMargins(marginWidth, marginWidth, marginWidth, 0);

        mNewDeviceBtn = (ImageButton) mNewDeviceLayout
                .findViewById(R.id.device_list_add_btn);
        mNewDeviceBtn.setOnClickListener(new AddDeviceClick());
        mNewDeviceLayout.setOnClickListener(new AddDeviceClick());

        oneLineLayout.addView(mNewDeviceLayout, deviceAddParam);

        // Discovery starts only here, so it runs on each resume that finds saved devices.
        attemptDiscoveryDevices(wifiInfo);
    }

    /**
     * Rewrites each existing card from the model at the same index, without inflating anything. A
     * null model leaves its card unchanged.
     */
    private void updateDeviceListViews() {
        for (int i = 0; i < mExistDeviceViewList.size(); i++) {
            DeviceModel deviceModel = mDeviceList.get(i);
            if (deviceModel == null) {
                continue;
            }
            LinearLayout existLayout = mExistDeviceViewList.get(i);
            loadExistDeviceData(existLayout, deviceModel);
        }
    }

    /**
     * Fills one card from a model and binds its click. The device counts as connected only when
     * Status is non-null and equals STATUS_READY; anything else shows the disconnected text and
     * icon.
     */
    private void loadExistDeviceData(LinearLayout existLayout,
            final DeviceModel deviceModel) {

        TextView nameText = (TextView) existLayout
                .findViewById(R.id.device_list_exist_layout_name);
        TextView statusText = (TextView) existLayout
                .findViewById(R.id.device_list_exist_layout_status);
        ImageButton statusImg = (ImageButton) existLayout
                .findViewById(R.id.device_list_exist_layout_status_img);

        nameText
                .setText(deviceModel.Name == null ? "" : deviceModel.Name);

        boolean isConnected = (deviceModel.Status != null && deviceModel.Status == uSDKDeviceStatusConst.STATUS_READY);
        statusText.setText(isConnected ? getString(R.string.device_list_connected)
                        : getString(R.string.device_list_disconnected));
        if (isConnected)
            statusImg.setImageResource(R.drawable.device_online);
        else
            statusImg.setImageResource(R.drawable.device_offline);

        existLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceList != null
                        && mDeviceList.size() != 0) {
                    // With no network connection a toast is shown and the detail screen is not
                    // opened.
                    if (!NetworkChecker.isConnected(mContext)) {
                        Toast.makeText(mContext,
                                R.string.network_not_available,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext,
                                DeviceDetailActivity.class);
                        // toJson runs at click time, so the detail screen gets the status last
                        // copied in by DeviceFindHandler.
                        intent.putExtra("device_json_string",
                                deviceModel.toJson());
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, "没有发现烤箱设备！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Returns the first model whose MacAddress equals mac exactly, using case-sensitive
     * String.equals. Returns null for an empty list, a null or empty mac, or no match.
     */
    private DeviceModel getDeviceModelByMac(String mac,
            List<DeviceModel> deviceList) {
        DeviceModel resDeviceModel = null;
        if (deviceList == null || deviceList.size() == 0) {
            return resDeviceModel;
        }

        if (mac == null || mac.isEmpty()) {
            return resDeviceModel;
        }

        for (int i = 0; i < deviceList.size(); i++) {
            if (mac.equals(deviceList.get(i).MacAddress)) {
                return deviceList.get(i);
            }
        }
        return resDeviceModel;

    }

    /**
     * Does the SDK work off the main thread and reports back only through handlers. A null
     * wifiInfo stops here with a toast before any thread starts. The parameter shadows the field
     * of the same name.
     */
    public void attemptDiscoveryDevices(final WifiModel wifiInfo) {

        if (wifiInfo == null) {
            Toast.makeText(mContext, "获得烤箱绑定设置失败！", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        Thread t = new Thread(new Runnable() {
            public void run() {
                uSDKErrorConst code;
                code = mUsdkManager.startSDK(mContext);
                // A start failure ends the sequence: the code's value is posted to ErrorHandler,
                // and nothing is configured or subscribed.
                if (code != uSDKErrorConst.RET_USDK_OK) {
                    Message msg = new Message();
                    msg.obj = code.getValue();
                    ErrorHandler.sendMessage(msg);
                } else {
                    // 开启日志
                    mUsdkManager.initLog(uSDKLogLevelConst.USDK_LOG_DEBUG, true);
                    uSDKDeviceConfigInfo info = new uSDKDeviceConfigInfo();
                    info.setApSid(wifiInfo.WIFIName);
                    info.setApPassword(wifiInfo.WIFIPassword);
                    // Uses smart-config mode with the saved SSID and password. Subscriptions are
                    // made only when this returns RET_USDK_OK; otherwise the code goes to
                    // ErrorHandler.
                    code = deviceManager
                            .setDeviceConfigInfo(
                                    uSDKDeviceConfigModeConst.CONFIG_MODE_SMARTCONFIG,
                                    false, info);
                    if (code == uSDKErrorConst.RET_USDK_OK) {

                        // Oven-type list changes go to DeviceFindHandler, per-MAC status messages
                        // to DeviceStatusHandler, and SDK messages to AnalyticsHandler.
                        notifyCenter.subscribeDeviceListChanged(
                                DeviceFindHandler, uSDKDeviceTypeConst.OVEN);

                        // Built from saved models rather than discovered devices, so saved devices
                        // are watched before the first discovery report arrives.
                        List<String> subList = new ArrayList<String>();
                        for (DeviceModel device : mDeviceList) {
                            subList.add(device.MacAddress);
                        }

                        notifyCenter.subscribeDevice(DeviceStatusHandler,
                                subList);
                        notifyCenter.subscribeSDKMessage(AnalyticsHandler);
                    } else {
                        Message msg = new Message();
                        msg.obj = code.getValue();
                        ErrorHandler.sendMessage(msg);
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Handles only message code 113. When the SDKMessage is present and its error number is one of
     * the four listed, the number and message data go to MobEvent as an online-change event. All
     * other numbers and codes are dropped.
     */
    private Handler AnalyticsHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 113:
                    SDKMessage sdkMsg = (SDKMessage) msg.obj;

                    if (sdkMsg != null) {
                        int sdkMsgErrorNum = sdkMsg.getErrorNum();
                        if (sdkMsgErrorNum == 90105101
                                || sdkMsgErrorNum == 90105102
                                || sdkMsgErrorNum == 90105103
                                || sdkMsgErrorNum == 90105107) {
                            MobEvent.onDeviceOnlineChangeEvent(mContext,
                                    sdkMsgErrorNum, sdkMsg.getMessageData());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Codes 102 and 103 fall through to default, so every message delivered here ends with no
     * effect.
     */
    Handler DeviceStatusHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {

                case 102:
                case 103:

                default:
                    break;
            }
        }
    };

    /**
     * Shared by the action-bar add action, the add tile and its button, each of which opens
     * DeviceAddActivity.
     */
    class AddDeviceClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent it = new Intent(mContext, DeviceAddActivity.class);
            DeviceListActivity.this.startActivity(it);
        }
    }
}
