/*
 * Shows a full-screen alarm for a baby-cry event and loops a cry sound at maximum music volume
 * until the user dismisses the alarm or opens the camera. onCreate copies the intent's device
 * extras into the static mAlarmDevice and did, then asks MediaPlayerHandler to start the sound.
 * While the screen is open, updateEvent can replace the device and restart the sound. Every start
 * and stop goes through MediaPlayerHandler into sensorAlarmSound, which shares the static player,
 * audio manager and saved volume. Choosing "look" reloads the device from the camera database and
 * opens either the camera player or the app's splash screen. Each dismiss path calls finish, which
 * stops the sound and clears the external stop callbacks.
 */
package com.mirobex.mqttsmart.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.AlarmDevice;
import com.mirobex.mqttsmart.mk.cameraplay.CameraPlayActivity;
import com.mirobex.mqttsmart.push.data.MessageReceiver;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.AlarmStartSharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.HomeWatcher;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is also registered with MessageReceiver and BridgeService, so either one can close
 * the alarm through stopAlarm or stopP2pAlarm.
 */
public class BabyAlarmActivity extends Activity implements View.OnClickListener, MessageReceiver.StopLockAlarmInterface, BridgeService.StopP2pLockAlarmInterface{

	private TextView cancel,look;
	private ImageView alarm_Imageview;
	/**
	 * Static so that MediaPlayerHandler, which has no activity instance, can pass a Context to
	 * sensorAlarmSound; it is set in onCreate.
	 */
	public static Context mContext;

	public static AlarmDevice mAlarmDevice;
	
	public static MediaPlayer sensorMediaPlayer;
	public static AudioManager mAudioManager;
	/**
	 * Music-stream volume read just before the stream is raised to maximum; it is put back when
	 * the sound stops.
	 */
	public static int currentVolume;
	private HomeWatcher mHomeWatcher;
	public static Handler updateHandler = new Handler(){
	    	
			public void handleMessage(Message msg)
			{
				Bundle bundle=msg.getData();
			}
		};
	
		/**
		 * A message with what 1 starts the cry sound and what 2 stops it; sending both through one
		 * handler keeps starts and stops in the order they were sent.
		 */
		public static Handler MediaPlayerHandler = new Handler(){

			public void handleMessage(Message msg)
			{
				int tag = msg.what;
				BabyAlarmActivity.sensorAlarmSound(mContext,tag);
			}
		};
	
		/**
		 * Device id of the current alarm, kept in step with mAlarmDevice's id and passed on when
		 * the alarm is opened.
		 */
		static public String did;
		
		
	
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		setContentView(R.layout.lock_alarm_baby);
		
		// Must be set before the start message sent at the end of onCreate is handled, because
		// sensorAlarmSound uses it to get the audio service and the sound resource.
		mContext = this;
		
		
		Intent intent = getIntent();
		
		mAlarmDevice = new AlarmDevice();
		
		dbUtil = new DatabaseUtil(mContext);
			
		alarm_Imageview = (ImageView)findViewById(R.id.lock_moving);
		
		cancel = (TextView)findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		
		look = (TextView)findViewById(R.id.look);
		look.setOnClickListener(this);
		
		// Both registrations are undone in finish.
		MessageReceiver.setStopLockAlarmInterface(this);
		
		BridgeService.setStopP2pLockAlarmInterface(this);
		
		mHomeWatcher = new HomeWatcher(this);
		// Pressing Home dismisses the alarm, and through finish it also stops the sound.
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
		
		if(intent != null)
		{
			mAlarmDevice.setName(intent.getStringExtra("name"));
			mAlarmDevice.setDevPwd(intent.getStringExtra("pwd"));
			mAlarmDevice.setId(intent.getStringExtra("did"));
			mAlarmDevice.setUser(intent.getStringExtra("user"));
			mAlarmDevice.setEvent(intent.getStringExtra("event"));
			// The "data" extra holds the event time.
			mAlarmDevice.setTime(intent.getStringExtra("data"));
			did = intent.getStringExtra("did");
			// Starts the looping sound; sensorAlarmSound ignores this if a player already exists.
			MediaPlayerHandler.sendEmptyMessage(1);
		}
	}

	private static String time(String tag){
		String tag_last = "0";
		if(tag.equals(tag_last)){
			tag = getTime();
		}else{
			StringBuilder builder = new StringBuilder(tag);
			builder.insert(4, "-");
			builder.insert(7, "-");
			builder.insert(10, " ");
			builder.insert(13, ":");
			builder.insert(16, ":");
			tag = builder.toString();
		}
		return tag;
	}
	private static String getTime() {
		Date today = new Date();
		@SuppressWarnings("deprecation")
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = f.format(today);
		return time;
	}
	
	
	@Override
	public void finish() {
		super.finish();
		// The stop is only queued here; the handler handles it later, and that restores the saved
		// volume.
		MediaPlayerHandler.sendEmptyMessage(2);
		mHomeWatcher.stopWatch();
		// Undoes the registrations made in onCreate.
		MessageReceiver.setStopLockAlarmInterfaceToNull();
		
		BridgeService.setStopP2pLockAlarmInterfaceToNull();
	}
    	
    	
	@Override
		public void onClick(View v){
			switch (v.getId()) {
			
			case R.id.cancel:
				finish();
				break;
			case R.id.look:
				// Without a device id there is nothing to look up or open, so the click does
				// nothing.
				if(mAlarmDevice.getId() == null )
					break;
				// Refreshes name, credentials, zoom type, status and link type from the stored
				// camera row whose uid matches.
				getData(mAlarmDevice.getId());
				// The "isexit" flag decides between opening the camera player directly and
				// starting the app from its splash screen; its default, false, takes the second
				// path.
				if(MySharedPreferenceUtil.getBoolean(this, "isexit", false)){
					Intent intent;
					LogTools.LogWe("start application,start play");
					intent = new Intent(BabyAlarmActivity.this,
							CameraPlayActivity.class);
					intent.putExtra("camera_name", mAlarmDevice.getName());
					// did is set in onCreate and again in updateEvent, together with
					// mAlarmDevice's id.
					intent.putExtra("cameraid", did);
					intent.putExtra("camera_user", mAlarmDevice.getUser());
					intent.putExtra("camera_pwd", mAlarmDevice.getDevPwd());
					intent.putExtra("isAlarm", 1);
					intent.putExtra("camera_type", 1);
					intent.putExtra("enterFlag", "play");
					intent.putExtra("type_zoom", mAlarmDevice.getTypezoom());
					intent.putExtra("position", "1");
					intent.putExtra("pppp_status", 2);
					startActivity(intent);
					finish();
				
				}else{
					try {
						LogTools.LogWe("nostart application,start app and make tag");
						AlarmStartSharedPreferenceUtil.putAlarmDID(this, did);
						Intent intentl = null;
						if("MQTT".equalsIgnoreCase("genius"))
							intentl = new Intent(BabyAlarmActivity.this,
									Class.forName("com.mirobex.mqttsmart.activity.BStartActivity"));
						else
							intentl = new Intent(BabyAlarmActivity.this,
							Class.forName("com.mirobex.mqttsmart.activity.BSplashActivity"));
						startActivity(intentl);
						finish();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	
	
	/**
	 * Both the code and the four strings after it must be non-null, otherwise the call is ignored;
	 * time may be null. onCreate must have run first, because this writes into the static
	 * mAlarmDevice.
	 */
	public static void updateEvent(String code, String type1, String type2, String name, String event, String time)
	{
		if( code== null || name == null || event == null || type1== null || type2 == null)
			return;
		
		mAlarmDevice.setName(name);

		mAlarmDevice.setId(code);
		did = code;
		mAlarmDevice.setEvent(event);

		//停止铃声 换新的铃声
		MediaPlayerHandler.sendEmptyMessage(2);

		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putString("event", event);
		b.putString("data", time);
		msg.setData(b);
		updateHandler.sendMessage(msg);

		// The stop queued above is handled first and clears sensorMediaPlayer, so this start is
		// not ignored and the sound restarts.
		MediaPlayerHandler.sendEmptyMessage(1);
		
		
	}
	
	public static void stopAlarm(String code,String docode){
		MediaPlayerHandler.sendEmptyMessage(2);
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("name", code);
		b.putString("event", docode);
		msg.setData(b);
	}

	public static void sensorAlarmSound(Context context,int tag)
	{
		// The start branch runs only when no player exists, so a duplicate start message leaves
		// the current sound playing.
		if(tag == 1 && sensorMediaPlayer == null)
		{
			BabyAlarmActivity.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			
			currentVolume = BabyAlarmActivity.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Raises the music stream to its maximum; FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the
			// feedback sound of the change.
			BabyAlarmActivity.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, BabyAlarmActivity.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			
			sensorMediaPlayer =  MediaPlayer.create(context, R.raw.baby_cry);
			
			
			sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer mp) {
					
					mp.release();
				}
			});
			
			// Looping makes playback repeat until a stop message arrives.
			sensorMediaPlayer.setLooping(true);
			sensorMediaPlayer.start();

		}

		try
		{

			// The stop restores the volume saved at start, frees the player and clears the static
			// field so a later start creates a new one; any exception is swallowed.
			if(tag == 2 && sensorMediaPlayer != null)
			{
				BabyAlarmActivity.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

				sensorMediaPlayer.stop();
				sensorMediaPlayer.prepareAsync();
				sensorMediaPlayer.release();
				sensorMediaPlayer = null;

			}
		}catch(Exception ex)
		{

		}
	}
	
	private static DatabaseUtil dbUtil;
	/**
	 * Scans every stored camera row and copies the first row whose uid equals did, ignoring case,
	 * into mAlarmDevice. Columns are read by position 1 to 7: name, uid, user, password, link
	 * type, status and zoom type. If no row matches, mAlarmDevice keeps its values. The database
	 * is opened and closed on each call.
	 */
	private static void getData(String did) {

		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllCameras();

		if (cursor != null) {
			LogTools.LogWe("cursor != null" + cursor.getCount());
			while (cursor.moveToNext()) {
				
				String name = cursor.getString(1);
				String uID = cursor.getString(2);
				String user = cursor.getString(3);
				String password = cursor.getString(4);
				String linktype = cursor.getString(5);
				String status = cursor.getString(6);
				int typezoom = cursor.getInt(7);
				// did must be non-null here; onClick checks the id before it calls this method.
				if(did.equalsIgnoreCase(uID)){
					mAlarmDevice.setName(name);
					mAlarmDevice.setDevPwd(password);
					mAlarmDevice.setId(uID);
					mAlarmDevice.setUser(user);
					mAlarmDevice.setTypezoom(typezoom);
					mAlarmDevice.setStatus(status);
					mAlarmDevice.setLinktype(linktype);
						
					LogTools.LogWe("Lockactivity getCameraList:" + uID + "---pwd:" + password
							+ "---name:" + name+",status:"+status+",linktype:"+linktype+",typezoom:"+typezoom);
					break;
				}
			}
		} else {
			LogTools.LogWe("cursor == null");
		}
		if (cursor != null)
			cursor.close();
		dbUtil.close();
	}

	/**
	 * StopLockAlarmInterface callback, registered with MessageReceiver in onCreate; it closes the
	 * alarm the same way Cancel does.
	 */
	@Override
	public void stopAlarm() {
		finish();
	}
	
	@Override
	public void stopP2pAlarm() {
		finish();
	}
}
