package com.mirobex.mqttsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import com.mirobex.mqttsmart.BaseMenuFragment;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.alarmnotice.AlarmNoticeWayActivity;
import com.mirobex.mqttsmart.bean.WeakPassWordBean;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.fragment.SBasicSettingFragment;
import com.mirobex.mqttsmart.fragment.SBasicSettingO10Fragment;
import com.mirobex.mqttsmart.fragment.SBasicSettingOEMFragment;
import com.mirobex.mqttsmart.mk.devicesetting.AlarmNotifyUnsealActivity;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.SystemVer;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * A camera's settings (extras cameraid, camera_name, camera_pwd, pppp_status): the basic page fitting its firmware,
 * and tabs r2..r5 (alarm notice way, alarm notification page, the alarm input's preset, the camera in the weak-password list) that the page enables once
 * the camera is online; the title bar opens the camera's cloud recordings. A confirmed delete removes the camera from
 * the account and the phone and gives home result 20 with its "DID".
 */
public class SCameraSettingMainActivity extends GlobalActivity {
    public RadioButton r2, r3, r4, r5;
    private String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main);
        Intent in = getIntent();
        did = in.getStringExtra("cameraid");
        String name = in.getStringExtra("camera_name"), pwd = in.getStringExtra("camera_pwd");
        int status = in.getIntExtra("pppp_status", 0);
        r2 = findViewById(R.id.sm_r2);
        r3 = findViewById(R.id.sm_r3);
        r4 = findViewById(R.id.sm_r4);
        r5 = findViewById(R.id.sm_r5);
        for (RadioButton r : new RadioButton[]{r2, r3, r4, r5}) r.setEnabled(status == 2);
        r2.setOnClickListener(v -> open(new Intent(this, AlarmNoticeWayActivity.class).putExtra("did", did)));
        r3.setOnClickListener(v -> open(new Intent(this, AlarmNotifyUnsealActivity.class).putExtra("did", did)));
        r4.setOnClickListener(v -> open(new Intent(this, DeviceEditSensorDesActivity.class).putExtra("did", did).putExtra("sensorid", 0).putExtra("desc", "")));
        r5.setOnClickListener(v -> {
            ArrayList<WeakPassWordBean> weak = new ArrayList<>();
            if (!StringUtils.checkWeakPwd(pwd)) {
                WeakPassWordBean b = new WeakPassWordBean();
                b.setDid(did);
                b.setName(name);
                b.setPwd(pwd);
                b.setStatu("2");
                weak.add(b);
            }
            open(new Intent(this, CDeviceWeakPwdActivity.class).putParcelableArrayListExtra("weak", weak));
        });
        findViewById(R.id.sm_back).setOnClickListener(v -> finish());
        findViewById(R.id.sm_cloud).setOnClickListener(v -> startActivity(new Intent(this, CloudStorageActivity.class).putExtra("uid", did)));
        String ver = getSharedPreferences("system_firm", 0).getString(did, "0");
        BaseMenuFragment page = SystemVer.supportLightAndSirenO13AndO10(ver) ? new SBasicSettingO10Fragment(did, name, pwd, status, this)
                : SystemVer.supportLightAndSirenOEMOther(ver) ? new SBasicSettingOEMFragment(did, name, pwd, status, this)
                : new SBasicSettingFragment(did, name, pwd, status, this);
        // Also when the system recreates this screen: the page it restores has lost the camera its constructor was
        // given, so it is replaced before its view is built.
        getSupportFragmentManager().beginTransaction().replace(R.id.sm_page, page).commitNow();
    }

    /** Called by the page once the user confirms the delete. */
    public void deleteCamera() {
        String userid = MySharedPreferenceUtil.getString(this, "userid", "");
        OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/delete",
                ParamsForm.getdeleteDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did), new BaseCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtils.showToast(SCameraSettingMainActivity.this, getString(R.string.net_connetcion_falie));
                    }

                    @Override
                    public void onResponse(int code, String json) {
                        // 404: the account no longer has it.
                        if (code != 200 && code != 404) {
                            onFailure(null, null);
                            return;
                        }
                        DatabaseUtil db = new DatabaseUtil(SCameraSettingMainActivity.this);
                        db.open();
                        db.deleteCamera(did);
                        db.close();
                        setResult(20, new Intent().putExtra("DID", did));
                        finish();
                    }
                });
    }

    private void open(Intent intent) {
        ((RadioButton) findViewById(R.id.sm_r1)).setChecked(true);
        startActivity(intent);
    }
}
