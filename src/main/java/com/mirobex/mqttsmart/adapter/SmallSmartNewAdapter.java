/*
 * Renders one grid cell per home device and wires its controls, using the device's type byte to
 * choose between a curtain control panel and a card-style layout. Each row is a HashMap holding
 * mac, mac32, remoteip, remoteport, devname, type and an optional state, and is handed in through
 * setData together with a parallel OneDev list. getView reads live status either from
 * SmartDeviceManager, looked up by the upper-case hex of mac, or from the row's state value and
 * the OneDev list. It then attaches listeners that send commands through SmartHomeUtils or the
 * device objects, or open a settings activity. The plug-toggle lock and its Handler are shared by
 * every row, and so is the curtain target address.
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
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.mirobex.mqttsmart.InfraAirActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.BtnDialog;
import com.mirobex.mqttsmart.smart.CurtainSelectActivity;
import com.mirobex.mqttsmart.smart.LightCloseActivity;
import com.mirobex.mqttsmart.smart.SmartPlugSettingActivity;
import com.mirobex.mqttsmart.smart.TakePicDoorBellSettingActivity;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.SmartHomeUtils;
import com.mirobex.mqttsmart.utils.StringUtils;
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
 * A BaseAdapter whose rows are untyped maps, so every read in getView depends on the producer
 * storing the exact boxed types cast there.
 */
public class SmallSmartNewAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: setData copies the caller's entries into this list, so later changes
     * to the caller's list are not seen until setData runs again, though the map objects
     * themselves are shared.
     */
    private ArrayList<HashMap<String, Object>> gridDevItems = new ArrayList<HashMap<String, Object>>();
    private Context mContext;
    /**
     * Must line up index by index with gridDevItems: switch state, bell settings and the
     * null-or-empty guards in setSmartControl all read oneDevs.get(position) using the grid
     * position.
     */
    private List<OneDev> oneDevs;
    /**
     * Shared by every curtain row; getView rewrites it on each curtain bind and the click
     * listeners read it only when a button is pressed.
     */
    InetAddress remoteIpControl;
    private static final int LOCK = 1;// 表示上锁
    private static final int UNLOCK = 2;// 表示解锁
    /**
     * A single flag for the whole adapter, so while one plug's toggle is pending, taps on any
     * other plug row are ignored as well.
     */
    private boolean mqttLock = false;// 操作智能插座中的灯泡开关：false表示能点击，true:表示不能点击

    public SmallSmartNewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the displayed rows and triggers a redraw; a null first argument keeps the old rows
     * but still replaces oneDevs.
     */
    public void setData(ArrayList<HashMap<String, Object>> gridDevItemsSonor, List<OneDev> oneDevs) {
        if (gridDevItemsSonor != null) {
            gridDevItems.clear();
            gridDevItems.addAll(gridDevItemsSonor);
        }
        // Stored even when null; the click handlers and the type-32 state check test for null or
        // empty before indexing.
        this.oneDevs = oneDevs;
        notifyDataSetChanged();
    }

    public int getCount() {
        return gridDevItems.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public HashMap<String, Object> getItem(int position) {
        return gridDevItems.get(position);
    }

    /**
     * Builds or recycles a cell, resets what a recycled cell may carry over, and then fills the
     * views by type. The curtain panel and the card frame are each shown or hidden explicitly,
     * because a recycled cell may come from a row of a different type.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_new_small, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.iss_curtain_relative = (RelativeLayout) convertView.findViewById(R.id.iss_curtain_relative);
            holder.iss_icon_iv = (ImageView) convertView.findViewById(R.id.iss_icon_iv);
            holder.iss_type_tv = (TextView) convertView.findViewById(R.id.iss_type_tv);
            holder.iss_name_tv = (TextView) convertView.findViewById(R.id.iss_name_tv);
            holder.iss_more_iv = (ImageView) convertView.findViewById(R.id.iss_more_iv);
            holder.iss_status_tv = (TextView) convertView.findViewById(R.id.iss_status_tv);
            holder.iss_power_relative = (RelativeLayout) convertView.findViewById(R.id.iss_power_relative);
            holder.iss_power_iv = (ImageView) convertView.findViewById(R.id.iss_power_iv);
            holder.iss_pause_iv = (ImageView) convertView.findViewById(R.id.iss_pause_iv);
            holder.iss_stop_iv = (ImageView) convertView.findViewById(R.id.iss_stop_iv);
            holder.iss_start_iv = (ImageView) convertView.findViewById(R.id.iss_start_iv);
            holder.iss_outline_iv = (ImageView) convertView.findViewById(R.id.iss_outline_iv);

            holder.iss_bell_frame = (FrameLayout) convertView.findViewById(R.id.iss_bell_frame);
            holder.iss_bell_linear = (LinearLayout) convertView.findViewById(R.id.iss_bell_linear);
            holder.iss_bell_relative = (RelativeLayout) convertView.findViewById(R.id.iss_bell_relative);

            holder.iss_bg_bell = (ImageView) convertView.findViewById(R.id.iss_bg_bell);
            holder.iss_typename_tv = (TextView) convertView.findViewById(R.id.iss_typename_tv);
            holder.iss_bell_more_relative = (RelativeLayout) convertView.findViewById(R.id.iss_bell_more_relative);
            holder.iss_bellname_tv = (TextView) convertView.findViewById(R.id.iss_bellname_tv);
            holder.on_bottom_iv = (ImageView) convertView.findViewById(R.id.on_bottom_iv);
            holder.iss_status_bell_tv = (TextView) convertView.findViewById(R.id.iss_status_bell_tv);
            holder.iss_outline_bell_iv = (ImageView) convertView.findViewById(R.id.iss_outline_bell_iv);

            convertView.setTag(holder);
        }
        // From here on the holder may belong to a view last used for another position, so anything
        // set conditionally below must first be cleared.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Cleared because setSmartControl attaches these listeners only for online devices;
        // otherwise an offline row would keep a listener bound to an earlier row's device.
        holder.iss_bell_relative.setOnClickListener(null);
        holder.on_bottom_iv.setOnClickListener(null);
        // Stops a picture load still running for the previous row so it cannot land on this row's
        // image; the default picture is then restored before any new load.
        ImageLoader.getInstance().cancelDisplayTask(holder.iss_bg_bell);
        holder.iss_bg_bell.setImageResource(R.drawable.bg_takepic_small);
        // Unboxing fails if the key is missing or holds another type, so every row must carry mac,
        // remoteport and type.
        final long mac = (Long) gridDevItems.get(position).get("mac");
        final String mac32 = (String) gridDevItems.get(position).get("mac32");
        final InetAddress remoteip = (InetAddress) gridDevItems.get(position).get("remoteip");
        final int remoteport = (Integer) gridDevItems.get(position).get("remoteport");
        final String devname = (String) gridDevItems.get(position).get("devname");// 设备名称
        // The stored value must be a Byte; type codes such as -112 and -96 are compared as signed
        // bytes.
        final byte type = (byte) gridDevItems.get(position).get("type");
        // Defaults to 2 when the row has no state, and the checks below treat 1 and 2 as online,
        // so a row without state counts as online.
        int state = 2;
        if (gridDevItems.get(position).containsKey("state")) {
            state = (Integer) gridDevItems.get(position).get("state");
        }

        // Curtain rows use the curtain panel and hide the card frame; online status comes only
        // from the row's state value.
        if (type == 80) {// 窗帘机
            holder.iss_curtain_relative.setVisibility(View.VISIBLE);
            holder.iss_name_tv.setVisibility(View.VISIBLE);
            holder.iss_pause_iv.setVisibility(View.VISIBLE);
            holder.iss_start_iv.setVisibility(View.VISIBLE);
            holder.iss_stop_iv.setVisibility(View.VISIBLE);
            holder.iss_icon_iv.setVisibility(View.VISIBLE);
            holder.iss_more_iv.setVisibility(View.VISIBLE);
            holder.iss_power_iv.setVisibility(View.GONE);
            holder.iss_outline_iv.setVisibility(View.GONE);
            holder.iss_icon_iv.setImageResource(R.drawable.ic_ssmart_curtain);
            holder.iss_bell_frame.setVisibility(View.GONE);
            if (state == 1 || state == 2) {
                holder.iss_name_tv.setText(R.string.pppp_status_online);
                holder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                holder.iss_outline_iv.setVisibility(View.GONE);
            } else {
                holder.iss_name_tv.setText(R.string.device_not_on_line);
                holder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                holder.iss_outline_iv.setVisibility(View.VISIBLE);
            }
            // Attaches the start, stop and pause commands for this row's mac regardless of the
            // online state shown above.
            setCurtainControl(holder, mac, position);
        } else if (type == -112) {// 智能插座
            holder.iss_bell_frame.setVisibility(View.VISIBLE);
            holder.iss_bell_linear.setVisibility(View.VISIBLE);
            holder.iss_bell_relative.setVisibility(View.VISIBLE);
            holder.iss_bg_bell.setVisibility(View.VISIBLE);
            holder.iss_typename_tv.setVisibility(View.VISIBLE);
            holder.iss_bellname_tv.setVisibility(View.VISIBLE);
            holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
            holder.on_bottom_iv.setVisibility(View.VISIBLE);
            holder.iss_outline_bell_iv.setVisibility(View.GONE);
            holder.iss_status_bell_tv.setVisibility(View.GONE);
            holder.iss_bg_bell.setBackgroundResource(R.drawable.ic_ssmart_plug1);
            holder.iss_typename_tv.setText(devname);

            holder.iss_curtain_relative.setVisibility(View.GONE);
            holder.iss_outline_iv.setVisibility(View.GONE);

            String sMac = Long.toHexString(mac).toUpperCase();
            // The cast assumes the manager holds a SocketDevice under this key; a device of
            // another class would throw here.
            SocketDevice smartPlug = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(sMac);
            if (smartPlug != null && smartPlug.getConnectStatus() == SmartDevice.OnlineStatus.device_online) {
                holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
                // The power icon mirrors the device's own switch flag, and the switch and body
                // listeners are attached only in this online case.
                if (smartPlug.getSwitchStatus().isSwitchOn()) {
                    holder.on_bottom_iv.setImageResource(R.drawable.smart_on);
                } else {
                    holder.on_bottom_iv.setImageResource(R.drawable.smart_off);
                }
                setSmartControl(holder, mac, type, devname, remoteip, remoteport, true, position);
            } else {
                holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
                // A known device that is unconnected or still connecting gets a separate offline
                // text; a missing device or any other status gets the generic not-online text.
                if (smartPlug != null && (smartPlug.getConnectStatus() == SmartDevice.OnlineStatus.device_none_connect ||
                        smartPlug.getConnectStatus() == SmartDevice.OnlineStatus.device_connecting)) {
                    holder.iss_bellname_tv.setText(R.string.smart_off_line_status);
                } else {
                    holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                }
            }
        } else if (type == -80) {// 冉冉升起
            holder.iss_bell_frame.setVisibility(View.VISIBLE);
            holder.iss_bell_linear.setVisibility(View.VISIBLE);
            holder.iss_bell_relative.setVisibility(View.VISIBLE);
            holder.iss_bg_bell.setVisibility(View.VISIBLE);
            holder.iss_typename_tv.setVisibility(View.VISIBLE);
            holder.iss_bellname_tv.setVisibility(View.VISIBLE);
            holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
            holder.on_bottom_iv.setVisibility(View.VISIBLE);
            holder.iss_outline_bell_iv.setVisibility(View.GONE);
            holder.iss_status_bell_tv.setVisibility(View.GONE);
            holder.iss_bg_bell.setBackgroundResource(R.drawable.celing_light_icon);
            holder.iss_typename_tv.setText(devname);

            holder.iss_curtain_relative.setVisibility(View.GONE);
            holder.iss_outline_iv.setVisibility(View.GONE);
            String sMac = Long.toHexString(mac).toUpperCase();
            SocketDevice smartPlug = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(sMac);
            if (smartPlug != null && smartPlug.getConnectStatus() == SmartDevice.OnlineStatus.device_online) {
                holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
                if (smartPlug.getSwitchStatus().isSwitchOn()) {
                    holder.on_bottom_iv.setImageResource(R.drawable.celing_on);
                } else {
                    holder.on_bottom_iv.setImageResource(R.drawable.celing_off);
                }
                setSmartControl(holder, mac, type, devname, remoteip, remoteport, true, position);
            } else {
                holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
                if (smartPlug != null && (smartPlug.getConnectStatus() == SmartDevice.OnlineStatus.device_none_connect ||
                        smartPlug.getConnectStatus() == SmartDevice.OnlineStatus.device_connecting)) {
                    holder.iss_bellname_tv.setText(R.string.smart_off_line_status);
                } else {
                    holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                }
            }
        } else if (type == 32 || type == -96) {// 智能开关
            holder.iss_bell_frame.setVisibility(View.VISIBLE);
            holder.iss_bell_linear.setVisibility(View.VISIBLE);
            holder.iss_bell_relative.setVisibility(View.VISIBLE);
            holder.iss_bg_bell.setVisibility(View.VISIBLE);
            holder.iss_typename_tv.setVisibility(View.VISIBLE);
            holder.iss_bellname_tv.setVisibility(View.VISIBLE);
            holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
            holder.on_bottom_iv.setVisibility(View.VISIBLE);
            holder.iss_outline_bell_iv.setVisibility(View.GONE);
            holder.iss_status_bell_tv.setVisibility(View.GONE);
            holder.iss_bg_bell.setBackgroundResource(R.drawable.ic_ssmart_light_lan);
            holder.iss_typename_tv.setText(devname);

            holder.iss_curtain_relative.setVisibility(View.GONE);
            holder.iss_outline_iv.setVisibility(View.GONE);
            if (type == -96) {
                String sMac = Long.toHexString(mac).toUpperCase();
                ColorLightDevice smartPlug = (ColorLightDevice) SmartDeviceManager.getInstance().getSmartDevice(sMac);
                if (smartPlug != null && smartPlug.getConnectStatus() == SmartDevice.OnlineStatus.device_online) {
                    holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                    holder.iss_outline_bell_iv.setVisibility(View.GONE);
                    if (smartPlug.getSwitchStatus().isSwitchOn()) {
                        holder.on_bottom_iv.setImageResource(R.drawable.smart_on);
                    } else {
                        holder.on_bottom_iv.setImageResource(R.drawable.smart_off);
                    }
                    setSmartControl(holder, mac, type, devname, remoteip, remoteport, true, position);
                } else {
                    holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                    holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
                }
            } else {
                if (state == 1 || state == 2) {
                    holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                    holder.iss_outline_bell_iv.setVisibility(View.GONE);
                    // The icon is set only when oneDevs has entries; otherwise the recycled view
                    // keeps whatever icon it had.
                    if (oneDevs != null && oneDevs.size() > 0) {
                        // Uses the OneDev at the same position, so the two lists passed to setData
                        // must be in the same order.
                        if (oneDevs.get(position).isOpen) {
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_on);
                        } else {
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_off);
                        }
                    }
                    setSmartControl(holder, mac, type, devname, remoteip, remoteport, true, position);
                } else {
                    holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                    holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
                }
            }
        } else if (type == 49) {// 红外空调转发器
            holder.iss_bell_frame.setVisibility(View.VISIBLE);
            holder.iss_bell_linear.setVisibility(View.VISIBLE);
            holder.iss_bell_relative.setVisibility(View.VISIBLE);
            holder.iss_bg_bell.setVisibility(View.VISIBLE);
            holder.iss_typename_tv.setVisibility(View.VISIBLE);
            holder.iss_bellname_tv.setVisibility(View.GONE);
            holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
            holder.on_bottom_iv.setVisibility(View.GONE);
            holder.iss_outline_bell_iv.setVisibility(View.GONE);
            holder.iss_status_bell_tv.setVisibility(View.GONE);
            holder.iss_bg_bell.setBackgroundResource(R.drawable.smartlife_main_infra);
            holder.iss_typename_tv.setText(devname);

            holder.iss_curtain_relative.setVisibility(View.GONE);
            holder.iss_outline_iv.setVisibility(View.GONE);
        } else if (type == 67 || type == 68) {
            String isIPCdevOrNvt = "";
            // Looks up the sub-type by mac32 only when mac is 0 and mac32 is not empty; otherwise
            // it uses the decimal form of mac, so mac 26 is looked up as "26".
            if (mac == 0 && !"".equals(mac32)) {
                isIPCdevOrNvt = MySharedPreferenceUtil.getSmartType(mContext, mac32);// 用于区分智能门铃的设备--IPC,IPC2....
            } else {
                isIPCdevOrNvt = MySharedPreferenceUtil.getSmartType(mContext, String.valueOf(mac));// 用于区分智能门铃的设备--IPC,IPC2....
            }
            // Each sub-branch shows a saved snapshot when one exists, falling back to its own
            // default background, and hides the status text and power icon.
            if (isIPCdevOrNvt.equals("PIC_SMOKE")) {// PIC_SMOKE：表示这是烟雾报警器
                holder.iss_bell_frame.setVisibility(View.VISIBLE);
                holder.iss_bell_linear.setVisibility(View.VISIBLE);
                holder.iss_bell_relative.setVisibility(View.VISIBLE);
                holder.iss_bg_bell.setVisibility(View.VISIBLE);
                holder.iss_typename_tv.setVisibility(View.VISIBLE);
                holder.iss_bellname_tv.setVisibility(View.VISIBLE);
                holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
                holder.on_bottom_iv.setVisibility(View.GONE);
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
                holder.iss_status_bell_tv.setVisibility(View.GONE);
                holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_picsmoke_small);
                holder.iss_typename_tv.setText(devname);

                holder.iss_curtain_relative.setVisibility(View.GONE);
                holder.iss_outline_iv.setVisibility(View.GONE);
                // The snapshot key is "pic:" plus the decimal mac, or "pic:" plus mac32 when mac
                // is 0. Unlike the sub-type lookup above, this does not check whether mac32 is
                // empty.
                String picKey = "pic:" + mac;
                String picurl = "";
                String OldPicKey = MySharedPreferenceUtil.getString(mContext, picKey, "");

                if (mac == 0) {
                    picKey = "pic:" + mac32;
                    picurl = MySharedPreferenceUtil.getString(mContext, picKey, "");
                } else {
                    picurl = OldPicKey;
                }
                // The loaded picture goes in as the image, drawn over the default background set
                // earlier, which stays visible until loading succeeds.
                if (!StringUtils.isEmpty(picurl)) {
                    try {
                        // The false argument tells Universal Image Loader not to measure the
                        // view's actual size when deciding the decode size.
                        ImageAware imageAware = new ImageViewAware(holder.iss_bg_bell, false);
                        ImageLoader.getInstance().displayImage(picurl, imageAware);
                    } catch (Exception e) {
                        // Only exceptions thrown while the load starts are caught here; a load
                        // that fails later leaves the default background in place.
                        holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_picsmoke_small);
                    }
                } else {
                    holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_picsmoke_small);
                }
                // The status text is hidden before it is filled in, so the online text set next is
                // never seen for these cards.
                holder.iss_bellname_tv.setVisibility(View.GONE);
                holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
            } else if (isIPCdevOrNvt.equals("D2") || isIPCdevOrNvt.equals("D3")) {
                holder.iss_bell_frame.setVisibility(View.VISIBLE);
                holder.iss_bell_linear.setVisibility(View.VISIBLE);
                holder.iss_bell_relative.setVisibility(View.VISIBLE);
                holder.iss_bg_bell.setVisibility(View.VISIBLE);
                holder.iss_typename_tv.setVisibility(View.VISIBLE);
                holder.iss_bellname_tv.setVisibility(View.VISIBLE);
                holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
                holder.on_bottom_iv.setVisibility(View.GONE);
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
                holder.iss_status_bell_tv.setVisibility(View.GONE);
                holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small_d2);
                holder.iss_typename_tv.setText(devname);

                holder.iss_curtain_relative.setVisibility(View.GONE);
                holder.iss_outline_iv.setVisibility(View.GONE);
                String picKey = "pic:" + mac;
                String picurl = "";
                String OldPicKey = MySharedPreferenceUtil.getString(mContext, picKey, "");

                if (mac == 0) {
                    picKey = "pic:" + mac32;
                    picurl = MySharedPreferenceUtil.getString(mContext, picKey, "");
                } else {
                    picurl = OldPicKey;
                }
                if (!StringUtils.isEmpty(picurl)) {
                    try {
                        ImageAware imageAware = new ImageViewAware(holder.iss_bg_bell, false);
                        ImageLoader.getInstance().displayImage(picurl, imageAware);
                    } catch (Exception e) {
                        holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small_d2);
                    }
                } else {
                    holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small_d2);
                }
                holder.iss_bellname_tv.setVisibility(View.GONE);
                holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
            } else {
                holder.iss_bell_frame.setVisibility(View.VISIBLE);
                holder.iss_bell_linear.setVisibility(View.VISIBLE);
                holder.iss_bell_relative.setVisibility(View.VISIBLE);
                holder.iss_bg_bell.setVisibility(View.VISIBLE);
                holder.iss_typename_tv.setVisibility(View.VISIBLE);
                holder.iss_bellname_tv.setVisibility(View.VISIBLE);
                holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
                holder.on_bottom_iv.setVisibility(View.GONE);
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
                holder.iss_status_bell_tv.setVisibility(View.GONE);
                holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small);
                holder.iss_typename_tv.setText(devname);

                holder.iss_curtain_relative.setVisibility(View.GONE);
                holder.iss_outline_iv.setVisibility(View.GONE);
                String picKey = "pic:" + mac;
                String picurl = "";
                String OldPicKey = MySharedPreferenceUtil.getString(mContext, picKey, "");

                if (mac == 0) {
                    picKey = "pic:" + mac32;
                    picurl = MySharedPreferenceUtil.getString(mContext, picKey, "");
                } else {
                    picurl = OldPicKey;
                }
                if (!StringUtils.isEmpty(picurl)) {
                    try {
                        ImageAware imageAware = new ImageViewAware(holder.iss_bg_bell, false);
                        ImageLoader.getInstance().displayImage(picurl, imageAware);
                    } catch (Exception e) {
                        holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small);
                    }
                } else {
                    holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small);
                }
                holder.iss_bellname_tv.setVisibility(View.GONE);
                holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
            }
        }
        // Picks the "more" target. Bell codes open the bell settings by position, the curtain uses
        // its own button in the curtain panel, and every other type opens the generic settings
        // with its mac and name.
        if (type == 67 || type == 68) {
            holder.iss_bell_more_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoBellSetting(position);
                }
            });
        } else if (type == 80) {
            holder.iss_more_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSmartSetting(type, mac, devname);
                }
            });
        } else {
            holder.iss_bell_more_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSmartSetting(type, mac, devname);
                }
            });
        }
        return convertView;
    }

    /**
     * Chooses the settings screen by type and always passes mac, devname, back and type as extras;
     * type is put as a byte extra.
     */
    private void gotoSmartSetting(byte type, long mac, String devname) {
        Intent intent = new Intent();
        if (type == 32 || type == -96) {// 智能开关
            intent.setClass(mContext, LightCloseActivity.class);
        } else if (type == -112) {// 智能插座
            intent.setClass(mContext, SmartPlugSettingActivity.class);
        } else if (type == 80) {// 窗帘机
            intent.setClass(mContext, CurtainSelectActivity.class);
        } else if (type == 49) {// 红外空调转发器
            intent.setClass(mContext, InfraAirActivity.class);
        }
        // These extras are added whatever class was chosen above, so every settings screen
        // receives the same keys.
        intent.putExtra("mac", mac);
        intent.putExtra("devname", devname);
        intent.putExtra("back", 2);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    /**
     * Reads every extra from the OneDev at this position, so oneDevs must be non-null and as long
     * as the grid list whenever a bell row can be tapped.
     */
    private void gotoBellSetting(int position) {
        Intent intent = new Intent(mContext, TakePicDoorBellSettingActivity.class);
        intent.putExtra("name", oneDevs.get(position).devname);
        intent.putExtra("mac", oneDevs.get(position).mac);
        intent.putExtra("type", oneDevs.get(position).type);
        intent.putExtra("ver", oneDevs.get(position).ver);
        intent.putExtra("ismac32", oneDevs.get(position).ismac32);
        intent.putExtra("mac32", oneDevs.get(position).mac32);
        // State is sent only when the row has a state value; otherwise the extra is left out and
        // the receiving screen keeps its own default.
        if (gridDevItems != null && gridDevItems.get(position) != null && gridDevItems.get(position).get("state") != null) {
            intent.putExtra("state", ((Integer) gridDevItems.get(position).get("state")).intValue());
        }
        mContext.startActivity(intent);
    }

    /**
     * Resolves the fixed numeric host into the shared field on every curtain bind. A literal
     * address like this is parsed directly rather than looked up in DNS, so the catch should only
     * run for a malformed literal.
     */
    private void setCurtainControl(ViewHolder holder, final long mac, int position) {
        try {

            String ip_control = "203.0.113.10";
            remoteIpControl = InetAddress.getByName(ip_control);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // The three buttons send commands 1, 2 and 3 for this mac to the same fixed host and port;
        // the address is read from the shared field at the moment of the click.
        holder.iss_start_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartHomeUtils.getInstance().toggleCurtainSwitch(1, remoteIpControl, 30002, true, mac);
            }
        });
        holder.iss_stop_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartHomeUtils.getInstance().toggleCurtainSwitch(2, remoteIpControl, 30002, true, mac);
            }
        });
        holder.iss_pause_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartHomeUtils.getInstance().toggleCurtainSwitch(3, remoteIpControl, 30002, true, mac);
            }
        });
    }

    /**
     * 操作智能设备
     * @param position list中的索引号
     * @param isRemote 此参数仅供操作智能灯泡的开关时使用
     */
    private void setSmartControl(ViewHolder holder, final long mac, final byte type, final String name,
                                 final InetAddress remoteip, final int remoteport, final boolean isRemote,
                                 final int position) {
        // The body tap opens the settings screen for the device type. Every path returns first
        // when oneDevs is null or empty, even for types that never read it.
        holder.iss_bell_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneDevs == null || oneDevs.size() <= 0) {
                    return;
                }
                // This check and the chain below are separate statements, but a type matches only
                // one of them, so only one screen is opened.
                if (32 == type) {// 智能开关
                    gotoSmartSetting(type, mac, name);
                }
                if (-96 == type) {// 智能开关
                    gotoSmartSetting(type, mac, name);
                } else if (-112 == type) {// 智能插座
                    gotoSmartSetting(type, mac, name);
                } else if (type == 67 || type == 68) {
                    gotoBellSetting(position);
                } else if (-80 == type) {// 冉冉升起
                    gotoSmartSetting(type, mac, name);
                }
            }
        });
        // The power-icon tap sends a switch command whose form depends on the type.
        holder.on_bottom_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneDevs == null || oneDevs.size() <= 0) {
                    return;
                }
                if (32 == type) {// 智能开关
                    // Both arms send !isOpen, so the tap always asks for the opposite of the
                    // cached OneDev state; the icon changes only when the OneDev list is refreshed
                    // through setData.
                    boolean isOpen = oneDevs.get(position).isOpen;
                    if (isOpen) {
                        SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
                    } else {
                        SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
                    }
                }
                // Toggles through the device object and refreshes the grid only on success, so the
                // icon is redrawn from the device's updated switch flag.
                if (-96 == type) {// 智能开关
                    String sMac = Long.toHexString(mac).toUpperCase();
                    ColorLightDevice colorLight = (ColorLightDevice) SmartDeviceManager.getInstance().getSmartDevice(sMac);
                    if (colorLight != null) {
                        colorLight.switchTrigger(new SmartDevice.Callback<Void>() {
                            @Override
                            public void callback(boolean ok, Void data) {
                                if (ok) {
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } else if (-112 == type) {// 智能插座
                    // Throttles plug toggles. The lock is taken before the device lookup, so a
                    // missing device still blocks further taps until the 10-second unlock.
                    if (!mqttLock) {
                        mqttLock = true;
                        // This is the release in case no reply ever comes. Example: a tap at 0 s
                        // with no callback unlocks at 10 s.
                        handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 10000);

                        String sMac = Long.toHexString(mac).toUpperCase();
                        SocketDevice smartPlug = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(sMac);
                        if (smartPlug != null) {
                            smartPlug.switchTrigger(new SmartDevice.Callback<Void>() {
                                @Override
                                public void callback(boolean ok, Void data) {
                                    if (ok) {
                                        handlerlOCK.removeMessages(UNLOCK);
                                        // On success the pending 10-second release is replaced by
                                        // a 2-second one. Example: a tap at 0 s answered at 1 s
                                        // unlocks at 3 s.
                                        handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 2000);
                                        notifyDataSetChanged();
                                    } else {
                                        // On failure the lock is released at once, but the
                                        // 10-second message is still queued and will set the flag
                                        // to false again later.
                                        mqttLock = false;
                                    }
                                }
                            });
                        }
                    }
                } else if (-80 == type) {// 冉冉升起
                    // Uses switchOff or switchOn depending on the device's current switch flag,
                    // rather than a trigger.
                    String sMac = Long.toHexString(mac).toUpperCase();
                    SocketDevice smartPlug = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(sMac);
                    if (smartPlug != null && smartPlug.getConnectStatus() != null &&
                            smartPlug.getSwitchStatus().isSwitchOn()) {
                        // The progress dialog is shown only when the call reports that it was
                        // sent, and the callback hides it whatever the result.
                        if (smartPlug.switchOff(new SmartDevice.Callback<Void>() {
                            @Override
                            public void callback(boolean rs, Void res) {
                                BtnDialog.getDialog().hide();
                            }
                        })) {
                            BtnDialog.getDialog().show(mContext);
                        }
                    } else if (smartPlug.switchOn(new SmartDevice.Callback<Void>() {
                        @Override
                        public void callback(boolean rs, Void res) {
                            BtnDialog.getDialog().hide();
                        }
                    })) {
                        BtnDialog.getDialog().show(mContext);
                    }
                }
            }
        });
    }

    /**
     * Created when the adapter is built, so it uses the Looper of the constructing thread, and
     * mqttLock is reset on that thread. It reacts only to UNLOCK; any other message code is
     * ignored.
     */
    private Handler handlerlOCK = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UNLOCK:
                    mqttLock = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the view lookups made once per inflated cell so recycled cells skip findViewById. It
     * serves both the curtain panel and the card-style section of the same layout.
     */
    class ViewHolder {
        public RelativeLayout iss_curtain_relative;
        public ImageView iss_icon_iv;
        public TextView iss_type_tv;
        public TextView iss_name_tv;
        public ImageView iss_more_iv;
        public TextView iss_status_tv;
        public RelativeLayout iss_power_relative;
        public ImageView iss_power_iv;
        public ImageView iss_pause_iv;
        public ImageView iss_stop_iv;
        public ImageView iss_start_iv;
        public ImageView iss_outline_iv;
        public FrameLayout iss_bell_frame;
        public LinearLayout iss_bell_linear;
        public RelativeLayout iss_bell_relative;
        public ImageView iss_bg_bell;
        public TextView iss_typename_tv;
        public TextView iss_bellname_tv;
        public RelativeLayout iss_bell_more_relative;
        public ImageView on_bottom_iv;
        public TextView iss_status_bell_tv;
        public ImageView iss_outline_bell_iv;
    }

}
