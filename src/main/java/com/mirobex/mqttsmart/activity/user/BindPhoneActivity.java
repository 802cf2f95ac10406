/*
 * Binds a phone number in two steps that share one click handler. The get-code button posts the
 * number to the code endpoint so a code is texted. The OK button posts the typed code to the bind
 * endpoint. The button's view id picks both the URL and the parameters. On a 200 reply to the bind
 * step, the screen returns RESULT_OK with "bindPhone" set to the number in the field, which
 * BindAccountChangeActivity passes on to its caller.
 */
package com.mirobex.mqttsmart.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;

import okhttp3.Request;

/** Binds a phone number to the account with a texted code; gives back "bindPhone". */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_code;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bind);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.bind_title)).setText(R.string.bind_phone);
        et_phone = findViewById(R.id.bind_et);
        et_code = findViewById(R.id.bind_code_et);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListenner() {
        findViewById(R.id.bind_getcode).setOnClickListener(this);
        findViewById(R.id.bind_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number is read and trimmed at click time and kept final so the callback can return
        // exactly this value.
        final String tel = et_phone.getText().toString().trim();
        String userid = MySharedPreferenceUtil.getString(this, "userid", "");
        // Any view other than the get-code button is treated as the bind button.
        final boolean getCode = v.getId() == R.id.bind_getcode;
        String url = getCode ? "https://api.service.example/binding/tel/code" : "https://api.service.example/binding/tel";
        // The number goes only into the code request; the bind request carries the user id, auth
        // key and typed code.
        String params = getCode ? ParamsForm.getBindTelCodeParams(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, tel)
                : ParamsForm.getBindTelParams(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, et_code.getText().toString().trim());
        OkHttpHelper.getInstance().post(url, params, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showToast(BindPhoneActivity.this, R.string.net_connetcion_falie);
            }

            @Override
            public void onResponse(int code, String json) {
                // A non-200 code is handled first, the same way for both steps.
                if (code != 200) {
                    ToastUtils.showRequestLog(BindPhoneActivity.this, code, json);
                } else if (getCode) {
                    // After the code is sent the screen stays open so the code can be typed and OK
                    // pressed.
                    ToastUtils.showToast(BindPhoneActivity.this, R.string.send_suc);
                } else {
                    // The result carries the trimmed number as it was when OK was pressed.
                    setResult(RESULT_OK, new Intent().putExtra("bindPhone", tel));
                    finish();
                }
            }
        });
    }
}
