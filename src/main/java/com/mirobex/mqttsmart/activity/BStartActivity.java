/*
 * Splash screen that starts the native layer and the bridge service, fixes the app locale, then
 * either shows a cached advertisement image or routes straight on to login or home. onCreate runs
 * startin and then setStartImge; setStartImge may first request storage and phone permissions, and
 * otherwise decides whether the advert is shown. While the advert is up, an AdvertTask on a Timer
 * ticks every second, updating the skip label and finally calling skip. skip posts message 1 or 2
 * to mHandler, which starts the login or home screen with any push extras and finishes this
 * activity; clicking the advert opens a web page whose return also calls skip.
 */
package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.content.ContentCommon;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.data.InitP2PServer;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mk.devicesetting.WebActivity;
import com.mirobex.mqttsmart.permissions.PublicPermissionActivity;
import com.mirobex.mqttsmart.permissions.utils.PermissionTool;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import vstc2.nativecaller.NativeCaller;

public class BStartActivity extends PublicPermissionActivity implements View.OnClickListener {
	private static final String TAG = "BStartActivity";
    /**
     * Public static flags: startApp is set in onCreate and haveAdvert when the advert branch is
     * taken; neither is read inside this class.
     */
    public static boolean startApp = false, haveAdvert = false;
	private String name;
	private String pwd;

	private TextView advertTimerText;

	private Timer advertTimer;
	private TimerTask advertTimerTask;
	// 闪屏广告，显示时间
	private int advertisement_time_sum = 1000 * 5;
	/**
	 * Tick interval of the advert timer in milliseconds; also the amount added to countTime on
	 * each tick.
	 */
	private final int ADVERTISEMENT_TIME_PERIOD = 1000 * 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages sent by skip from the timer thread still start activities and finish on the UI
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			Intent intent = null;
			switch (msg.what) {
			// Message 1 opens the login screen for users whose saved login type is not the account
			// type.
			case 1:
                // Both branches open the same login activity.
                if ("MQTT".equalsIgnoreCase("vstc")) {
                    intent = new Intent(BStartActivity.this, BLoginByVstarcamActivity.class);
                } else {
                    intent = new Intent(BStartActivity.this, BLoginByVstarcamActivity.class);
                }
				if (getIntent().getBooleanExtra("openMsg", false)) {
					intent.putExtra("openMsg", true);
				}
				int pushType = getIntent().getIntExtra("pushType", 0);
				int pushStatus = getIntent().getIntExtra("pushStatus", 0);
				String customContent = getIntent().getStringExtra("customContent");
				// Push extras are forwarded only for type 1, 2 or 3 with status 2 and non-null
				// content, e.g. type 2 with status 2 passes, while type 2 with status 1 is
				// dropped.
				if((pushType == 1 || pushType == 2 ||
						pushType == 3) && pushStatus == 2 && customContent != null){
					intent.putExtra("pushType", pushType);
					intent.putExtra("pushStatus", pushStatus);
					intent.putExtra("customContent", customContent);
				}
				intent.putExtra("isLogin", "2");
				startActivity(intent);
				// Finishing removes the splash from the back stack so Back does not return to it.
				finish();
				break;
			// Message 2 auto-logs in with the credentials skip stored in name and pwd just before
			// posting.
			case 2:
				startLoginByVstarcam(name, pwd);
				break;
			default:
				break;
			}

		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The case-insensitive comparison with "mqtt" is true, so on API 21 and above the status
        // bar is made transparent.
        if("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
            if(Build.VERSION.SDK_INT>=21){
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
        }
        setContentView(R.layout.activity_start);
		// startin runs before InitP2PServer and the service start; setStartImge comes last because
		// it may leave this screen.
		startApp = true;
		this.startin();
		InitP2PServer.startin(0);
		startService(new Intent(this, BridgeService.class));
		setStartImge();
	}

	/**
	 * Picks the route from the saved login type; for the account type it copies the stored
	 * username and password into fields that message 2 reads. Posting through mHandler lets this
	 * run from the timer thread.
	 */
	private void skip(){
		if (LoginData.getLoginType(this).equals("vstarcam")) {
			this.name = LoginData.getUserInfoPwdShare(BStartActivity.this, "username");
			this.pwd = LoginData.getUserInfoPwdShare(BStartActivity.this, "userpwd");
			Message msg2 = mHandler.obtainMessage();
			msg2.what = 2;
			msg2.sendToTarget();
		} else {
			Message msg1 = mHandler.obtainMessage();
			msg1.what = 1;
			msg1.sendToTarget();
		}
		// When a lock password is saved, start_home is set to true for later screens.
		if (MySharedPreferenceUtil.getString(BStartActivity.this,"lock_pwd",null) != null){
			MySharedPreferenceUtil.putBoolean(BStartActivity.this,"start_home",true);
		}
	}


	/**
	 * 设置启动页面
	 */
	private void setStartImge() {

        // If requestStoragePhone returns true, this method returns before any routing, leaving
        // reqSuccess, reqFail and onActivityResult as the paths that reach skip or finish.
        if("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
            if (PermissionTool.reqCheckPermission() &&
                    PermissionTool.reqCheckTarget(BStartActivity.this)) {
                if(requestStoragePhone(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.READ_PHONE_STATE"})){
                    return;
                }
            }
        }
		// Any exception in advert setup, such as an unparsable time window, falls back to skip so
		// the user is never left on the splash.
		try{
			boolean deviceLogin = LoginData.getLoginType(BStartActivity.this).equals("vstarcam");
			/**
			 * 闪屏广告显示时间
			 */
			String advertisemen_sdisplay_time = MySharedPreferenceUtil.getMqttPushInformation(BStartActivity.this,"mqtt_push_start_img_display_time");
			boolean advertisemen_display = true;

			// The stored window is split on "~": the trimmed text before it is the start and the
			// text after it the end, both as "yyyy-MM-dd HH:mm:ss". The advert shows only when now
			// is strictly between them; a null or empty window leaves display on, and a missing
			// "~" makes substring throw into the catch below.
			if (advertisemen_sdisplay_time != null && !advertisemen_sdisplay_time.equals("")) {
				String time_start = advertisemen_sdisplay_time.substring(0, advertisemen_sdisplay_time.indexOf("~")).trim();
				String time_end = advertisemen_sdisplay_time.substring(advertisemen_sdisplay_time.indexOf("~") + 1).trim();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dTimeStart = sdf.parse(time_start);
                Date dTimeEnd = sdf.parse(time_end);
                Date dNow = new Date(System.currentTimeMillis());
				if (dNow.after(dTimeStart) && dNow.before(dTimeEnd)) {
					advertisemen_display = true;
				} else {
					advertisemen_display = false;
				}
			}
            /**
             * 闪屏广告跳转链接
             */
            String advertisemen_refer = MySharedPreferenceUtil.getMqttPushInformation(BStartActivity.this,"mqtt_push_start_link");

			// Location of the cached advert image on external storage.
			String path = Environment.getExternalStorageDirectory().getPath() + "/eye4/push/advertisement.jpg";
			ImageView imageView = (ImageView) findViewById(R.id.advertisement_img);

			File f = new File(path);
			// The advert needs all three: the cached file exists, the time window allows it, and
			// the login type is the account type.
			if (f.exists() && advertisemen_display && deviceLogin) {
				haveAdvert = true;
                // 从本地读取展示
                Bitmap bm = BitmapFactory.decodeFile(path);
                imageView.setBackground(new BitmapDrawable(bm));
                imageView.setVisibility(View.VISIBLE);
                // An http link shows a skip label starting at "4" and makes both the image and the
                // label clickable; with no link the advert time drops from 5000 to 2000 ms.
                if(advertisemen_refer != null && advertisemen_refer.startsWith("http")){
                    // 跳转广告
                    String advert_timer_dispalay_str = String.format(getResources().getString(R.string.start_advert_skip_time),"4");
                    advertTimerText = (TextView) findViewById(R.id.advert_time);
                    advertTimerText.setText(advert_timer_dispalay_str);
                    advertTimerText.setVisibility(View.VISIBLE);
                    advertTimerText.setOnClickListener(BStartActivity.this);
                    imageView.setOnClickListener(BStartActivity.this);
                }else{
                    advertisement_time_sum = 1000 * 2;
                }
                // Final copy for use inside the listener; once loading completes, an empty window
                // string deletes the cached file.
                final String finalAdvertisemen_sdisplay_time = advertisemen_sdisplay_time;
                ImageLoader.getInstance().displayImage("file://" + path, imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (finalAdvertisemen_sdisplay_time.equals("")) {
                            f.delete();
                        }
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                // First tick after one second, then once a second until AdvertTask or a click
                // cancels it.
                advertTimer = new Timer();
				advertTimerTask = new AdvertTask();
				advertTimer.schedule(advertTimerTask, ADVERTISEMENT_TIME_PERIOD, ADVERTISEMENT_TIME_PERIOD);
			}else{
				skip();
			}

		}catch (Exception e){
			e.printStackTrace();
			skip();
		}

	}

	/**
	 * Initialises the native layer, then sets English when isRueeLanguage and the firstUID flag
	 * are both true, and the device default locale otherwise.
	 */
	private void startin() {
		NativeCaller.PPPPInitialOther(ContentCommon.initString);
		if (LanguageUtil.isRueeLanguage() &&  MySharedPreferenceUtil.getBoolean(this, Custom.firstUID, false)) {
			Configuration config = BStartActivity.this.getResources().getConfiguration();
			DisplayMetrics dm = BStartActivity.this.getResources().getDisplayMetrics();
			config.locale = Locale.ENGLISH;
			BStartActivity.this.getResources().updateConfiguration(config, dm);
		} else {
			Configuration config = BStartActivity.this.getResources().getConfiguration();
			DisplayMetrics dm = BStartActivity.this.getResources().getDisplayMetrics();
			config.locale = Locale.getDefault();
			BStartActivity.this.getResources().updateConfiguration(config, dm);
		}
	}

	/**
	 * Opens the home screen with auto-login extras (not a third-party login, auto flag 1, account
	 * name and password) plus the same filtered push extras as message 1.
	 */
	private void startLoginByVstarcam(String name, String pwd) {
		Intent intent = new Intent(BStartActivity.this, IHomeMainActivity.class);
		if (getIntent().getBooleanExtra("openMsg", false)) {
			intent.putExtra("openMsg", true);
		}
		int pushType = getIntent().getIntExtra("pushType", 0);
		int pushStatus = getIntent().getIntExtra("pushStatus", 0);
		String customContent = getIntent().getStringExtra("customContent");
		if((pushType == 1 || pushType == 2 ||
				pushType == 3) && pushStatus == 2 && customContent != null){
			intent.putExtra("pushType", pushType);
			intent.putExtra("pushStatus", pushStatus);
			intent.putExtra("customContent", customContent);
		}
		intent.putExtra("isThirdLogin", 0);
		intent.putExtra("login_isauto",1);
		intent.putExtra("accname", name);
		intent.putExtra("accpwd", pwd);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * Code 1002 is the return from the advert web page and resumes routing; code 4578 re-checks
	 * the permissions, where a check result of 1 finishes and any other result continues through
	 * custom.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//权限部分 页面跳转
		if (requestCode == 1002) {
			skip();
		}
        if (requestCode == 4578 &&
                ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) &&
                PermissionTool.reqCheckPermission() &&
                PermissionTool.reqCheckTarget(BStartActivity.this)) {
            // 存储空间
            if(checkPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.READ_PHONE_STATE"}) == 1){
                finish();
            }else{
                custom();
            }
        }
	}

	private void custom(){
		skip();
	}

	@Override
	public void reqSuccess() {
		custom();
	}

	@Override
	public void reqFail() {
		finish();
	}

	/**
	 * Back cancels the timer and drops queued messages so a pending routing message cannot open
	 * another screen after this one finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (advertTimer != null) {
				advertTimer.cancel();
			}
			mHandler.removeCallbacksAndMessages(null);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts at 1000, so the first tick already reads 2000. With a 5000 ms total the label goes 3,
	 * 2, 1 and the fourth tick reaches 5000 and calls skip; with 2000 ms the first tick routes at
	 * once.
	 */
	private int countTime = 1000 * 1;

	/**
	 * Clicking the image opens the stored link in WebActivity and stops the countdown, while
	 * clicking the label stops it and routes on. Both listeners are set only when an http link
	 * exists, so the timer and label are set up by then.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.advertisement_img) {
			String mqtt_push_start_link = MySharedPreferenceUtil.getMqttPushInformation(BStartActivity.this,"mqtt_push_start_link");
			if(mqtt_push_start_link.equals("")){
				return;
			}
			// 广告跳转
			advertTimer.cancel();
			advertTimerTask.cancel();
			advertTimerText.setVisibility(View.GONE);
			Intent intentWeb = new Intent(this,WebActivity.class);
			intentWeb.putExtra("web_link_string", mqtt_push_start_link);
			startActivityForResult(intentWeb, 1002);
		}else if(v.getId() == R.id.advert_time){
			// 跳过
			advertTimer.cancel();
			advertTimerTask.cancel();
			advertTimerText.setVisibility(View.GONE);
			skip();
		}
	}

	class AdvertTask extends TimerTask {

		@Override
		public void run() {
			countTime += ADVERTISEMENT_TIME_PERIOD;
			if(countTime >= advertisement_time_sum){
				skip();
				advertTimerTask.cancel();
				advertTimer.cancel();
			}else{
				// Runs on the timer thread, so the remaining whole seconds are formatted here and
				// only the text update is posted to the UI thread.
				final int count = (advertisement_time_sum - countTime)/1000;
				final String advert_timer_dispalay_str = String.format(getResources().getString(R.string.start_advert_skip_time),"" + count);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						advertTimerText.setText(advert_timer_dispalay_str);
					}
				});
			}
		}
	}
}
