package com.mirobex.mqttsmart.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.IHomeMainActivity;
import com.mirobex.mqttsmart.adapter.BigSmartNewAdapter;
import com.mirobex.mqttsmart.adapter.SmallSmartNewAdapter;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.UpDataInfo;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.service.UpdateInterface;
import com.mirobex.mqttsmart.utils.MySharedPreferenceConstant;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.SmartHomeUtils;
import com.mirobex.mqttsmart.utilss.DisplayStatusUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.CurtainControlPacket;
import elle.home.protocol.LightControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;

/**
 * Page 1 of the home screen: the cameras with their link status and last snapshot, then the smart devices, in big or
 * small rows (the mine page's list-mode setting). A camera row opens live view; its gear opens the camera's settings,
 * whose "DID" result (a deleted camera) the home screen handles as request 200. It is the home screen's list, push
 * and update hook.
 */
@SuppressLint("ValidFragment")
public class MenuIndexFragment extends Fragment implements IHomeMainActivity.RefreshDeviceInterface,
        IHomeMainActivity.RegisPushInterface, AdapterView.OnItemClickListener {
    /** True while page 1 is the one shown. */
    public static boolean ishowing;
    public static UpgradeListUpInterface upgradeListUpInterface;
    private static UpdateInterface updateInterface;
    private final IHomeMainActivity home;
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final CameraAdapter cameras = new CameraAdapter();
    private ListView smartList;
    private TextView updateBar, noNetBar, emptyHint;
    private boolean big;
    /** The LAN bulbs' and curtains' answers to this page's check (OneDev.connectStatus), by device; and those asked. */
    private final Map<String, Integer> states = new ConcurrentHashMap<String, Integer>();
    private final Set<String> asked = ConcurrentHashMap.newKeySet();
    /** The LAN bulbs' on/off (OneDev.isOpen) from the first byte of their last answer to a check or a switch, by device. */
    private final Map<String, Boolean> opens = new ConcurrentHashMap<String, Boolean>();

    public interface UpgradeListUpInterface {
        void upgradedata();
    }

    /** Deletes the snapshot that the home screen keeps for a camera (eye4/epitome/&lt;did&gt;.jpg). */
    public static class clearFile implements Runnable {
        private final String did;

        public clearFile(String did) {
            this.did = did;
        }

        @Override
        public void run() {
            snapshot(did).delete();
        }
    }

    /** binder is the home screen's AutoService binder, not yet bound at this point; the list does not need it. */
    public MenuIndexFragment(AutoService.AutoBinder binder, IHomeMainActivity home) {
        this.home = home;
        IHomeMainActivity.setRefreshDeviceInterface(this);
        IHomeMainActivity.setRegisPushInterface(this);
        upgradeListUpInterface = new UpgradeListUpInterface() {
            @Override
            public void upgradedata() {
                refreshStatus(3);
            }
        };
        SmartHomeUtils.getInstance().setBulbListener(new OnRecvListener() {
            @Override
            public void OnRecvData(PacketCheck p) {
                if (p == null) return;
                heard(String.valueOf(ByteBuffer.wrap(p.mac).getLong()), p);
                refreshStatus(3);
            }
        });
    }

    public static void setupdateInterface(UpdateInterface update) {
        updateInterface = update;
    }

    static File snapshot(String did) {
        return new File(Environment.getExternalStorageDirectory(), "eye4/epitome/" + did + ".jpg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu_index_home, container, false);
        updateBar = v.findViewById(R.id.mi_update_tv);
        noNetBar = v.findViewById(R.id.mi_nonet_tv);
        emptyHint = v.findViewById(R.id.mi_empty_tv);
        ListView cameraList = v.findViewById(R.id.mi_camera_lv);
        cameraList.setAdapter(cameras);
        cameraList.setOnItemClickListener(this);
        smartList = v.findViewById(R.id.mi_smart_lv);
        updateBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateBar.setVisibility(View.GONE);
                if (updateInterface != null) updateInterface.ation();
            }
        });
        updateListViewMode();
        return v;
    }

    /** Back on the home screen: the bulbs and curtains are asked again. */
    @Override
    public void onResume() {
        super.onResume();
        asked.clear();
        refreshStatus(3);
    }

    /** Asks each LAN bulb and curtain not asked yet whether it answers; its answer, or none, redraws the list. */
    private void check(List<OneDev> devs) {
        AutoService.AutoBinder binder = home.getAutoBinder();
        if (binder == null) return;
        for (final OneDev d : devs) {
            if ((d.type != 0x20 && d.type != 0x50) || !asked.add(d.toString())) continue;
            OnRecvListener answer = new OnRecvListener() {
                @Override
                public void OnRecvData(PacketCheck p) {
                    states.put(d.toString(), p == null ? 0 : d.isRemote ? 2 : 1);
                    if (d.type == 0x20) heard(d.toString(), p);
                    refreshStatus(3);
                }
            };
            BasicPacket packet;
            if (d.type == 0x20) {
                LightControlPacket light = new LightControlPacket(d.getIp(), d.getPort());
                light.lightCheck(DataExchange.longToEightByte(d.mac), answer);
                packet = light;
            } else {
                CurtainControlPacket curtain = new CurtainControlPacket(d.getIp(), d.getPort());
                curtain.packetCheck(DataExchange.longToEightByte(d.mac), answer);
                packet = curtain;
            }
            packet.setPacketRemote(d.isRemote);
            packet.setImportance(3);
            binder.addPacketToSend(packet);
        }
    }

    /** A bulb's answer to a check or a switch starts with its on/off byte; no answer leaves what was known. */
    private void heard(String dev, PacketCheck p) {
        if (p != null && p.xdatalen > 0) opens.put(dev, p.xdata[0] != 0);
    }

    /** Any thread. 0: no network; 2: logged in; 4: a newer app is out; every code redraws the list. */
    @Override
    public void refreshStatus(final int status) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return;
                if (status == 0 || status == 2) noNetBar.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
                if (status == 4) {
                    updateBar.setText(getString(R.string.app_update_found_home, UpDataInfo.version));
                    updateBar.setVisibility(View.VISIBLE);
                }
                reload();
            }
        });
    }

    /** Registers the app for pushes once the login is through. */
    @Override
    public void regisPush() {
        PushConsoleManager.getInstance().commitPushToken(MySharedPreferenceUtil.getString(home, "userid", ""), home);
    }

    /** Big or small rows, as the mine page set them. */
    public void updateListViewMode() {
        big = !MySharedPreferenceConstant.MENU_INDEX_LIST_TYPE_SMALL.equals(home.getSharedPreferences(
                MySharedPreferenceConstant.MENU_INDEX_VIEW_MODE, 0).getString(MySharedPreferenceConstant.MENU_INDEX_LIST_TYPE,
                MySharedPreferenceConstant.MENU_INDEX_LIST_TYPE_BIG));
        if (smartList == null) return;
        smartList.setAdapter(big ? new BigSmartNewAdapter(home) : new SmallSmartNewAdapter(home));
        reload();
    }

    public void updateListStatusView(int flag) {
        refreshStatus(3);
    }

    public void updateDeviceList() {
        refreshStatus(3);
    }

    private void reload() {
        synchronized (LocalCameraData.class) {
            cameras.items = new ArrayList<Map<String, Object>>(LocalCameraData.listItems);
        }
        cameras.notifyDataSetChanged();
        List<OneDev> devs = DevLocationInfo.getAllDev(home);
        for (OneDev d : devs) {
            Integer state = states.get(d.toString());
            if (state != null) d.connectStatus = state;
            Boolean open = opens.get(d.toString());
            if (open != null) d.isOpen = open;
        }
        check(devs);
        ArrayList<HashMap<String, Object>> rows = rows(devs);
        if (big) ((BigSmartNewAdapter) smartList.getAdapter()).setData(rows, devs);
        else ((SmallSmartNewAdapter) smartList.getAdapter()).setData(rows, devs);
        smartList.setVisibility(devs.isEmpty() ? View.GONE : View.VISIBLE);
        emptyHint.setVisibility(devs.isEmpty() && cameras.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The smart devices as the tile adapters' rows; "state" is the device's known state (1 or 2 = it answers). */
    public static ArrayList<HashMap<String, Object>> rows(List<OneDev> devs) {
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        for (OneDev d : devs) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("mac", d.mac);
            row.put("mac32", d.mac32);
            row.put("remoteip", d.remoteip);
            row.put("remoteport", d.remoteport);
            row.put("devname", d.devname);
            row.put("type", d.type);
            row.put("isRemote", d.isRemote);
            row.put("state", d.connectStatus);
            rows.add(row);
        }
        return rows;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = LocalCameraData.listItems.indexOf(cameras.items.get(position));
        if (index >= 0) home.goPlayActivity(index, 0);
    }

    private class CameraAdapter extends BaseAdapter {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return big ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(big ? R.layout.item_camera_big_home
                        : R.layout.item_camera_small_home, parent, false);
            }
            final Map<String, Object> camera = items.get(position);
            final String did = (String) camera.get("cameraid");
            final int status = (Integer) camera.get("pppp_status");
            ((TextView) row.findViewById(R.id.mic_name_tv)).setText((String) camera.get("camera_name"));
            // The link library reports a wrong password as 8, which the shared status texts do not name.
            ((TextView) row.findViewById(R.id.mic_status_tv)).setText(status == 8 ? getString(R.string.pppp_status_wrongpwd)
                    : DisplayStatusUtil.displayStatus(status, home));
            ImageView thumb = row.findViewById(R.id.mic_thumb_iv);
            File pic = snapshot(did);
            if (pic.exists()) thumb.setImageBitmap(BitmapFactory.decodeFile(pic.getPath()));
            else thumb.setImageResource(R.drawable.camera_thumb_home);
            row.findViewById(R.id.mic_setting_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    home.startActivityForResult(new Intent().setClassName(home, "com.mirobex.mqttsmart.activity.SCameraSettingMainActivity")
                            .putExtra("cameraid", did).putExtra("camera_name", (String) camera.get("camera_name"))
                            .putExtra("camera_pwd", (String) camera.get("camera_pwd")).putExtra("pppp_status", status), 200);
                }
            });
            return row;
        }
    }
}
