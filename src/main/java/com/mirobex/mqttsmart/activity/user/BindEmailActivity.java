/*
 * Checks a typed email and posts it with the saved user id, the login auth key and the current
 * language to the email-binding endpoint. It reuses the shared bind layout, hiding the code row
 * because the server confirms by mail instead. A 200 reply shows a "sent" toast and closes the
 * screen. Other codes go to ToastUtils.showRequestLog, a network failure shows a connection toast,
 * and in both cases the screen stays open for another try. No result is returned to the caller.
 */
package com.mirobex.mqttsmart.activity.user;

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
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LanguageUtil;

import okhttp3.Request;

/** Binds an email to the account; the server mails a confirmation link. */
public class BindEmailActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_email;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bind);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.bind_title)).setText(R.string.bind_email);
        et_email = findViewById(R.id.bind_et);
        // The hint reuses the "enter an email" text that the empty check shows.
        et_email.setHint(R.string.forget_pwd_nullmail);
        findViewById(R.id.bind_code_ll).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListenner() {
        findViewById(R.id.bind_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The input is trimmed, so an email of only spaces counts as empty and is never sent.
        String email = et_email.getText().toString().trim();
        if (StringUtils.isEmpty(email)) {
            ToastUtils.showToast(this, R.string.forget_pwd_nullmail);
        } else if (!StringUtils.emailFormat(email)) {
            ToastUtils.showToast(this, R.string.userset_mail_geshi);
        } else {
            String params = ParamsForm.getBindEmailParams(MySharedPreferenceUtil.getString(this, "userid", ""),
                    LoginData.LOGIN_SUCESS_AUTHKEY_NEW, email, LanguageUtil.getCurrent());
            OkHttpHelper.getInstance().post("https://api.service.example/binding/email", params, new BaseCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    ToastUtils.showToast(BindEmailActivity.this, R.string.net_connetcion_falie);
                }

                @Override
                public void onResponse(int code, String json) {
                    // Only exactly 200 counts as success; any other code keeps the screen open so
                    // the address can be corrected.
                    if (code == 200) {
                        ToastUtils.showToast(BindEmailActivity.this, R.string.send_suc);
                        finish();
                    } else {
                        ToastUtils.showRequestLog(BindEmailActivity.this, code, json);
                    }
                }
            });
        }
    }
}
