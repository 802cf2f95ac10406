/*
 * Shows an about screen with the app version and a locale-chosen website link and, when
 * Custom.isAppAutoUpdata is on, checks for a newer APK that it can download and install. A
 * background thread started in onCreate fetches update JSON, stores downloadurl and ver in fields,
 * and posts code 4 (show release notes) or 5 to getHandler on the main thread. The update button
 * or the dialog's update action builds progressDialog and calls downLoad. Its worker thread
 * streams the file to external storage and reports progress through downhandler. down then posts
 * the install step, which hands the saved file to the system package installer.
 */
package com.mirobex.mqttsmart.activity.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.mk.utils.CameraForceUpdateTools;
import com.mirobex.mqttsmart.net.WebData;
import com.mirobex.mqttsmart.permissions.utils.LogCrashService;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utilss.LanguageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MAboutEye4Activity extends GlobalActivity implements OnClickListener{
	/**
	 * Address of the update JSON that checkUpdateFormJson passes to WebData.update.
	 */
	private static final String uriUpdate = Custom.apkupdate;
	private static final String LOG_TAG = "AboutActivity";
	
	/**
	 * One of three site addresses chosen by locale (Chinese, Russian, otherwise English), both for
	 * the tv_web label in onCreate and for the page opened in onClick.
	 */
	private static final String uriString_ch= "http://www.eye4.cn";
	private static final String uriString_en = "http://www.eye4.so/";
	private static final String uriString_ru = "http://vstarcam.ru/";
	private TextView  tv_web = null;
	private Button button_update = null;
	/**
	 * Spinner built in onCreate; getHandler dismisses it for codes 0, 1 and 3.
	 */
	private ProgressDialog vserprogressdialog = null;
	/**
	 * ver and downloadurl are written by checkUpdateFormJson on its worker thread and read on the
	 * main thread when the dialog text is built or the download starts.
	 */
	private String ver = null;
	private String downloadurl = null;
	private static final String UPDATE_SAVENAME = "update.apk";
	/**
	 * Taken from the response Content-Length; used as the divisor for the percentage and for the
	 * dialog maximum.
	 */
	private int fileLength;//更新包的大小
	/**
	 * Rebuilt before every download; downLoad shows it and down cancels it, so it must be assigned
	 * before downLoad is called.
	 */
	private ProgressDialog progressDialog = null;
	private Context context = null;
	private ImageButton show_updateinfo;
	/**
	 * True while detail_ll2 is visible; flipped by the show_updateinfo button.
	 */
	private boolean isHideInfo = false;
	private RelativeLayout update_rl,detail_ll2;
    private TextView detail_info, updatebutton, know;
    private Context mContext; 
    
    private TextView tv_version;
    /**
     * Created with the activity on the main thread, so codes posted from the checker thread change
     * the UI here: 0 no-update dialog, 1 update-available dialog, 3 dismiss the spinner, 4 show
     * release notes, 5 hide the update button; 2 does nothing.
     */
    private Handler getHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 1 有更新
			// 0 没有更新
			// 3 关闭
			switch (msg.what) {
			case 0:
				vserprogressdialog.dismiss();
				// 没有新版本
				AlertDialog.Builder calert = new AlertDialog.Builder(MAboutEye4Activity.this);
				calert.setTitle(getResources().getText(R.string.update_result));
				calert.setMessage(getResources().getText(R.string.updateversion));
				calert.setPositiveButton(getResources().getText(R.string.str_ok),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
				AlertDialog alert1 = calert.create();
				alert1.show();
				break;
				
			case 5:
				if (Custom.isAppAutoUpdata) {
					button_update.setVisibility(View.GONE);
				} else {
					button_update.setVisibility(View.GONE);
				}
				break;
			case 3:
				if (vserprogressdialog.isShowing()) {
					vserprogressdialog.dismiss();
				}
				break;
			case 4: //显示更新详情
                button_update.setVisibility(View.GONE);
                update_rl.setVisibility(View.VISIBLE);
                // The server text holds backslash-r and backslash-n as two-character sequences;
                // turning them into real control characters lets the TextView break lines, so
                // "fix\nnew" shows as two lines.
                String tmpStr = msg.getData().getString("tip");
                tmpStr = tmpStr.replace("\\r", "\r");
                tmpStr = tmpStr.replace("\\n", "\n");
				detail_info.setText(tmpStr);
				break;
			case 1:
				vserprogressdialog.dismiss();
				AlertDialog.Builder calert1 = new AlertDialog.Builder(MAboutEye4Activity.this);
				calert1.setTitle(getResources().getText(R.string.update_result));
				// Under the lunar setting the labels and versions join without spaces; otherwise a
				// space separates each label from its version.
				if (LanguageUtil.isLunarSetting()) {
					calert1.setMessage(getResources().getText(R.string.updates)+AppUtils.getVersionName(mContext)+","+getText(R.string.updatess)+ver);
				} else {
					calert1.setMessage(getResources().getText(R.string.updates)+" "+AppUtils.getVersionName(mContext)+","+getText(R.string.updatess)+" "+ver);
				}
				calert1.setPositiveButton(getResources().getText(R.string.str_update),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// The download starts only if external storage is mounted
								// read-write; otherwise the tap does nothing.
								if (isSDCardValid()) {
									try {
										progressDialog = new ProgressDialog(
												MAboutEye4Activity.this);
										progressDialog
												.setTitle(getResources()
														.getText(
																R.string.downloading));
										progressDialog
												.setMessage(getResources()
														.getText(
																R.string.downwait));
										progressDialog
												.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										// Uses the address stored by the most recent
										// checkUpdateFormJson.
										downLoad(downloadurl);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
				calert1.setNegativeButton(
						getResources().getText(R.string.str_noupdate), null);
				AlertDialog alert2 = calert1.create();
				alert2.show();
				break;
			case 2:
				break;
			}
		}
	};

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Log.d(LOG_TAG, "AboutActivity onCreate");
        mContext = this;
        setContentView(R.layout.about);
        context = this;
		vserprogressdialog = new ProgressDialog(this);
		vserprogressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		vserprogressdialog.setMessage(getString(R.string.searching_tip));
		
		LinearLayout l1 = (LinearLayout)findViewById(R.id.l1);
		LinearLayout l3 = (LinearLayout)findViewById(R.id.l3);
		LinearLayout l4 = (LinearLayout)findViewById(R.id.l4);
		if("MQTT".equalsIgnoreCase("vstc")) {
			l1.setVisibility(View.VISIBLE);
			l3.setVisibility(View.VISIBLE);
			l4.setVisibility(View.VISIBLE);
		}else {
			l1.setVisibility(View.GONE);
			l3.setVisibility(View.GONE);
			l4.setVisibility(View.GONE);
		}
		
		
		button_update = (Button) findViewById(R.id.button_update);
		button_update.setOnClickListener(this);
		
		if(Custom.saveLog){
			findViewById(R.id.i1).setOnClickListener(new OnClickListener(){
				static final int COUNTS = 5;// 点击次数
				static final long DURATION = 2*1000;// 规定有效时间
				// Uptimes of the last five taps, oldest at index 0.
				long[] mHits = new long[COUNTS];
				@Override
				public void onClick(View arg0) {
					// Shift every entry one slot left, dropping the oldest tap, then record this
					// tap at the end.
					System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
					mHits[mHits.length-1] = SystemClock.uptimeMillis();
					// Fires when five taps land within two seconds: taps at 0, 400, 800, 1200 and
					// 1600 ms leave mHits[0] = 0, which is at least 1600 - 2000, so it passes.
					// Before five taps exist mHits[0] is still 0, far below uptime minus two
					// seconds, so it fails.
					if(mHits[0] >= (SystemClock.uptimeMillis()-DURATION)){
						
						// Each qualifying burst toggles the log service: it stops it if running,
						// otherwise starts it.
						if (LogCrashService.isServiceRunning(MAboutEye4Activity.this, "com.mirobex.mqttsmart.permissions.utils.LogCrashService")) {
							stopService(new Intent(mContext, LogCrashService.class));
						}else {
							startService(new Intent(mContext, LogCrashService.class));
						}
					}
				}
			});
		}
		
		
		tv_web = (TextView)findViewById(R.id.tv_web);
		if (LanguageUtil.isZh(mContext)) {
			tv_web.setText(uriString_ch);
		} else if (LanguageUtil.isRueeLanguage()) {
			tv_web.setText(uriString_ru);
		} else {
			tv_web.setText(uriString_en);
		}
		tv_web.setOnClickListener(this);
		RelativeLayout tv_back = (RelativeLayout)findViewById(R.id.back);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.out_to_right,R.anim.in_from_left);
			}
		});
		
		tv_version = (TextView)findViewById(R.id.version);
		
		// The installed versionName is shown only when the version code exceeds 100; otherwise a
		// fixed label is used.
		if (AppUtils.getVerCode(mContext)>100) {
			tv_version.setText(AppUtils.getVersionName(mContext));
		}else {
			tv_version.setText("5.1.0");
		}
		update_rl = (RelativeLayout)findViewById(R.id.update_rl);
        detail_ll2 = (RelativeLayout)findViewById(R.id.detail_ll2);
        detail_info = (TextView)findViewById(R.id.detail_info);
        updatebutton = (TextView)findViewById(R.id.updatebutton);
        updatebutton.setOnClickListener(this);
        know = (TextView)findViewById(R.id.know);
        know.setOnClickListener(this);
        show_updateinfo = (ImageButton)findViewById(R.id.show_updateinfo);
        show_updateinfo.setBackgroundResource(R.drawable.show_updateinfo);
        show_updateinfo.setOnClickListener(this);
        // checkUpdateFormJson does blocking network I/O, so it runs off the main thread and
        // reports back only through getHandler.
        if (Custom.isAppAutoUpdata) { //是否检查新版本
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkUpdateFormJson(); //检测是否有新版本
                }
            }).start();
        }
    }

    @Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
		case R.id.tv_back:
			finish();
			break;
			
		// Toggles the release-notes panel and swaps the icon to match isHideInfo.
		case R.id.show_updateinfo: 
            if (isHideInfo) {
                isHideInfo = false;
                detail_ll2.setVisibility(View.GONE);
                show_updateinfo.setBackgroundResource(R.drawable.show_updateinfo);
            } else {
                isHideInfo = true;
                detail_ll2.setVisibility(View.VISIBLE);
                show_updateinfo.setBackgroundResource(R.drawable.hide_updateinfo);
            }
            break;
		case R.id.tv_web:
			try{
				Intent it=new Intent();
				it.setAction(Intent.ACTION_VIEW);
				// Repeats the onCreate locale choice so the opened page matches the label; any
				// failure, such as no app to handle the link, is swallowed.
				String url = uriString_ru;
				if (LanguageUtil.isZh(mContext)) {
					url = uriString_ch;
				} else if (LanguageUtil.isRueeLanguage()) {
					url = uriString_ru;
				} else {
					url = uriString_en;
				}
				it.setData(Uri.parse(url));
				startActivity(it); 
				
			}catch(Exception e){
				
			}
			break;
        // Same download path as the update action in the code-1 dialog.
        case R.id.updatebutton:
            if (isSDCardValid()) {

                try {
                    progressDialog = new ProgressDialog(MAboutEye4Activity.this);
                    progressDialog.setTitle(getResources().getText(R.string.downloading));
                    progressDialog.setMessage(getResources().getText(R.string.downwait));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    downLoad(downloadurl);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            break;
		default: break;
		}
	}
	
	/**
	 * Runs on a worker thread; a null result from WebData.update ends the check with no message,
	 * leaving the UI unchanged.
	 */
	private void checkUpdateFormJson() { //获取新版本信息
		String result = WebData.update(uriUpdate);
		Log.d("api", "版本升级 -- result:" + result);
		if(result == null) return;
		String ver = null;
		String date = null;
		String type = null;
		String downloadurl = null;
		String ms_cn = null;
		String ms_hash = null;

		try {
			// optString returns an empty string for a missing key, so after a successful parse no
			// field is null; they stay null only if JSONException is thrown.
			JSONObject jb = new JSONObject(result);
			ver = jb.optString("version");
			date = jb.optString("date");
			type = jb.optString("type");
			downloadurl = jb.optString("Download");
			ms_hash = jb.optString("hash");
			ms_cn=jb.optString("ms_cn");
			ms_cn = StringUtils.decodeUnicode(ms_cn);
			// ms_hash is overwritten with the "ms_en" text, which becomes the tip when the lunar
			// setting is off.
			ms_hash=jb.optString("ms_en");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		this.downloadurl=downloadurl;
        // Given optString's behavior, this returns only when the JSON failed to parse.
        if(downloadurl==null) {
            return;
        }
		this.ver=ver;
        String version = AppUtils.getVersionName(mContext);
        // Compares the server version with the installed versionName; true posts code 4 with the
        // locale's release notes, false posts code 5.
        boolean isVersion = CameraForceUpdateTools.judgeAppVersionUpdate(ver, version);

        if (isVersion) {
            Message msg = new Message();
            msg.what = 4;
            Bundle data = new Bundle();
            if (LanguageUtil.isLunarSetting()) {
                data.putString("tip", ms_cn);
            } else {
                data.putString("tip", ms_hash);
            }
            msg.setData(data);
            getHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 5;
            getHandler.sendMessage(msg);
        }
	}
	
	private boolean isSDCardValid() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Called from the download thread; the code is handled on the main thread by downhandler.
	 */
	private void send(int what) {
		Message msg = new Message();
		msg.what = what;
		downhandler.sendMessage(msg); // 发送消息
	}

	/**
	 * Written by the download thread and read by downhandler when it builds the progress text.
	 */
	private int downlaodLength = 0;// 已下载的百分比

	// 下载更新apk文件
	private void downLoad(final String url) {
		// Shown on the calling main thread before the worker starts, so the spinner is visible
		// during the request.
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					HttpEntity entity = client.execute(get).getEntity();
					long length = entity.getContentLength();
					fileLength = (int) entity.getContentLength();
					is = entity.getContent();
					// Proceeds if either a length is known or a stream exists; otherwise code 3
					// only logs the failure.
					if (fileLength > 0 || is != null) {
						File file = new File(Environment
								.getExternalStorageDirectory().getPath(),
								UPDATE_SAVENAME);
						fileOutputStream = new FileOutputStream(file);

						// 1 MiB read buffer; each read may fill less, and only charb bytes are
						// written.
						byte[] b = new byte[1048576];
						int charb = -1;
						long total = 0;
						// Reset so a repeated download does not start from the previous
						// percentage.
						downlaodLength = 0;
						// Code 0 sets the dialog maximum in whole MiB, e.g. 10,485,760 bytes gives
						// 10.
						send(0);
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							total += charb;
							// Long arithmetic keeps 100 * total in range; 5,242,880 of 10,485,760
							// bytes gives 100 * 5242880 / 10485760 = 50 percent.
							downlaodLength = (int) (100L * total / fileLength);
							send(1);
						}

						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						// Called only after the stream is flushed and closed, so the installer
						// sees the whole file.
						down();
					} else {
						send(3);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Field-initialized on the main thread, so progress messages and the runnable posted by down
	 * run there.
	 */
	Handler downhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					progressDialog.setMax(fileLength / 1024 / 1024);
					break;
				case 1:
					progressDialog.setMessage(""
							+ getResources().getText(R.string.alreadydown)
							+ downlaodLength + "%");
					progressDialog.show();
					break;
				case 2:
					progressDialog.dismiss();
					Log.d("info", "下载完成");
					break;
				case 3:
					Log.d("info", "下载失败");
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Posting to downhandler puts the install step on the main thread behind any progress messages
	 * already queued.
	 */
	void down() {
		downhandler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.cancel();
				Toast.makeText(
						MAboutEye4Activity.this,
						getResources().getText(R.string.downloadinstall), 1)
						.show();
				update();
			}
		});
	}

	/**
	 * Opens the same path downLoad wrote to, so it must run after that file is complete.
	 */
	void update() {
		Log.d("MAboutEye4Activity", "------------下载完之后安装");
		Intent intent = null;
    	File file = new File(Environment
				.getExternalStorageDirectory().getPath(),
				UPDATE_SAVENAME);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        	Uri fileUri = FileProvider.getUriForFile(this, "com.mirobex.mqttsmart.fileProvider", file);
        	intent = new Intent(Intent.ACTION_VIEW);
        	// NEW_TASK starts the installer in its own task.
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri,"application/vnd.android.package-archive");
        } else {
        	intent = new Intent(Intent.ACTION_VIEW);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        }
		startActivity(intent);
	}
	

}
