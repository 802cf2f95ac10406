/*
 * Acts as the CloudView for CloudPresenter. initData stores the camera id and user id in static
 * fields and asks for the subscription status, and the presenter answers through the view methods
 * here. showPlayType either offers the purchase or, after a showArea check, loads the clip map.
 * showMenu lists the days and loads one; showTimeBar lists that day's segments. A tap on the bar
 * or on a row stops playback and asks the presenter to find and play the clip at that time.
 * Decoded frames reach playVideo and are drawn as grey images.
 */
package com.mirobex.mqttsmart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.CloudDate;
import com.mirobex.mqttsmart.bean.results.CloudStatus;
import com.mirobex.mqttsmart.bean.results.JsPayParams;
import com.mirobex.mqttsmart.bean.results.OfflineBean;
import com.mirobex.mqttsmart.bean.results.RenderBean;
import com.mirobex.mqttsmart.bean.results.RsAreaShow;
import com.mirobex.mqttsmart.bean.results.RsD004Info;
import com.mirobex.mqttsmart.bean.results.RsTimeBarData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mvp.base.BaseMvpActivity;
import com.mirobex.mqttsmart.mvp.helper.CTimeHelper;
import com.mirobex.mqttsmart.mvp.helper.CsMapHelper;
import com.mirobex.mqttsmart.mvp.model.CloudModel;
import com.mirobex.mqttsmart.mvp.model.CloudPayModel;
import com.mirobex.mqttsmart.mvp.presenter.CloudPresenter;
import com.mirobex.mqttsmart.mvp.view.CloudView;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.RecordAlarmTimeSegment;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeFragment;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.TimeViewHelper;

import java.util.List;

/**
 * Cloud recordings of one camera (extra "uid"): subscription state, the days of the cycle, the day's clips as a
 * time bar, and playback of a tapped clip. An unpaid camera is offered the purchase.
 */
public class CloudStorageActivity extends BaseMvpActivity<CloudPresenter, CloudView> implements CloudView {
    /**
     * The only action the receiver registered in initData listens for.
     */
    public static final String STATUSRECIVER_ACTION = "com.mirobex.mqttsmart.cloud.status";
    public static final String VIDEORECIVER_ACTION = "com.mirobex.mqttsmart.cloud.video";
    /**
     * Static, so it is shared by every instance of this screen. initData overwrites it each time
     * the screen opens.
     */
    public static String uid;
    public static String userid;
    /**
     * Defaults to true until a status arrives. It is passed to every map and day load.
     */
    public static boolean is7DayCycle = true;
    /**
     * Cleared when a clip finishes.
     */
    public static boolean isVideoPlay;
    public static boolean isVideoSeekPause;
    /** Price in cents of the plan offered to an unpaid camera. */
    private static final int PLAN_PRICE = 1500;

    private TextView tvStatus;
    private TextView tvTime;
    private Button btnBuy;
    private LinearLayout llDays;
    private LinearLayout llSegments;
    private ImageView ivVideo;
    private TimeFragment timeFragment;

    @Override
    public CloudPresenter bindPresenter() {
        return new CloudPresenter(CloudModel.getmCloudModel());
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_cloud_storage);
        tvStatus = findViewById(R.id.tv_cloud_status);
        tvTime = findViewById(R.id.tv_cloud_time);
        btnBuy = findViewById(R.id.btn_cloud_buy);
        llDays = findViewById(R.id.ll_cloud_days);
        llSegments = findViewById(R.id.ll_cloud_segments);
        ivVideo = findViewById(R.id.iv_cloud_video);
        // The time bar fragment is attached before initData runs, so its tap hook exists before
        // any day is shown.
        timeFragment = TimeViewHelper.getInstances().initFragment(getSupportFragmentManager(), R.id.fl_cloud_timebar);
        timeFragment.setOnTimeClick(time -> {
            // The current clip is stopped before the presenter looks up the tapped time.
            presenter.stopPlay();
            presenter.checkTime(this, uid, time);
        });
    }

    @Override
    public void initData() {
        // Set before getStatus, which reads it, and reused by every later call on this screen.
        uid = getIntent().getStringExtra("uid");
        // An empty string when no user id is stored.
        userid = MySharedPreferenceUtil.getString(this, "userid", "");
        presenter.getStatus(uid);
        // Registered only after the first query is sent; it is unregistered in onDestroy.
        registerReceiver(statusReceiver, new IntentFilter(STATUSRECIVER_ACTION));
    }

    /** A finished purchase: the status is asked again. */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the static uid, so it queries the camera this screen was last opened for.
            presenter.getStatus(uid);
        }
    };

    @Override
    public void setListenner() {
        findViewById(R.id.iv_cloud_back).setOnClickListener(v -> onKeyBack());
        btnBuy.setOnClickListener(v -> payCloudService());
    }

    @Override
    public void onKeyBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Playback stops before the stream is released, and the receiver is removed before the
        // base class is destroyed.
        presenter.stopPlay();
        presenter.releaseRtmp();
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showPlayType(CloudStatus status) {
        // Type "404" is handled as not subscribed: the purchase offer is shown and no map is
        // loaded.
        if ("404".equals(status.getType())) {
            selectCloudServiceType();
            return;
        }
        // For example, type "7day" gives a 7-day cycle, while "30day" or a null type gives false.
        is7DayCycle = status.getType() != null && status.getType().startsWith("7");
        // The expiration time from the status is placed into the cloud_expire_time string.
        tvStatus.setText(getString(R.string.cloud_expire_time, status.getExpirationTime()));
        btnBuy.setVisibility(View.GONE);
        // The map loads only after showArea succeeds. On failure the network toast shows and the
        // day list stays empty.
        CloudPresenter.showArea(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, uid, new RxCallBack<RsAreaShow>() {
            @Override
            public void onSuccess(RsAreaShow rsAreaShow) {
                presenter.getloadMapData(CloudStorageActivity.this, uid, is7DayCycle);
            }

            @Override
            public void onFailed(int code, String info) {
                getVideoMapFailed();
            }
        });
    }

    @Override
    public void selectCloudServiceType() {
        tvStatus.setText(R.string.cloud_not_subscribed);
        btnBuy.setVisibility(View.VISIBLE);
    }

    /** The 7-day plan: an order from the cloud, then the purchase screen. */
    @Override
    public void payCloudService() {
        final String title = getString(R.string.cloudstorage_open);
        // The price goes to the order as the string "1500", while the purchase screen gets the
        // same PLAN_PRICE as an int. Both use plan "7".
        new CloudPayModel().getD004Order("7", String.valueOf(PLAN_PRICE), "1", uid, userid, "1", getPackageName(), new RxCallBack<String>() {
            @Override
            public void onSuccess(String order) {
                // The returned order string travels inside JsPayParams, together with the title
                // and price used for the order.
                runOnUiThread(() -> startActivity(new Intent(CloudStorageActivity.this, CloudStoragePayActivity.class)
                        .putExtra("info", new JsPayParams(title, PLAN_PRICE, order, "cloud_7day", "7", "true"))));
            }

            @Override
            public void onFailed(int code, String info) {
                ToastUtils.showToast(CloudStorageActivity.this, R.string.net_connetcion_falie);
            }
        });
    }

    /** The days of the cycle; the newest day with clips is loaded. */
    @Override
    public void showMenu(boolean isAlarm) {
        hideProgressDialog();
        // The dates come from the helper built for this camera id.
        List<CloudDate> dates = new CsMapHelper(this, uid).getCloudDateList();
        llDays.removeAllViews();
        // After the loop, last holds the final date in list order that has data.
        String last = null;
        for (final CloudDate d : dates) {
            TextView tv = new TextView(this);
            tv.setText(d.getDate());
            // A day without data is disabled, so its click listener does not fire.
            tv.setEnabled(d.isHasData());
            // The date text is turned into the key used to load that day's map.
            tv.setOnClickListener(v -> presenter.loadMapFromDate(this, uid, CTimeHelper.getSqliteId(d.getDate()), is7DayCycle));
            llDays.addView(tv);
            if (d.isHasData()) last = d.getDate();
        }
        // When no day has data, the no-video message replaces the time text and nothing is loaded.
        if (last == null) showNoVideoView();
        else presenter.loadMapFromDate(this, uid, CTimeHelper.getSqliteId(last), is7DayCycle);
    }

    /** The day's clips on the time bar and one row each; a tap plays the clip. */
    @Override
    public void showTimeBar(long thumpTime) {
        timeFragment.showDay(thumpTime);
        llSegments.removeAllViews();
        // The segments come from the shared RsTimeBarData instance, not from an argument.
        List<RecordAlarmTimeSegment> list = RsTimeBarData.getIns().getRecordList();
        for (final RecordAlarmTimeSegment s : list) {
            TextView tv = new TextView(this);
            // substring(11) drops the first 11 characters of the end time, so a row shows the full
            // start followed by a shortened end.
            tv.setText(CTimeHelper.long2string(s.getStartTimeInMillisecond()) + " - " + CTimeHelper.long2string(s.getEndTimeInMillisecond()).substring(11));
            tv.setOnClickListener(v -> {
                presenter.stopPlay();
                presenter.checkTime(this, uid, s.getStartTimeInMillisecond());
            });
            llSegments.addView(tv);
        }
    }

    @Override
    public void showSelectVideo(VideoDbBean bean, int day, long number) {
        hideProgressDialog();
        presenter.playVideo(this, bean, false, number, false);
    }

    /** Frames come as YUV 4:2:0; the luma plane is drawn. */
    @Override
    public void playVideo(final RenderBean renderBean) {
        final int w = renderBean.getWidth(), h = renderBean.getHeight();
        // A frame with zero or negative size is dropped before any array is allocated.
        if (w <= 0 || h <= 0) return;
        byte[] y = renderBean.getFrameData();
        // One int per pixel is allocated for each frame; a 640x480 frame takes 307200 ints, about
        // 1.2 MB.
        int[] px = new int[w * h];
        // The loop stops at the shorter of the pixel count and the data length. Pixels past the
        // data stay 0, which is fully transparent.
        for (int i = 0; i < px.length && i < y.length; i++) {
            int l = y[i] & 0xff;
            // Each luma byte l becomes opaque grey; for example, l = 0x80 gives 0xFF808080.
            px[i] = 0xff000000 | l << 16 | l << 8 | l;
        }
        // The bitmap is built on the calling thread, and only setting it on the view is posted to
        // the UI thread.
        final Bitmap bmp = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        runOnUiThread(() -> {
            ivVideo.setImageBitmap(bmp);
            tvTime.setText(CTimeHelper.long2string(renderBean.getRefreshTime()));
        });
    }

    @Override
    public void playVideoRTMP(RenderBean renderBean) {
        // RTMP frames are drawn through the same path as other frames.
        playVideo(renderBean);
    }

    @Override
    public void onVideoFinish(VideoDbBean bean) {
        // Lets other code see that no clip is playing once one ends.
        isVideoPlay = false;
    }

    @Override
    public void showNoVideoView() {
        tvTime.setText(R.string.cloud_novideo_try);
    }

    @Override
    public void getVideoMapFailed() {
        ToastUtils.showToast(this, getString(R.string.net_connetcion_falie));
    }

    @Override
    public void showProgressDialog(int i) {
        // Progress replaces the time text as a percentage, for example "42%". It is posted to the
        // UI thread because it may be called from another thread.
        runOnUiThread(() -> tvTime.setText(i + "%"));
    }

    @Override
    public void hideProgressDialog() {
    }

    @Override
    public void loadVideoError(long rawPlayID) {
        ToastUtils.showToast(this, getString(R.string.cloud_novideo_try));
    }

    @Override
    public void getMoreMap(long time, long start_time) {
        // Reloads the whole map for this camera rather than only the range in the arguments.
        presenter.getloadMapData(this, uid, is7DayCycle);
    }

    @Override
    public void getFreeCloudService(boolean IsDevice) {
    }

    @Override
    public void loginOtherPalce(OfflineBean bean) {
    }

    @Override
    public void getD004Info(RsD004Info rsD004Info, boolean isAlarm) {
    }

    @Override
    public void notRecordArea() {
    }

    @Override
    public void onTimeRefresh(long alreadyPlayTime) {
    }

    @Override
    public void onVideoError() {
    }
}
