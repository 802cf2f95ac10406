/*
 * Builds each row of a device grid from a list of per-device maps and draws a picture, status text
 * and controls chosen by the map's "type" byte. setData replaces the rows and the parallel OneDev
 * list; getView reads both by the same position. Plug, colour-light and 0xB0 rows read live online
 * and switch state from SmartDeviceManager, while 0x20 and curtain rows use the map's "state"
 * value. Taps send commands through device objects or SmartHomeUtils, and the settings taps open
 * the matching settings screen. The mqttLock flag and the handlerlOCK handler together keep repeat
 * plug taps from sending a second command while one is in flight.
 */
package com.mirobex.mqttsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.BtnDialog;
import com.mirobex.mqttsmart.smart.CurtainSelectActivity;
import com.mirobex.mqttsmart.smart.LightCloseActivity;
import com.mirobex.mqttsmart.smart.PlugSettingActivity;
import com.mirobex.mqttsmart.smart.SmartPlugSettingActivity;
import com.mirobex.mqttsmart.smart.TakePicDoorBellSettingActivity;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.SmartHomeUtils;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.smartdevice.Device.ColorLightDevice;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.OneDev;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 大图适配器
 */
public class BigSmartNewAdapter extends BaseAdapter {

	private static final String TAG = "BigSmartAdapter";
	private Context mContext;
	/**
	 * Adapter-owned copy of the row maps. setData refills this list in place, so the caller's list
	 * can change afterwards without affecting the grid until the next setData.
	 */
	private ArrayList<HashMap<String, Object>> gridDevItems = new ArrayList<HashMap<String, Object>>();
	/**
	 * Held by reference, not copied, and indexed with the same position as gridDevItems. Every
	 * lookup by position assumes the two lists line up entry for entry.
	 */
	private List<OneDev> oneDevs;
	/**
	 * A single flag for the whole adapter. The last open or close tap on any curtain row decides
	 * which curtain picture every online curtain row draws on its next rebind.
	 */
	private boolean curtainState = true;
	private static final int LOCK = 1;
	private static final int UNLOCK = 2;
	/**
	 * Set while a plug switch command is pending. Plug taps are ignored until handlerlOCK clears
	 * it or the command's callback reports failure.
	 */
	private boolean mqttLock = false;
	private int smartDebugNum = 6;
	private boolean[][] debugStatus = new boolean[smartDebugNum][2];

	public BigSmartNewAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null items list keeps the current rows, but oneDevs is still replaced, even with null. The
	 * grid redraws in either case.
	 */
	public void setData(ArrayList<HashMap<String, Object>> items, List<OneDev> onedev) {
		if (items != null) {
			gridDevItems.clear();
			gridDevItems.addAll(items);
		}
		oneDevs = onedev;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gridDevItems.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return gridDevItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across calls to setData.
		return position;
	}

	/**
	 * Rows are recycled, so every view property that one device type changes must be reset or set
	 * again on every bind. Otherwise a row would keep the look or listeners of the device it
	 * showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;

		// A holder is built only when a new row is inflated. Recycled rows reuse the holder stored
		// in the view tag.
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_new_big, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.itemName = (TextView) view.findViewById(R.id.smartlife_scene_item_text);
			holder.itemIcon = (ImageView) view.findViewById(R.id.smartlife_scene_item_iv);
			holder.more = (RelativeLayout) view.findViewById(R.id.smartlife_scene_more_relative);
			holder.layout = (FrameLayout) view.findViewById(R.id.smartlife_scene_layout);
			holder.img_out = (ImageView) view.findViewById(R.id.smartlife_scene_item_out);
			holder.img_in = (ImageView) view.findViewById(R.id.smartlife_scene_item_in);
			holder.isb_curtain_linear = (LinearLayout) view.findViewById(R.id.isb_curtain_linear);
			holder.isb_curtain_open = (ImageView) view.findViewById(R.id.isb_curtain_open);
			holder.isb_curtain_pause = (ImageView) view.findViewById(R.id.isb_curtain_pause);
			holder.isb_curtain_close = (ImageView) view.findViewById(R.id.isb_curtain_close);
			holder.slsi_outline_linear = (LinearLayout) view.findViewById(R.id.slsi_outline_linear);
			holder.slsi_outline_linear_text = (TextView) view.findViewById(R.id.slsi_outline_linear_text);
			holder.smartlife_online = (TextView) view.findViewById(R.id.smartlife_online);
			holder.smartlife_ctl_layout = (RelativeLayout) view.findViewById(R.id.smartlife_ctl_layout);
			holder.smartlife_ctl = (ImageView) view.findViewById(R.id.smartlife_ctl);
			holder.isb_upper_linear = (LinearLayout) view.findViewById(R.id.isb_upper_linear);
			holder.isb_message_liner = (LinearLayout) view.findViewById(R.id.isb_message_liner);
			holder.isb_setting_liner = (LinearLayout) view.findViewById(R.id.isb_setting_liner);
			view.setTag(holder);
		} else {
			view = convertView;
		}

		final ViewHolder tag = (ViewHolder) view.getTag();

		String name = (String) gridDevItems.get(position).get("devname");
		// The default is 2 when the map has no "state" key, so the 0x20 and 0x50 branches, which
		// accept 1 or 2, draw such a row as online.
		int state = 2;
		if (gridDevItems.get(position).containsKey("state")) {
			state = (Integer) gridDevItems.get(position).get("state");
		}
		// These casts unbox the values, so each map must carry "type" as Byte, "mac" as Long,
		// "remoteport" as Integer and "isRemote" as Boolean. A missing key throws a
		// NullPointerException while unboxing.
		final byte type = (Byte) gridDevItems.get(position).get("type");
		final long mac = (Long) gridDevItems.get(position).get("mac");
		final String mac32 = (String) gridDevItems.get(position).get("mac32");
		final InetAddress remoteip = (InetAddress) gridDevItems.get(position).get("remoteip");
		final int remoteport = (Integer) gridDevItems.get(position).get("remoteport");
		final boolean isRemote = (Boolean) gridDevItems.get(position).get("isRemote");

		tag.itemName.setText(name);
		// Clears listeners left over from the recycled row. Rows that never reach setSmartControl,
		// such as offline ones, then ignore taps on the picture.
		tag.layout.setOnClickListener(null);
		tag.layout.setOnLongClickListener(null);
		// Cancels any image load still pending for the previous row, so a late doorbell picture
		// cannot land on this row.
		ImageLoader.getInstance().cancelDisplayTask(tag.img_out);
		tag.img_out.setImageResource(R.drawable.smartlife_main_light);
		tag.smartlife_online.setVisibility(View.VISIBLE);
		tag.smartlife_ctl_layout.setVisibility(View.VISIBLE);
		if (type != 0 && type == (byte) 0x90) {// 智能插座
			tag.itemIcon.setImageResource(R.drawable.smartlife_main_plug_icon_new);
			tag.isb_curtain_linear.setVisibility(View.GONE);
			tag.slsi_outline_linear.setVisibility(View.GONE);
			// The manager's key is the upper-case hex of mac. For example, mac 0x1A2B gives "1a2b"
			// and then "1A2B", with no zero padding.
			String deviceId = Long.toHexString(mac).toUpperCase();
			SocketDevice s = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(deviceId);
			LogTools.info("device", "mqttplug device=" + deviceId + ", status=" + (s == null ? "null" : s.getConnectStatus()));
			// setSmartControl is wired only when the device reports device_online, so an offline
			// plug shows the off switch and has no tap action.
			if (s != null && s.getConnectStatus() == SmartDevice.OnlineStatus.device_online) {
				tag.smartlife_online.setText(R.string.pppp_status_online);
				if (s.getSwitchStatus().isSwitchOn()) {
					tag.img_out.setBackgroundResource(R.drawable.smart_big_plug_out_bj_online9);
					tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_on);
				} else {
					tag.img_out.setBackgroundResource(R.drawable.smart_big_plug_out_bj_offline9);
					tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
				}
				setSmartControl(tag, mac, type, name, remoteip, remoteport, true, position);
			} else {
				tag.img_out.setBackgroundResource(R.drawable.smart_big_plug_out_bj_offline9);
				tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
				// Separates a device that is known but not connected, or is still connecting, from
				// one that is missing or in any other state. Each gets its own status text.
				if (s != null && (s.getConnectStatus() == SmartDevice.OnlineStatus.device_none_connect || s.getConnectStatus() == SmartDevice.OnlineStatus.device_connecting)) {
					tag.smartlife_online.setText(R.string.smart_off_line_status);
				} else {
					tag.smartlife_online.setText(R.string.device_not_on_line);
				}
			}
		} else if (type != 0 && (type == (byte) 0x20 || type == (byte) 0xA0)) { // 智能灯泡
			tag.itemIcon.setImageResource(R.drawable.smartlife_main_light_icon);
			tag.isb_curtain_linear.setVisibility(View.GONE);
			tag.slsi_outline_linear.setVisibility(View.GONE);
			// 0xA0 reads live state from SmartDeviceManager, whereas 0x20 falls through to the
			// map's "state" and the OneDev isOpen flag.
			if (type == (byte) 0xA0) { // 彩灯
				String deviceId = Long.toHexString(mac).toUpperCase();
				SocketDevice s = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(deviceId);
				if (s != null && s.getConnectStatus() == SmartDevice.OnlineStatus.device_online) {
					tag.smartlife_online.setText(R.string.pppp_status_online);
					if (s.getSwitchStatus().isSwitchOn()) {
						tag.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bjlan_online9);
						tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_on);
					} else {
						tag.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bj_offline9);
						tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
					}
					setSmartControl(tag, mac, type, name, remoteip, remoteport, true, position);
				} else {
					tag.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bj_offline9);
					tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
					tag.smartlife_online.setText(R.string.device_not_on_line);
				}
			} else {
				if (state == 1 || state == 2) {
					tag.smartlife_online.setText(R.string.pppp_status_online);
					// With oneDevs null or empty, the picture and switch icon stay as set earlier
					// in this call or left by the recycled row. The tap listener is still
					// attached.
					if (oneDevs != null && oneDevs.size() > 0) {
						boolean isOpen = oneDevs.get(position).isOpen;
						if (isOpen) {
							tag.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bjlan_online9);
							tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_on);
						} else {
							tag.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bj_offline9);
							tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
						}
					}
					setSmartControl(tag, mac, type, name, remoteip, remoteport, true, position);
				} else {
					tag.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bj_offline9);
					tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
					tag.smartlife_online.setText(R.string.device_not_on_line);
				}
			}
		} else if (type != 0 && type == (byte) 0x50) { // 智能窗帘
			tag.itemIcon.setImageResource(R.drawable.smartlife_main_curtain_icon);
			tag.isb_curtain_linear.setVisibility(View.VISIBLE);
			tag.slsi_outline_linear.setVisibility(View.GONE);
			tag.smartlife_ctl_layout.setVisibility(View.GONE);
			// Curtains have no on or off icon, so the switch area is hidden above. Only the
			// picture tracks online state and curtainState.
			if (state == 1 || state == 2) {
				tag.smartlife_online.setText(R.string.pppp_status_online);
				if (curtainState) {
					tag.img_out.setBackgroundResource(R.drawable.smartlife_main_curtain_online);
				} else {
					tag.img_out.setBackgroundResource(R.drawable.smartlife_main_curtain_outline);
				}
			} else {
				tag.img_out.setBackgroundResource(R.drawable.smartlife_main_curtain_outline);
				tag.smartlife_online.setText(R.string.device_not_on_line);
			}
			// Curtain buttons are wired whatever the online state, so they send commands even when
			// the row shows offline.
			setCurtainControl(tag, mac, position);
		} else if (type != 0 && (type == (byte) 0x43 || type == (byte) 0x44)) { // 门铃、烟雾报警

			String deviceType;
			// Devices whose mac is 0 are keyed by their mac32 string. All others use the decimal
			// text of mac, for example mac 12345 gives "12345".
			if (mac == 0 && !"".equals(mac32)) {
				deviceType = MySharedPreferenceUtil.getSmartType(mContext, mac32);
			} else {
				deviceType = MySharedPreferenceUtil.getSmartType(mContext, String.valueOf(mac));
			}
			// The stored type string picks one of three looks for 0x43 and 0x44 rows: "PIC_SMOKE",
			// "D2" or "D3", or the default doorbell.
			if (deviceType.equals("PIC_SMOKE")) {
				tag.itemIcon.setImageResource(R.drawable.smartlife_main_picsmoke_icon);
				tag.isb_curtain_linear.setVisibility(View.GONE);
				tag.slsi_outline_linear.setVisibility(View.GONE);
				tag.smartlife_ctl_layout.setVisibility(View.GONE);
				String picSmoke = "";
				// The stored picture address is keyed "pic:" plus the identifier, for example
				// "pic:12345" when mac is 12345.
				if (mac != 0) {
					picSmoke = MySharedPreferenceUtil.getString(mContext, "pic:" + mac, "");
				} else {
					picSmoke = MySharedPreferenceUtil.getString(mContext, "pic:" + mac32, "");
				}
				if (!StringUtils.isEmpty(picSmoke)) {
					try {
						// Loads the saved picture into img_out through Universal Image Loader. The
						// catch handles only exceptions thrown by this call itself; load failures
						// reported later leave the background set here.
						ImageViewAware imageViewAware = new ImageViewAware(tag.img_out, false);
						ImageLoader.getInstance().displayImage(picSmoke, imageViewAware);
					} catch (Exception e) {
						tag.img_out.setBackgroundResource(R.drawable.smartlife_main_picsmoke_big_new);
					}
				} else {
					tag.img_out.setBackgroundResource(R.drawable.smartlife_main_picsmoke_big_new);
				}

				// These rows show no online status text.
				tag.smartlife_online.setVisibility(View.GONE);
			} else if (deviceType.equals("D2") || deviceType.equals("D3")) {
				// 智能门铃图片设置
				tag.itemIcon.setImageResource(R.drawable.smartlife_main_takepic_icon_d2);
				tag.isb_curtain_linear.setVisibility(View.GONE);
				tag.slsi_outline_linear.setVisibility(View.GONE);
				tag.smartlife_ctl_layout.setVisibility(View.GONE);
				tag.img_out.setBackgroundResource(R.drawable.smartlife_main_bell_big_d2);
				String bellPic = "";
				if (mac != 0) {
					bellPic = MySharedPreferenceUtil.getString(mContext, "pic:" + mac, "");
				} else {
					bellPic = MySharedPreferenceUtil.getString(mContext, "pic:" + mac32, "");
				}
				if (!StringUtils.isEmpty(bellPic)) {
					try {
						ImageViewAware imageViewAware = new ImageViewAware(tag.img_out, false);
						ImageLoader.getInstance().displayImage(bellPic, imageViewAware);
					} catch (Exception e) {
						tag.img_out.setBackgroundResource(R.drawable.smartlife_main_bell_big_d2);
					}
				} else {
					tag.img_out.setBackgroundResource(R.drawable.smartlife_main_bell_big_d2);
				}
				tag.smartlife_online.setVisibility(View.GONE);
			} else {
				tag.itemIcon.setImageResource(R.drawable.smartlife_main_takepic_icon);
				tag.isb_curtain_linear.setVisibility(View.GONE);
				tag.slsi_outline_linear.setVisibility(View.GONE);
				tag.smartlife_ctl_layout.setVisibility(View.GONE);
				tag.img_out.setBackgroundResource(R.drawable.smartlife_main_bell_big);
				String bellPic = "";
				if (mac != 0) {
					bellPic = MySharedPreferenceUtil.getString(mContext, "pic:" + mac, "");
				} else {
					bellPic = MySharedPreferenceUtil.getString(mContext, "pic:" + mac32, "");
				}
				if (!StringUtils.isEmpty(bellPic)) {
					try {
						ImageViewAware imageViewAware = new ImageViewAware(tag.img_out, false);
						ImageLoader.getInstance().displayImage(bellPic, imageViewAware);
					} catch (Exception e) {
						tag.img_out.setBackgroundResource(R.drawable.smartlife_main_bell_big);
					}
				} else {
					tag.img_out.setBackgroundResource(R.drawable.smartlife_main_bell_big);
				}
				tag.smartlife_online.setVisibility(View.GONE);
			}
		} else if (type != 0 && type == (byte) 0xB0) {
			// 魔术灯
			tag.itemIcon.setImageResource(R.drawable.smartlife_main_seling_light);
			tag.isb_curtain_linear.setVisibility(View.GONE);
			tag.slsi_outline_linear.setVisibility(View.GONE);
			String deviceId = Long.toHexString(mac).toUpperCase();
			SocketDevice s = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(deviceId);
			if (s != null && s.getConnectStatus() == SmartDevice.OnlineStatus.device_online) {
				tag.smartlife_online.setText(R.string.pppp_status_online);
				if (s.getSwitchStatus().isSwitchOn()) {
					tag.img_out.setBackgroundResource(R.drawable.smartlife_main_seling_online);
					tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_on);
				} else {
					tag.img_out.setBackgroundResource(R.drawable.smartlife_main_seling_outline);
					tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
				}
				setSmartControl(tag, mac, type, name, remoteip, remoteport, true, position);
			} else {
				tag.img_out.setBackgroundResource(R.drawable.smartlife_main_seling_outline);
				tag.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
				if (s != null && (s.getConnectStatus() == SmartDevice.OnlineStatus.device_none_connect || s.getConnectStatus() == SmartDevice.OnlineStatus.device_connecting)) {
					tag.smartlife_online.setText(R.string.smart_off_line_status);
				} else {
					tag.smartlife_online.setText(R.string.device_not_on_line);
				}
			}
		}

		// 门铃,烟雾报警 进入详细设置中
		if (type == (byte) 0x43 || type == (byte) 0x44) {
			// Rows with type 0x43 or 0x44 open the doorbell screen built from oneDevs. Every other
			// row opens gotoSmartSetting with isRemote fixed at true, so a 0x90 row always opens
			// SmartPlugSettingActivity here.
			tag.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					gotoBellSetting(position);
				}
			});
		} else {
			// Copies of the row values captured for the listener below, so it acts on the device
			// bound at this moment.
			final long iclick_mac = mac;
			final String iclick_name = name;
			final byte iclick_type = type;
			tag.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					gotoSmartSetting(iclick_type, iclick_mac, iclick_name, true);
				}
			});
		}

		return view;
	}

	/**
	 * Installs the picture's long-press and tap listeners. getView calls this only for online
	 * rows, and the isRemote argument is always true at every shown call site.
	 */
	private void setSmartControl(ViewHolder tag, final long mac, final byte type, final String name, final InetAddress remoteip, final int remoteport, final boolean isRemote, final int position) {

		tag.layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				LogTools.info("device_add", "on long click");
				if (type == (byte) 0x43 || type == (byte) 0x44) {
					gotoBellSetting(position);
				} else {
					gotoSmartSetting(type, mac, name, true);
				}
				// Returning true consumes the long press, so the click listener below does not
				// also run when the finger lifts.
				return true;
			}
		});
		tag.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the opposite of the stored isOpen flag, for example true sends
				// toggleBulbSwitch(false, ...). No refresh happens here, so the picture changes
				// only after the next setData.
				if ((byte) 0x20 == type) {
					boolean isOpen = oneDevs.get(position).isOpen;
					LogTools.info("device_add", "on click light isOpen=" + isOpen + ", remoteip=" + String.valueOf(remoteip) + ", remoteport=" + remoteport + ", isRemote=" + isRemote
							+ ", mac=" + mac);
					if (isOpen) {// 如果是开灯状态
						SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
					} else {
						SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
					}

				}
				// The row is redrawn only after a successful toggle, and getView then reads the
				// new switch state from SmartDeviceManager.
				if ((byte) 0xA0 == type) { // 彩灯
					String deviceId = Long.toHexString(mac).toUpperCase();
					ColorLightDevice s = (ColorLightDevice) SmartDeviceManager.getInstance().getSmartDevice(deviceId);
					if (s != null) {
						s.switchTrigger(new SmartDevice.Callback<Void>() {
							@Override
							public void callback(boolean success, Void data) {
								if (success) {
									BigSmartNewAdapter.this.notifyDataSetChanged();
								}
							}
						});
					}

				} else if ((byte) 0x90 == type) { // 插座
					// The lock is shared by every plug row. For example, a tap at 0 s sets it and
					// queues an unlock at 10 s; success at 1 s replaces that with an unlock at 3
					// s; failure clears it at once. With no device found, no callback ever runs
					// and taps stay blocked until 10 s.
					if (!mqttLock) {
						mqttLock = true;
						handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 10000);//10秒钟解锁
						String deviceId = Long.toHexString(mac).toUpperCase();
						final SocketDevice s = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(deviceId);
						if (s != null) {
							s.switchTrigger(new SmartDevice.Callback<Void>() {
								@Override
								public void callback(boolean success, Void data) {
									// Replacing the pending unlock keeps the lock for 2 more
									// seconds after success, so an immediate second tap is ignored
									// while the grid refreshes.
									if (success) {
										handlerlOCK.removeMessages(UNLOCK);
										handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 2 * 1000);
										BigSmartNewAdapter.this.notifyDataSetChanged();
									} else {
										mqttLock = false;
									}
								}
							});
						}
					}

				} else if ((byte) 0xB0 == type) {//魔术灯
					String deviceId = Long.toHexString(mac).toUpperCase();
					final SocketDevice s = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(deviceId);
					if (s != null) {
						// Sends switchOff when the device reports on, otherwise switchOn. The busy
						// dialog is shown only when the call returns true, and the callback hides
						// it whether or not the command succeeded.
						if (s.getConnectStatus() != null && (s.getSwitchStatus().isSwitchOn())) {
							if (s.switchOff(new SmartDevice.Callback<Void>() {
								@Override
								public void callback(boolean success, Void data) {
									BtnDialog.getDialog().hide();
								}
							})) {
								BtnDialog.getDialog().show(mContext);
							}
						} else {
							if (s.switchOn(new SmartDevice.Callback<Void>() {
								@Override
								public void callback(boolean success, Void data) {
									BtnDialog.getDialog().hide();
								}
							})) {
								BtnDialog.getDialog().show(mContext);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Set each time a curtain row binds. If resolution fails it keeps its previous value, which is
	 * null before the first success.
	 */
	InetAddress remoteIpControl;

	/**
	 * Each curtain button sends to one fixed address and port 30002 with the remote flag set, not
	 * to the row's own remoteip or remoteport. The code 1, 2 or 3 selects the action.
	 */
	private void setCurtainControl(final ViewHolder tag, final long mac, int position) {
		try {
			// A numeric literal is parsed directly by InetAddress.getByName, so no name lookup
			// takes place.
			remoteIpControl = InetAddress.getByName("203.0.113.10");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		tag.isb_curtain_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picture and curtainState change as soon as the command is sent, without
				// waiting for any reply from the device.
				SmartHomeUtils.getInstance().toggleCurtainSwitch(1, remoteIpControl, 30002, true, mac);// 窗帘开
				tag.img_out.setBackgroundResource(R.drawable.smartlife_main_curtain_online);// 开着的窗帘
				curtainState = true;
			}
		});
		tag.isb_curtain_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartHomeUtils.getInstance().toggleCurtainSwitch(2, remoteIpControl, 30002, true, mac);// 窗帘关
				tag.img_out.setBackgroundResource(R.drawable.smartlife_main_curtain_outline);// 关着的窗帘
				curtainState = false;
			}
		});
		tag.isb_curtain_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartHomeUtils.getInstance().toggleCurtainSwitch(3, remoteIpControl, 30002, true, mac);// 窗帘暂停
			}
		});
	}

	/**
	 * Reads every extra from oneDevs at the same position, so that list must be non-null and as
	 * long as the grid.
	 */
	private void gotoBellSetting(int position) {
		Intent bellIntent = new Intent(mContext, TakePicDoorBellSettingActivity.class);
		bellIntent.putExtra("name", oneDevs.get(position).devname);
		bellIntent.putExtra("mac", oneDevs.get(position).mac);
		bellIntent.putExtra("type", oneDevs.get(position).type);
		bellIntent.putExtra("ver", oneDevs.get(position).ver);
		// InetAddress.toString gives "hostname/address", with an empty host part when no name is
		// known, so the receiver gets that form rather than a bare address.
		bellIntent.putExtra("ip", oneDevs.get(position).remoteip.toString());
		bellIntent.putExtra("port", oneDevs.get(position).getPort());
		bellIntent.putExtra("isRemote", oneDevs.get(position).isRemote);
		bellIntent.putExtra("mac32", oneDevs.get(position).mac32);
		// Sends state 1 whenever the row map has any "state" value. For example, a stored 0 still
		// sends 1, and a missing key sends no state extra.
		if (gridDevItems != null && gridDevItems.get(position) != null && gridDevItems.get(position).get("state") != null) {
			bellIntent.putExtra("state", 1);
		}
		mContext.startActivity(bellIntent);
	}

	/**
	 * Chooses the settings screen by type: 0x20 and 0xA0 open the light screen, 0x50 opens the
	 * curtain screen, and 0x90 opens the remote or local plug screen depending on isRemote. The
	 * mac, name, type and back=2 extras are added for every type.
	 */
	private void gotoSmartSetting(byte type, long mac, String name, boolean isRemote) {
		Intent intent = new Intent();
		if ((byte) 0x20 == type || (byte) 0xA0 == type) {
			intent.setClass(mContext, LightCloseActivity.class);
		} else if ((byte) 0x90 == type) {
			if (isRemote) {
				intent.setClass(mContext, SmartPlugSettingActivity.class);
			} else {
				intent.setClass(mContext, PlugSettingActivity.class);
			}
		} else if ((byte) 0x50 == type) {
			intent.setClass(mContext, CurtainSelectActivity.class);
		}
		intent.putExtra("mac", mac);
		intent.putExtra("devname", name);
		intent.putExtra("back", 2);
		intent.putExtra("type", type);
		mContext.startActivity(intent);
	}

	/**
	 * Caches the child views found once when a row is inflated and stored in the row's tag, so
	 * rebinding a recycled row needs no further findViewById calls.
	 */
	class ViewHolder {
		public LinearLayout isb_message_liner;
		public LinearLayout isb_setting_liner;
		public LinearLayout slsi_outline_linear;
		public LinearLayout isb_upper_linear;
		public RelativeLayout smartlife_ctl_layout;
		public ImageView smartlife_ctl;
		public TextView slsi_outline_linear_text;
		public TextView smartlife_online;
		public LinearLayout isb_curtain_linear;
		public ImageView isb_curtain_open;
		public ImageView isb_curtain_pause;
		public ImageView isb_curtain_close;

		public TextView itemName;
		public ImageView itemIcon;
		public RelativeLayout more;
		public FrameLayout layout;
		public ImageView img_out;
		public ImageView img_in;
	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that built the adapter. That is
	 * also where the click listeners set mqttLock.
	 */
	private Handler handlerlOCK = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOCK:
					break;
				// Clears the plug lock, ending the 10-second or 2-second hold queued from the plug
				// tap listener.
				case UNLOCK:
					mqttLock = false;
					break;
			}
		}
	};
}
