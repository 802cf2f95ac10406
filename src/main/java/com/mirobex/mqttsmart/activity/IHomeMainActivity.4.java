package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mirobex.mqttsmart.BaseActivity;
import com.mirobex.mqttsmart.bean.AddCameraBean;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.fragment.MenuIndexFragment;
import com.mirobex.mqttsmart.mk.utils.CameraToos;
import com.mirobex.mqttsmart.mk.utils.PackgeDataUt;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.service.DoorBellCallBackInterface;
import com.mirobex.mqttsmart.service.NVSCameraListInterface;
import com.mirobex.mqttsmart.service.SensorListActivityAllDataInterface;
import com.mirobex.mqttsmart.service.UpdateInterface;
import com.mirobex.mqttsmart.service.ZigbeeInterface;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

import elle.home.database.DevLocationInfo;
import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * 功能:主页
 */
@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

	/**添加摄像机集合*/
	private ArrayList<String> addCameraLists;
	/**要删除的摄像机集合*/
	private ArrayList<String> deleteCameraLists;
	/**服务器返回的数据列表*/
	private ArrayList<String> setviceCameraTempLists;
	/**摄像机*/
	private Map<String, AddCameraBean> addCameraMap;
	/**服务器返回的数据*/
	private ArrayList<String> serviceSmartUidLists;
	/**要删除的智能家居UID列表*/
	private ArrayList<String> deleteSmartMac;

	private Context mContext;
 
	private LoginTokenDB loginDB;
	/**操作*/
	private int option;
	/**本地的摄像机UID*/
	private String[] localCameraUid;
	/**服务器摄像机UID*/
	private String[] serviceCameraUid;
	/**本地的智能家居mac*/
	private String[] localSmartMac;
	/**服务器返回的mac*/
	private String[] serviceSmartMac;
	/**单品数据库操作*/
	private DevLocationInfo locatInfo;
	private List<OneDev> oneDevs;
	private DatabaseUtil dbUtil;
	
	private Handler upDateDataHandler;

	/**
	 * 获取服务器上面的设备列表，对比本地, 本地没有的就添加
	 *
	 * @param loginResultNew
	 * @param userid
	 */
	private void getDeviceListAgain(final String loginResultNew, final String userid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rParams = ParamsForm.getDeviceListsParams(loginResultNew, userid);
				LogTools.d("mark", "获取设备列表 == rParams");
				OkHttpHelper.getInstance().post("https://api.devices.example/device/v2/show", rParams, new BaseCallback() {
					@Override
					public void onFailure(Request paramRequest, Exception paramException) {
						LogTools.d("mark", "获取设备列表 -- onFailure");
					}

					@Override
					public void onResponse(int paramInt, String paramString) {
						LogTools.d("mark", "获取设备列表：onResponse--code:" + paramInt);
						// Only HTTP 200 reconciles. Failures and other codes leave local data
						// untouched.
						if (paramInt == 200) {
							// Per-run lists are reset so results from an earlier response do not
							// leak in. addCameraMap is not reset and keeps beans from earlier
							// responses.
							localCameraUid = null;
							setviceCameraTempLists.clear();
							deleteCameraLists.clear();
							addCameraLists.clear();
							serviceCameraUid = null;
							serviceSmartUidLists.clear();
							deleteSmartMac.clear();
							int size = LocalCameraData.listItems.size();
							localCameraUid = new String[size];
							if (size > 0) {
								for (int i=0; i<size; i++) {
									String cameraid = (String) LocalCameraData.listItems.get(i).get("cameraid");
									localCameraUid[i] = cameraid;
								}
							}
							try {
								JSONArray jsonMsg = new JSONArray(paramString);
								for (int j = 0; j < jsonMsg.length(); j++) {
									JSONObject jsonObject = jsonMsg.getJSONObject(j);
									LogTools.info("device_add", "home ：getDeviceListAgain for server upload device to local name=" + jsonObject.optString("nickname") + ", type=" + jsonObject.optString("dev_type"));
									if (jsonObject.optString("type").equals("IPC") || jsonObject.optString("type").equals("0")) {
										String deviceInfo = jsonObject.optString("did");
										// A did of "-1" is not treated as a server camera.
										if (!deviceInfo.equals("-1")) {
											setviceCameraTempLists.add(deviceInfo);
											JSONObject info = jsonObject.optJSONObject("info");
											// Without an info object, the camera counts as on the
											// server but gets no bean, so no add broadcast is sent
											// for it.
											if (info != null) {
												PackgeDataUt.saveInfo(IHomeMainActivity.this, info, deviceInfo);
												String deviceName = info.optString("name");
												String devicePwd = info.optString("password");
												AddCameraBean addCameraBean = new AddCameraBean();
												addCameraBean.setCameraName(deviceName);
												// Per device and per run, either a name change (what
												// 11) or a password change (what 12) is posted,
												// never both. The password is compared only when the
												// name already matches.
												if(!LocalCameraData.getCameraName(deviceInfo).equals(deviceName)){
													LocalCameraData.upDateCameraName(deviceInfo, deviceName);
													Message msg = upDateDataHandler.obtainMessage();
													msg.what = 11;
													Bundle b = new Bundle();
													b.putString("cameraid",deviceInfo);
													b.putString("camera_name",deviceName);
													msg.setData(b);
													msg.sendToTarget();
												}else{
													if (!LocalCameraData.getCameraPwd(deviceInfo).equals(devicePwd)) {
														LocalCameraData.updateCameraInfo(deviceInfo, deviceName, devicePwd);
														Message msg = upDateDataHandler.obtainMessage();
														msg.what = 12;
														Bundle b = new Bundle();
														b.putString("cameraid",deviceInfo);
														b.putString("camera_pwd",devicePwd);
														msg.setData(b);
														msg.sendToTarget();
													}
												}
												addCameraBean.setCameraPwd(devicePwd);
												addCameraBean.setCameraUid(deviceInfo);
												addCameraMap.put(deviceInfo, addCameraBean);
											}
										}
									} else if (jsonObject.optString("type").equals("WL01") || jsonObject.optString("type").equals("WS01")) {
										String deviceInfo = jsonObject.optString("did");
										// WL01/WS01 ids are hex and are stored as decimal strings
										// so they compare with the local mac+"" values. For
										// example, "1A" becomes "26". A non-hex id throws, which
										// is caught below and ends parsing of the remaining
										// entries.
										long long1 = Long.parseLong(deviceInfo, 16);
										deviceInfo = long1 + "";
										serviceSmartUidLists.add(deviceInfo);
									} else if (jsonObject.optString("type").equals("C1") || jsonObject.optString("type").equals("S1") || jsonObject.optString("type").equals("B1") || jsonObject.optString("type").equals("D1") || jsonObject.optString("type").equals("D2") || jsonObject.optString("type").equals("3")) {
										String deviceInfo = jsonObject.optString("did");
										// Ids under 32 characters go through convertUidMac. Longer
										// ids keep the part before the first '#', uppercased, so
										// "ab12#x" becomes "AB12". A long id without '#' makes
										// substring throw and ends the parse loop.
										if (deviceInfo.length() < 32) {
											long convertUidMac = StringUtils.convertUidMac(deviceInfo);
											serviceSmartUidLists.add(convertUidMac + "");
										}else{
											deviceInfo = deviceInfo.substring(0, deviceInfo.indexOf("#")).toUpperCase();
											serviceSmartUidLists.add(deviceInfo);
										}
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}
							// This is built from whatever was parsed before any exception, so a
							// partly read response still drives the comparison.
							serviceCameraUid = new String[setviceCameraTempLists.size()];
							for(int i=0;i<setviceCameraTempLists.size();i++){
								serviceCameraUid[i] = setviceCameraTempLists.get(i);
							}
							// Only one direction is worked out per run. When there are more local
							// cameras than server cameras, only the delete list is filled;
							// otherwise only the add list is. For example, 3 local and 2 server
							// gives deletions only, and 2 and 2 gives additions only.
							if (localCameraUid.length > serviceCameraUid.length) {
								for (int j = 0; j < localCameraUid.length; j++) {
									if (serviceCameraUid.length > 0) {
										for (int i = 0; i < serviceCameraUid.length; i++) {
											// A local UID is added to the delete list on each
											// mismatch and removed again when a match is found. It
											// therefore ends up listed only if no server UID
											// equals it.
											if (localCameraUid[j].equals(serviceCameraUid[i])) {
												// 移除存在的DID
												if (deleteCameraLists.contains(serviceCameraUid[i])) {
													deleteCameraLists.remove(serviceCameraUid[i]);
												}
												break;
											} else {
												if (!deleteCameraLists.contains(localCameraUid[j])) {
													deleteCameraLists.add(localCameraUid[j]);
												}
											}
										}
									}else {
										deleteCameraLists.add(localCameraUid[j]);
									}
								}
							} else {
								for (int i = 0; i < serviceCameraUid.length; i++) {
									if (localCameraUid.length > 0) {
										for (int j = 0; j < localCameraUid.length; j++) {
											if (serviceCameraUid[i].equals(localCameraUid[j])) {
												if (addCameraLists.contains(localCameraUid[j])) {
													addCameraLists.remove(localCameraUid[j]);
												}
												break;
											} else {
												if (!addCameraLists.contains(serviceCameraUid[i])) {
													addCameraLists.add(serviceCameraUid[i]);
												}
											}
										}
									}else {
										addCameraLists.add(serviceCameraUid[i]);
									}
								}
							}

							for (int i = 0; i < localCameraUid.length; i++) {
								LogTools.d("mark", "本地摄像机Uid数组：" + localCameraUid.length + "," + localCameraUid[i]);
							}
							for (int i = 0; i < serviceCameraUid.length; i++){
								LogTools.d("mark", "服务器摄像机Uid数组：" + serviceCameraUid.length + "," + serviceCameraUid[i]);
							}

							mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
							// 计算出本地有而服务器没有的摄像机UID在这里进行删除
							for (int i = 0; i < deleteCameraLists.size(); i++) {
								// While pushing to the server is not allowed, each pending
								// deletion only posts the camera message. No local data is
								// removed.
								if(!MySharedPreferenceUtil.isPush2Server(mContext,CloudStorageActivity.uid)){
									//不能推送
									CameraToos.postCameraMessage(mContext);
								}else{
									//可以推送
									LogTools.d("mark","要删除的摄像机Uid数组："+deleteCameraLists.size()+","+deleteCameraLists.get(i));
									String cameraid = deleteCameraLists.get(i);
									// File clearing runs on its own thread. The DB deletions below
									// run on this callback's thread, each database opened and
									// closed around its single delete.
									new Thread(new MenuIndexFragment.clearFile(cameraid)).start();
									dbUtil.open();
									dbUtil.deleteCamera(cameraid);
									dbUtil.close();
									loginDB.open();
									loginDB.deleteCheck(cameraid);
									loginDB.close();
									if(MenuIndexFragment.upgradeListUpInterface != null){
										MenuIndexFragment.upgradeListUpInterface.upgradedata();
									}
									String cameraPwd = LocalCameraData.getCameraPwd(cameraid);
									NativeCaller.TransferMessage(cameraid,"set_update_push_user.cgi?"+"loginuse=admin&loginpas="+cameraPwd+"&user=admin&pwd="+cameraPwd,1);
                                    Intent intent = new Intent("com.setting.del");
                                    intent.putExtra("DID", cameraid);
                                    intent.setPackage(mContext.getPackageName());
                                    mContext.sendBroadcast(intent);
								}

							}
							for(int i=0; i<addCameraLists.size(); i++){
								LogTools.d("mark", "本地去添加摄像机：" + addCameraLists.size() + "," + addCameraLists.get(i));
								for (Map.Entry<String, AddCameraBean> entry : addCameraMap.entrySet()) {
									if (addCameraLists.get(i).equals(entry.getKey())) {
										AddCameraBean addCameraBean = entry.getValue();
										Intent intent = new Intent();
										intent.setAction("object.ipcam.client.camerainforeceiver");
										if(option==65535){
											option=1;
										}
										intent.putExtra("camera_option",option);
										intent.putExtra("camera_name",addCameraBean.getCameraName());
										intent.putExtra("cameraid",addCameraBean.getCameraUid());
										intent.putExtra("camera_user","admin");
										intent.putExtra("camera_pwd",addCameraBean.getCameraPwd());
										intent.setPackage(getPackageName());
										sendBroadcast(intent);
									}
								}
							}
							LogTools.d("mark","=======================  华丽丽的分割线 ==============================");
							//----------------------------------智能家居设备获取
							//从本地数据库拿取所有设备
							locatInfo = new DevLocationInfo(mContext);
							oneDevs = DevLocationInfo.getAllDev(mContext);
							// An empty local smart-device list ends the run, because smart devices
							// are only ever deleted here, never added.
							if(oneDevs != null && oneDevs.size() == 0){
								return;
							}
							localSmartMac = new String[oneDevs.size()];
							for (int i = 0; i < oneDevs.size(); i++) {
								LogTools.d("mark","本地单品数据:"+ oneDevs.get(i).mac+","+oneDevs.get(i).devname);
								localSmartMac[i] = oneDevs.get(i).mac + "";
							}
							serviceSmartMac = new String[serviceSmartUidLists.size()];
							for (int i = 0; i < serviceSmartUidLists.size(); i++) {
								serviceSmartMac[i] = serviceSmartUidLists.get(i);
							}
							// Unlike cameras, this check runs regardless of list sizes.
							// Server-only smart devices are ignored.
							for (int j = 0; j < localSmartMac.length; j++) {
								if (serviceSmartMac.length > 0) {
									for (int i = 0; i < serviceSmartMac.length; i++) {
										if (localSmartMac[j].equals(serviceSmartMac[i])) {
											// 移除存在的DID
											if (deleteSmartMac.contains(serviceSmartMac[i])) {
												deleteSmartMac.remove(serviceSmartMac[i]);
											}
											break;
										} else {
											if (!deleteSmartMac.contains(localSmartMac[j])) {
												deleteSmartMac.add(localSmartMac[j]);
											}
										}
									}
								}else {
									deleteSmartMac.add(localSmartMac[j]);
								}
							}
							for (int i = 0; i < localSmartMac.length; i++) {
								LogTools.d("mark","本地单品数据mac：" + localSmartMac[i]);
							}
							for (int i = 0; i < serviceSmartMac.length; i++){
								LogTools.d("mark","服务器单品数据mac：" + serviceSmartMac[i]);
							}

							for (int i = 0; i < deleteSmartMac.size(); i++) {
								LogTools.d("mark","要删除的单品数据mac：" + deleteSmartMac.size() + "," + deleteSmartMac.get(i));
								for (int j = 0; j < oneDevs.size(); j++) {
									if (deleteSmartMac.get(i).equals(oneDevs.get(j).mac+"")) {
										String mac = deleteSmartMac.get(i) +"";
										String tablename = oneDevs.get(j).devname;
										HelperBenond helper = new HelperBenond(mContext);
										helper.delDev(mac+"", tablename);
										// Each smart device also has an xUtils database named
										// after its devname, which is dropped along with its row.
										// A failed drop is only logged, and the loop goes on.
										DbUtils db = DbUtils.create(mContext, tablename);
										try {
											db.dropDb();
										} catch (DbException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 设置用户名和密码
	 */
	public void setUserPwd(OneDev stateDeviceEntity) {
		// Nothing is set when mContext is null. The username falls back from the stored name to
		// qq_name, then sina_name, then "test", with each default string triggering the next step.
		// The password is passed through as read.
		if (mContext != null) {
			String username = LoginData.getUserInfoPwdShare(mContext, "username");
			String userpwd = LoginData.getUserInfoPwdShare(mContext, "userpwd");
			if (username == null) username = MySharedPreferenceUtil.getString(mContext, "qq_name", "qq");
			if (username.equals("qq")) username = MySharedPreferenceUtil.getString(mContext, "sina_name", "sina");
			if (username.equals("sina")) username = "test";
			stateDeviceEntity.setCameraUserName(username);
			stateDeviceEntity.setCameraPassWord(userpwd);
		}
	}

}
