/*
 * Checks the typed account and password, posts them as a registration form and returns both to the
 * caller only when the server answers 200. The base activity's hooks set the layout, find the two
 * fields and attach the click listener. The click handler does the checks and sends the request. A
 * loading indicator stays up from the request until either callback arrives.
 */
package com.mirobex.mqttsmart.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;

import okhttp3.Request;

/** Registers an account; on success the login screen gets "account" and "pwd" back and logs in. */
public class BFastRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in initView and read on each click. The click listener is attached in setListenner, so
     * it relies on initView having run first.
     */
    private EditText et_account, et_pwd;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_fast_register);
    }

    @Override
    public void initView() {
        et_account = findViewById(R.id.reg_account);
        et_pwd = findViewById(R.id.reg_pwd);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListenner() {
        findViewById(R.id.reg_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed, so an account of only spaces counts as empty and spaces around
        // the password don't count toward its length.
        final String account = et_account.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            ToastUtils.showToast(this, R.string.login_account_emput);
        } else if (pwd.length() < 6) {
            ToastUtils.showToast(this, R.string.shortpwd);
        } else {
            // Every callback below hides this indicator first, so it never stays up after the
            // request ends, whether it succeeds or fails.
            showLoding(getString(R.string.forget_pwd_startgot));
            OkHttpHelper.getInstance().post("https://api.vendor.example/user/register", ParamsForm.getRegisterParams(account, pwd), new BaseCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    hideLoding();
                    ToastUtils.showToast(BFastRegisterActivity.this, R.string.net_connetcion_falie);
                }

                @Override
                public void onResponse(int code, String json) {
                    hideLoding();
                    // Any code other than 200 keeps this screen open and shows the code and body,
                    // so the user can correct the input and retry.
                    if (code == 200) {
                        // The extras carry the trimmed values captured when the button was
                        // pressed, not whatever the fields hold when the reply arrives.
                        setResult(RESULT_OK, new Intent().putExtra("account", account).putExtra("pwd", pwd));
                        finish();
                    } else {
                        ToastUtils.showRequestLog(BFastRegisterActivity.this, code, json);
                    }
                }
            });
        }
    }
}
