/*
 * Fills the generic settings page with the camera id as text and the current name in an editable
 * field. On OK it sends the trimmed name to the server with the stored auth key and user id. Only
 * a 200 reply changes anything locally: the name goes to the database and to LocalCameraData, then
 * the result is set and the screen closes. Any other reply, or a failed request, shows the network
 * toast and leaves the screen open for another try.
 */
package com.mirobex.mqttsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;

import okhttp3.Request;

/**
 * Renames a camera (extras camera_name, cameraid, camera_pwd): the account server takes the new name, the phone keeps
 * it, and result 1004 brings it back in camera_name.
 */
public class SCameraNameActivity extends GlobalActivity {
    private EditText edit;
    private String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);
        // Kept in a field because both the request and its callback need it.
        did = getIntent().getStringExtra("cameraid");
        ((TextView) findViewById(R.id.sp_title)).setText(R.string.settings_name);
        ((TextView) findViewById(R.id.sp_text)).setText(did);
        edit = findViewById(R.id.sp_edit);
        edit.setText(getIntent().getStringExtra("camera_name"));
        edit.setVisibility(TextView.VISIBLE);
        findViewById(R.id.sp_ok).setVisibility(TextView.VISIBLE);
        findViewById(R.id.sp_ok).setOnClickListener(v -> save());
        findViewById(R.id.sp_back).setOnClickListener(v -> finish());
    }

    private void save() {
        // Trimmed, so a name of only spaces is refused like an empty one and never sent.
        String name = edit.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.settings_name_empty));
            return;
        }
        // An empty string when no user id is stored.
        String userid = MySharedPreferenceUtil.getString(this, "userid", "");
        // The trimmed name is captured when OK is pressed and is the same value later stored
        // locally and returned.
        OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update",
                ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did, "name", name), new BaseCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtils.showToast(SCameraNameActivity.this, getString(R.string.net_connetcion_falie));
                    }

                    @Override
                    public void onResponse(int code, String json) {
                        if (code != 200) {
                            // Other codes reuse the failure branch, so the user sees the same
                            // network toast and the reply body is not shown.
                            onFailure(null, null);
                            return;
                        }
                        // The database is opened and closed around the single update, and the
                        // in-memory list is updated after it.
                        DatabaseUtil db = new DatabaseUtil(SCameraNameActivity.this);
                        db.open();
                        db.updateCameraName(did, name);
                        db.close();
                        LocalCameraData.upDateCameraName(did, name);
                        // The caller must check for result code 1004, not RESULT_OK, to read the
                        // new name.
                        setResult(1004, new Intent().putExtra("camera_name", name));
                        finish();
                    }
                });
    }
}
