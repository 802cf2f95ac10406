/*
 * Shows a full-screen doorbell alert with the device name, the event and its time, an optional
 * pushed snapshot, and a ring that plays for about 15 seconds. onCreate reads the DorrBellAffiar
 * from the intent, fills the static mDoorBell, and lets initView pick the picture layout or the
 * plain layout. It then starts TimingTask, which sends the start message to MediaPlayerHandler
 * and, after a sleep, the stop message. sensorAlarmSound owns the shared static player and sets
 * the music volume by ringer mode, and mReceiver keeps that volume in step while the ring plays.
 * The wake lock is held between onResume and onPause, and finish stops the ring and the home
 * watcher.
 */
package com.mirobex.mqttsmart.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.DoorBellDevice;
import com.mirobex.mqttsmart.bean.affair.DorrBellAffiar;
import com.mirobex.mqttsmart.mk.cameraplay.PushPlayAcitvity;
import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.push.console.PushConfig;
import com.mirobex.mqttsmart.utils.Utils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.HomeWatcher;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class DoorBellAlarmActivity extends Activity implements View.OnClickListener {

	private TextView cancel, look;
	private ImageView door_Imageview;
	private AnimationDrawable animationDrawable;
	public static Context mContext;
	// 加载旋转动画
	private RotateAnimation refreshingAnimation;
	private static ImageView atdp_loading_iv, atdp_push_iv;

	/**
	 * Static so the static updateHandler can set the texts; initView rebinds them to whichever
	 * layout is shown.
	 */
	private static TextView cameraName, cameraEvent;

	/**
	 * Snapshot URL from the "imgurl" extra; any value other than the empty string, null included,
	 * selects the picture layout.
	 */
	private String imgurl;
	public static MediaPlayer sensorMediaPlayer;
	public static AudioManager mAudioManager;
	/**
	 * Music volume read at each start and restored at each stop.
	 */
	public static int currentVolume;

	private HomeWatcher mHomeWatcher;
	private String did;

	/**
	 * Writes the name, then the event and the time separated by two spaces, into the text views
	 * that are bound at that moment; updateEvent feeds it.
	 */
	public static Handler updateHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			cameraName.setText(bundle.getString("name"));
			cameraEvent.setText(bundle.getString("event") + "  "
					+ bundle.getString("data"));
		}
	};

	/**
	 * A message with what 1 starts the ring and what 2 stops it; it relies on mContext, set in
	 * onCreate.
	 */
	public static Handler MediaPlayerHandler = new Handler() {

		public void handleMessage(Message msg) {
			int tag = msg.what;
			DoorBellAlarmActivity.sensorAlarmSound(mContext, tag);
		}
	};

	/**
	 * 锁屏
	 */
	private PowerManager.WakeLock mWakelock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Dim-screen lock that also turns the screen on when acquired; onResume acquires it and
		// onPause releases it, so it is held only while the alert is in the foreground.
		mWakelock = pm
				.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
		setContentView(R.layout.doorbellview);
		mContext = this;
		mDoorBell = new DoorBellDevice();
		dbUtil = new DatabaseUtil(this);
		Intent intent = getIntent();
		// Read before initView, which uses it to choose the layout.
		imgurl = intent.getStringExtra("imgurl");
		initView();
		// The serialized doorbell event supplies name, password, uid, user, event and date;
		// TimingTask is started only in this branch.
		affiar = (DorrBellAffiar) intent.getSerializableExtra("doorbell");
		if (intent != null) {
			mDoorBell.setName(affiar.getLinkname());
			mDoorBell.setDevPwd(affiar.getPwd());
			mDoorBell.setDid(affiar.getUid());
			mDoorBell.setUser(affiar.getUser());
			mDoorBell.setEvent(affiar.getEvent());
			mDoorBell.setDate(affiar.getDate());
			did = affiar.getUid();
			cameraName.setText(mDoorBell.getName());
			// time() turns a date of "0" into the current time.
			cameraEvent.setText(mDoorBell.getEvent() + " "
					+ time(mDoorBell.getDate()));
			TimingTask task = new TimingTask(this);
			task.execute();
		}

		// Non-empty "alert" and "dz" extras replace the name and event texts set above.
		if (getIntent().getStringExtra("alert") != null
				&& !getIntent().getStringExtra("alert").equals("")) {
			cameraName.setText(getIntent().getStringExtra("alert"));
		}

		if (getIntent().getStringExtra("dz") != null
				&& !getIntent().getStringExtra("dz").equals("")) {
			cameraEvent.setText(getIntent().getStringExtra("dz"));
		}

		// Lets mReceiver follow ringer-mode changes while the ring plays; it is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		registerReceiver(mReceiver, filter);

		// 加载推送图片
		ImageLoader.getInstance().displayImage(imgurl, atdp_push_iv, null,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// On success: stop the spinner, show the snapshot and hide the whole
						// loading area.
						atdp_loading_iv.clearAnimation();
						atdp_push_iv.setVisibility(View.VISIBLE);
						findViewById(R.id.atdp_loading_relative).setVisibility(
								View.GONE);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						// On failure only the spinner is stopped and hidden; the snapshot view
						// keeps the visibility the layout gave it.
						atdp_loading_iv.clearAnimation();
						atdp_loading_iv.setVisibility(View.GONE);
					}
				});

	}

	/**
	 * Binds the controls of both layouts. The name and event views are bound on the plain layout
	 * first and rebound to the picture layout when imgurl is not the empty string. It also starts
	 * the frame animation, the home watcher and the loading spinner.
	 */
	private void initView() {
		door_Imageview = (ImageView) findViewById(R.id.doorbell_moving);
		door_Imageview.setBackgroundResource(R.drawable.doorbell_moving);
		// This cast needs the background to be an AnimationDrawable, which is the doorbell_moving
		// resource set just above.
		animationDrawable = (AnimationDrawable) door_Imageview.getBackground();
		animationDrawable.start();
		cancel = (TextView) findViewById(R.id.doorbell_cancel);
		cancel.setOnClickListener(this);

		look = (TextView) findViewById(R.id.doorbell_look);
		look.setOnClickListener(this);

		cameraName = (TextView) findViewById(R.id.cameradoorname);
		cameraName.setText("");
		cameraEvent = (TextView) findViewById(R.id.cameradoortime);
		cameraEvent.setText("");

		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				finish();
			}

			@Override
			public void onHomeLongPressed() {
			}
		});
		mHomeWatcher.startWatch();

		this.findViewById(R.id.db1_door_cancel).setOnClickListener(this);
		this.findViewById(R.id.db1_door_sub).setOnClickListener(this);

		// A null imgurl also enters this branch, because the empty literal is the one being
		// compared.
		if (!"".equals(imgurl)) {
			// 图片界面
			cameraName = (TextView) findViewById(R.id.db1_door_name);
			cameraEvent = (TextView) findViewById(R.id.db1_door_alter);
			findViewById(R.id.pic_door_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.c95_layout).setVisibility(View.GONE);
		}

		atdp_loading_iv = (ImageView) findViewById(R.id.atdp_loading_iv);
		atdp_push_iv = (ImageView) findViewById(R.id.atdp_push_iv);

		// 加载动画
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				mContext, R.anim.rotating);
		// 设置旋转时间
		refreshingAnimation.setDuration(5000);
		// With the 5000 ms duration and a linear interpolator, the spinner turns at a steady rate.
		LinearInterpolator lin = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lin);
		atdp_loading_iv.startAnimation(refreshingAnimation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWakelock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWakelock.release();
	}

	/**
	 * A date of "0" is replaced by the current time; any other value is shown unchanged.
	 */
	private static String time(String tag) {
		String tag_last = "0";
		if (tag.equals(tag_last)) {
			tag = getTime();
		}
		return tag;
	}

	/**
	 * Formats the current time as yyyy-MM-dd HH:mm:ss in the default locale and time zone.
	 */
	private static String getTime() {
		Date today = new Date();
		@SuppressWarnings("deprecation")
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = f.format(today);
		return time;
	}

	/**
	 * Refreshes the shown name, event and time for a new event; code, name and event must be
	 * non-null, otherwise the call is ignored. mDoorBell is created if the activity has not set it
	 * yet, and the ring is left as it is.
	 */
	public static void updateEvent(String code, String type1, String type2,
			String name, String event, String time) {
		if (code == null || name == null || event == null)
			return;
		if (mDoorBell == null)
			mDoorBell = new DoorBellDevice();
		mDoorBell.setName(name);

		mDoorBell.setDid(code);
		mDoorBell.setEvent(event);

		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putString("event", event);
		b.putString("data", time);
		msg.setData(b);
		updateHandler.sendMessage(msg);

	}

	/**
	 * tag 1 always replaces any existing player with a new one, so a repeated start restarts the
	 * ring instead of being ignored.
	 */
	public static void sensorAlarmSound(Context context, int tag) {
		if (tag == 1) {
			if (sensorMediaPlayer != null) {
				sensorMediaPlayer.release();
				sensorMediaPlayer = null;
			}
			DoorBellAlarmActivity.mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// Saved before the ringer-mode switch changes the volume, so tag 2 can restore it.
			currentVolume = DoorBellAlarmActivity.mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			int ringerMode = mAudioManager.getRingerMode();
			// Silent and vibrate mute the music stream, and normal raises it to maximum; any other
			// mode leaves the volume as it was.
			switch (ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						mAudioManager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				break;
			}

			sensorMediaPlayer = MediaPlayer.create(context, R.raw.doorbell);
			sensorMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							sensorMediaPlayer.reset();
							sensorMediaPlayer = MediaPlayer.create(context,
									R.raw.doorbell);
							sensorMediaPlayer.setLooping(true);
							sensorMediaPlayer.start();
						}
					});
			sensorMediaPlayer.setLooping(true);
			sensorMediaPlayer.start();
		}

		try {
			// The stop restores the saved volume, frees the player and clears the static field. A
			// stop with no player has no effect, so TimingTask's late stop after a manual dismiss
			// changes nothing.
			if (tag == 2 && sensorMediaPlayer != null) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

				sensorMediaPlayer.stop();
				sensorMediaPlayer.prepareAsync();
				sensorMediaPlayer.release();
				sensorMediaPlayer = null;

			}
		} catch (Exception ex) {

		}
	}

	private DorrBellAffiar affiar;
	private static DatabaseUtil dbUtil;
	private static DoorBellDevice mDoorBell;

	/**
	 * The ring stops through the handler; the ringer receiver stays registered until onDestroy.
	 */
	@Override
	public void finish() {

		super.finish();
		MediaPlayerHandler.sendEmptyMessage(2);
		mHomeWatcher.stopWatch();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.db1_door_cancel:
			finish();
			break;
		// db1_door_sub on the picture layout and doorbell_look on the plain layout both open the
		// event.
		case R.id.db1_door_sub:
		case R.id.doorbell_look:
			int pushType = getIntent().getIntExtra("pushType", 0);
			int pushStatus = getIntent().getIntExtra("pushStatus", 0);
			String customContent = getIntent()
					.getStringExtra("customContent");
			// For the three listed push types, a start status with custom content passes those
			// values to Utils.startApp in a new task and closes the alert, skipping the player
			// below.
			if (pushType == PushConfig.MITUI_TYPE || pushType == PushConfig.HUAWEITUI_TYPE || pushType == PushConfig.GOOGLETUI_TYPE) {
				if (pushStatus == PushConfig.PUSH_START && customContent != null) {
					// 有跳转值
					Intent intent = new Intent();
					intent.putExtra("pushType", pushType);
					intent.putExtra("pushStatus", pushStatus);
					intent.putExtra("customContent", customContent);
					
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Utils.startApp(DoorBellAlarmActivity.this, intent);
					finish();
					return;
				}
			}
			// Otherwise the event opens in PushPlayAcitvity after any earlier instance is cleared.
			// It gets a PushBean built from the event date, the "tfcard" extra, the doorbell
			// content text and the device uid.
			PushPlayAcitvity.clearOldActivity();
			Intent intent = new Intent(this, PushPlayAcitvity.class);
			intent.putExtra("pushBean",
					new PushBean(affiar.getDate(), getIntent().getStringExtra("tfcard"),
							getResources().getString(
									R.string.push_doorbell_content), affiar
									.getUid()));
			intent.putExtra("doorbell", "doorbell");

			startActivity(intent);
			finish();
			break;
		case R.id.doorbell_cancel:
			finish();
			break;
		}
	}

	/**
	 * Limits how long the ring plays: onPreExecute starts it on the UI thread, and doInBackground
	 * sleeps on a worker thread before it sends the stop message.
	 */
	class TimingTask extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		public TimingTask(Context context) {
			this.context = context;
		}

		// 方法1：onPreExecute（）
		// 作用：执行 线程任务前的操作
		@Override
		protected void onPreExecute() {
			MediaPlayerHandler.sendEmptyMessage(1);
		}

		// 方法2：doInBackground（）
		// 作用：接收输入参数、执行任务中的耗时操作、返回 线程任务执行的结果
		@Override
		protected Integer doInBackground(Void... values) {
			try {
				// 15 * 1000 ms is 15 s; an interrupt ends the wait early, and the stop is still
				// sent.
				Thread.sleep(15 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MediaPlayerHandler.sendEmptyMessage(2);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}
	
	/**
	 * Applies sensorAlarmSound's volume rule again when the ringer mode changes, but only while a
	 * player exists, so a change after the ring has stopped leaves the restored volume alone.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {  
		  
        @Override  
        public void onReceive(Context context, android.content.Intent intent) {  
          if (intent.getAction().equals(  
                AudioManager.RINGER_MODE_CHANGED_ACTION )) {  
               // This local AudioManager sets the volume, while the maximum below is still read
               // through the static field.
               AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
              switch (mAudioManager.getRingerMode()) {  
                case AudioManager.RINGER_MODE_SILENT: //零模式
                	if(sensorMediaPlayer!=null){
                		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
                				0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);  
                	}
                  break;  
                case AudioManager.RINGER_MODE_VIBRATE: //振动模式
                	if(sensorMediaPlayer!=null){
                		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
                				0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);  
      	       		}
                  break;  
                case AudioManager.RINGER_MODE_NORMAL: //响铃模式
                	if(sensorMediaPlayer!=null){
                		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
                				DoorBellAlarmActivity.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);  
      	       		}
                  break;  
        }}}  
          
 };  

}
