/*
 * Reuses the generic settings page as a single password field with an OK button, headed by the
 * camera's name, id and the weak-password notice. On OK the trimmed entry must pass
 * StringUtils.checkWeakPwd; a rejected entry only shows the notice again and keeps the screen
 * open. An accepted password first goes to the camera as a user-setting command, then into the
 * local database and the in-memory camera list. After that the broadcast is sent and the screen
 * closes with RESULT_OK.
 */
package com.mirobex.mqttsmart.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;

import vstc2.nativecaller.NativeCaller;

/**
 * Changes a camera's password (extras camera_pwd, cameraid, camera_name, pppp_status). A strong new password goes to
 * the camera and into the phone's camera list, and the home screen is told (camera_option 5) to reconnect with it.
 */
public class CDeviceWeakPwdSettingActivity extends BaseActivity {
    private EditText edit;

    @Override
    public void setContentView() {
        setContentView(R.layout.settings_page);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.sp_title)).setText(R.string.live_weak_pwd_title);
        edit = findViewById(R.id.sp_edit);
        edit.setHint(R.string.settings_new_pwd);
        edit.setVisibility(View.VISIBLE);
        findViewById(R.id.sp_ok).setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.sp_text)).setText(getIntent().getStringExtra("camera_name") + "\n" + getIntent().getStringExtra("cameraid")
                + "\n" + getString(R.string.settings_pwd_weak));
    }

    @Override
    public void setListenner() {
        findViewById(R.id.sp_back).setOnClickListener(v -> finish());
        findViewById(R.id.sp_ok).setOnClickListener(v -> change(edit.getText().toString().trim()));
    }

    private void change(String pwd) {
        // checkWeakPwd returning false means the password is rejected. Nothing is sent or stored
        // in that case.
        if (!StringUtils.checkWeakPwd(pwd)) {
            ToastUtils.showToast(this, getString(R.string.settings_pwd_weak));
            return;
        }
        String did = getIntent().getStringExtra("cameraid"), name = getIntent().getStringExtra("camera_name");
        // Only the third user slot, admin, gets the new password. The command authenticates as
        // admin with the password this screen was opened with. The first two user and password
        // slots are sent blank.
        NativeCaller.TransferMessage(did, "set_users.cgi?user1=&pwd1=&user2=&pwd2=&user3=admin&pwd3=" + pwd
                + "&loginuse=admin&loginpas=" + getIntent().getStringExtra("camera_pwd"), 1);
        // The database is opened and closed around this one update, so no handle outlives the
        // call.
        DatabaseUtil db = new DatabaseUtil(this);
        db.open();
        db.updateCameraPwd(did, pwd);
        db.close();
        // The in-memory list is updated as well as the database, so screens that read either one
        // get the new password.
        LocalCameraData.updateCameraInfo(did, name, pwd);
        // setPackage restricts delivery to receivers in this app. The extras repeat the id, name
        // and new password for the reconnect.
        sendBroadcast(new Intent("object.ipcam.client.camerainforeceiver").setPackage(getPackageName()).putExtra("camera_option", 5)
                .putExtra("cameraid", did).putExtra("camera_name", name).putExtra("camera_pwd", pwd));
        // The result is set before finish so the caller's onActivityResult sees RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
