package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import com.mirobex.mqttsmart.BaseActivity;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.fragment.MenuIndexFragment;
import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.service.DoorBellCallBackInterface;
import com.mirobex.mqttsmart.service.NVSCameraListInterface;
import com.mirobex.mqttsmart.service.SensorListActivityAllDataInterface;
import com.mirobex.mqttsmart.service.UpdateInterface;
import com.mirobex.mqttsmart.service.ZigbeeInterface;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.SystemVer;
import com.mirobex.mqttsmart.widgets.ForcedLogoutDialog;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import okhttp3.Request;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener,
		DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {
	
	public static RefreshDeviceInterface mRefreshDevice;
	public static RegisPushInterface regisPush;
	private LoginTokenDB loginDB;
	private Context mContext;
	public ImageView ihmtb_rotate_iv;
	private String userid;
	private Handler AddCameraResult;
	protected Handler rHandler;
	private String loginResultNew;
	Handler stopppppHandler;
	private Handler TextHandler;
	private boolean isAddNewCamera;//是否添加了新设备
	private Set<String> tags;	
	private ArrayList<Fragment> fragList = new ArrayList<>();
	class CameraInfoReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String name ,did ,pwd ,push2 ,oldDID;
			int what= intent.getIntExtra("camera_option", 0xFFFF);
			if(what==0xFFFF)
				return;
			if(what==10){	//重新获取全部设备列表
				loginResultNew=LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
				LogTools.api("refresh all device key");
				getDeviceListAgain(loginResultNew,userid);
				return;
			}			
			
			name = intent.getStringExtra("camera_name");
			did = intent.getStringExtra("cameraid");
			pwd = intent.getStringExtra("camera_pwd");
			if(did==null)
				return;
			
			
			if(what==2){	//修改设备
				push2 = intent.getStringExtra("camera_push2");
				oldDID = intent.getStringExtra("camera_old_id");
				boolean isOkDialog = intent.getBooleanExtra("isPwdSuessce", false);
				String oldPwd = isOkDialog ? intent.getStringExtra("oldpwd") : null;
				if(UpdataCamera2db(oldDID,name,did,"admin",pwd,"0",push2,"-1")){
					LogTools.info("camera_add", "home ：CameraInfoReceiver(修改设备名称) LocalCameraData UpdateCamera did="+did+", name="+name);
					if(LocalCameraData.UpdateCamera(oldDID,name,did,"admin",pwd)){
						if(null!=mRefreshDevice)
							mRefreshDevice.refreshStatus(92);
						NativeCaller.StopPPPP(did);
						LogTools.info("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(修改设备名称) did="+did+", user=admin");
						startPPPP(did, "admin", pwd);
						loginDB.open();
						loginDB.insertNoInspectDid(did, 0);
						loginDB.close();
						LogTools.info("camera_add", "home ：CameraInfoReceiver(修改设备名称) LocalCameraData updateCameraInfo did="+did+", name="+name);
						LocalCameraData.updateCameraInfo(did, name, pwd);
						int modifyDeviceType = intent.getIntExtra("modify_device_type", 0);
						LogTools.d("api", "IHomeMainActivity -- 修改设备类型："+modifyDeviceType);
						if(1!=modifyDeviceType){
							new Thread(){
								public void run() {
									userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
									String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did, "name", name);
									OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update", rParams, new BaseCallback() {
										
										@Override
										public void onFailure(Request request, Exception e) {
											LogTools.d("api", "修改设备名称 -- onFailure");
											AddCameraResult.sendEmptyMessage(6);
										}
										
										@Override
										public void onResponse(int code, String json) {
											LogTools.d("api", "修改设备名称 -- onResponse -- code:"+code+",json:"+json);
											if(code!=200){
												AddCameraResult.sendEmptyMessage(6);
												Message msg = rHandler.obtainMessage();
												Bundle data = new Bundle();
												data.putInt("code", code);
												data.putString("json", json);
												msg.setData(data);
												msg.sendToTarget();
											}else{
												Message msg = TextHandler.obtainMessage();
												Bundle data = new Bundle();
												data.putString("did", did);
												data.putString("pwd", pwd);
												data.putString("user", "admin");
												if(isOkDialog){
													data.putString("oldPwd",oldPwd);
												}
												msg.obj = data;
												msg.what = 2;
												msg.sendToTarget();
											}
										}		
									});
								};
							}.start();
						}
						
					}
				}
			}
			else if(what==5){	//修改密码
				UpdataCamera2db(did,name,did,"admin",pwd,"0","2","-1");
				LogTools.info("camera_add", "home ：CameraInfoReceiver(修改密码) LocalCameraData UpdateCamera and updateCameraInfo did="+did+", name="+name);
				LocalCameraData.UpdateCamera(did,name,did,"admin",pwd);
				LocalCameraData.updateCameraInfo(did, name, pwd);
				
				if(null!=mRefreshDevice)
					mRefreshDevice.refreshStatus(94);
				NativeCaller.StopPPPP(did);
				LogTools.info("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(修改密码) did="+did+", user=admin");
				startPPPP(did, "admin", pwd);
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();	
				new Thread(){
					public void run() {
						userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
						String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did, "DevPwd", pwd);
						LogTools.d("api", "修改设备密码 -- rParams");
						OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update", rParams, new BaseCallback() {
						
							@Override
							public void onFailure(Request request, Exception e) {
							}
						
							@Override
							public void onResponse(int code, String json) {
								LogTools.d("api", "修改设备密码 -- rParams"+code+json);
								if(code!=200){
									Message msg = rHandler.obtainMessage();
									Bundle data = new Bundle();
									data.putInt("code", code);
									data.putString("json", json);
									msg.setData(data);
									msg.sendToTarget();
								}			
							}		
						});
					};
				}.start();
			}
			
			else if(what==1)	//添加设备
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				String str = sdf.format(System.currentTimeMillis());
				MyDBUtils.getDbUtils(mContext).forInsertTime(did,str); 
				LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA"+str+did);
				isAddNewCamera = true;//添加了新设备
				LogTools.info("camera_add", "home ：CameraInfoReceiver(add) LocalCameraData newAddCamera did="+did+", name="+name);
				LocalCameraData.newAddCamera(did);
				LocalCameraData.newAddCamera(name,did,"admin",pwd);
				if(null!=mRefreshDevice){
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(96);//更新UI界面
				}
			 
			
				addCamera2db(name,did,"admin",pwd,"0","0","0","-1");
				LogTools.info("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(add) did="+did+", user=admin");
				startPPPP(did, "admin", pwd);
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();	
				tags.add(did);
				int count = LocalCameraData.listItems.size();
				if(SystemVer.isAlarmCamera(did, MySharedPreferenceUtil.getSystemVer(context, did)))
				{
					addCamera2db(name,did,"admin",pwd,"0","0","1","-1");
				}
				
				String SysAgain = getSystemVer(did);
				
				if(SystemVer.supportAlarm(did, SysAgain))
				{
					mRefreshDevice.refreshStatus(102);
					LocalCameraData.getCurrentLinkCamera(did);
				}
				MyDBUtils.getDbUtils(mContext).addUid(mContext, did);
				new Thread(){
					public void run() {
						userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
						String model = MySharedPreferenceUtil.getModel(mContext, did);
						String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, name, did, pwd, "0", model);
						LogTools.d("api", "添加摄像机："+"rParams");
						OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/add", rParams, new BaseCallback() {
							
							@Override
							public void onFailure(Request request, Exception e) {
								LogTools.d("api", "添加摄像机 -- onFailure");
								AddCameraResult.sendEmptyMessage(6);
								
							}
							
							@Override
							public void onResponse(int code, String json) {
								LogTools.d("api", "添加摄像机 :"+"code:"+code+",json:"+json);
								Log.e("addccc","*****" + json);
								switch(code){
								case 200:
									AddCameraResult.sendEmptyMessage(0);
									try {
										JSONObject mJsonObject = new JSONObject(json);
										String mDev = mJsonObject.optString("device_mark");
										String time = mJsonObject.optString("activation_time");
										MySharedPreferenceUtil.saveActivationTime(mContext,did,time);
										userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
										MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this,userid,mDev);
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								default:
									AddCameraResult.sendEmptyMessage(6);
									break;
								case 401:
									//apk强制登出的情况
									try {
										JSONObject js = new JSONObject(json);
										String msg = js.getString("client_name");
										String lastTime = js.getString("last_time");
										LogTools.d("force", "last_time:"+lastTime);
										ForcedLogoutDialog dialog = new ForcedLogoutDialog(mContext);
										dialog.showDialog(lastTime, msg);
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case 403:	
									break;
								}
							}		
						});
					};
				}.start();
				
				count = LocalCameraData.listItems.size();
				LogTools.d("IHomeMainActivity", "onActivityResult -- count:"+count);
				if(0==count||1==count)
				{
					ihmtb_rotate_iv.setVisibility(View.GONE);
					LogTools.d("indexRotate", "2902--GONE");
				}
				else
				{
					ihmtb_rotate_iv.setVisibility(View.VISIBLE);
					LogTools.d("indexRotate", "2902--VISIBLE");
				}
				for(int i=0;i<count;i++)
				{
					NativeCaller.PPPPGetSystemParams((String)LocalCameraData.listItems.get(i).get("cameraid"),13);
				}
				
			}
			
			else if(what == -1 ){//先添加，再更新名称和密码
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				String str = sdf.format(System.currentTimeMillis());
				MyDBUtils.getDbUtils(mContext).forInsertTime(did,str); 
				LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA"+str+did);
				LogTools.info("camera_add", "home ：CameraInfoReceiver(add and update) LocalCameraData newAddCamera time="+str+", did="+did);
				isAddNewCamera = true;//添加了新设备
				LocalCameraData.newAddCamera(did);
				LocalCameraData.newAddCamera(name,did,"admin",pwd);		
				if(null!=mRefreshDevice){
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(96);//更新UI界面
				}
				
				LogTools.info("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(add and update) did="+did+", user=admin");
				startPPPP(did, "admin", pwd);
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();	
				tags.add(did);
				if(SystemVer.isAlarmCamera(did, MySharedPreferenceUtil.getSystemVer(context, did)))
				{
					addCamera2db(name,did,"admin",pwd,"0","0","1","-1");
				}else{
					addCamera2db(name,did,"admin",pwd,"0","0","0","-1");
				}
				String SysAgain = getSystemVer(did);		
				if(SystemVer.supportAlarm(did, SysAgain))
				{
					mRefreshDevice.refreshStatus(102);
					LocalCameraData.getCurrentLinkCamera(did);
				}
				
				ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							((MenuIndexFragment)fragList.get(1)).updateListStatusView(1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	
	
	public class MyDelBroadReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(action.equals("com.setting.del"))//删除摄像机
			{
				final String backDid = intent.getStringExtra("DID");
				String pwd = LocalCameraData.getCameraParams(backDid).getPwd();
				
				String nUrl = "set_update_push_user.cgi?loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
				NativeCaller.TransferMessage(backDid, nUrl, 1);
				
				if(tags.contains(backDid))
					tags.remove(backDid);
				
				new Thread(){
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = stopppppHandler.obtainMessage();
						msg.what = 1;
						msg.obj = backDid;
						msg.sendToTarget();
					}
				}.start();
				
				LocalCameraData.delCamera(backDid);				
				int count = LocalCameraData.listItems.size();
				LogTools.d("IHomeMainActivity", "onActivityResult -- count:"+count);
				
				MyDBUtils.getDbUtils(mContext).deleteFromUid(backDid);
				
				if(0==count||1==count)
				{
					ihmtb_rotate_iv.setVisibility(View.GONE);
					LogTools.d("indexRotate", "2229--GONE");
				}
				else
				{
					ihmtb_rotate_iv.setVisibility(View.VISIBLE);
					LogTools.d("indexRotate", "2232--VISIBLE");
				}
				if(null!=mRefreshDevice){
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(100);
				}
				for(int i=0;i<count;i++)
				{
					NativeCaller.PPPPGetSystemParams((String)LocalCameraData.listItems.get(i).get("cameraid"),13);
				}
				getFirstUid();
			}else if(action.equals("device.update.ip.port")){
				LogTools.info("device_add", "home display : update device ip port BroadcastReceiver！！！！ =device.update.ip.port");
				((MenuIndexFragment)fragList.get(1)).updateDeviceList();
			}
		}
	}
	public interface RefreshProtectInterface {
		public void refreshProtectStatus(String devId, int status);
	}
	public interface RegisPushInterface{
		public void regisPush();
	}
	
	public interface RefreshDeviceInterface{
		public void refreshStatus(int status);
	}
}
