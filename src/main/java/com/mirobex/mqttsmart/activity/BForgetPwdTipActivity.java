/*
 * Asks for the account email, checks it, and posts it to the email-retrieval endpoint. onClick
 * requires non-empty, email-shaped text and then runs findAccountPwd on a new thread.
 * findAccountPwd posts the email and current language through OkHttpHelper and turns the HTTP
 * status into messages for rHandler. rHandler shows a toast and, on success, opens
 * BForgetPwdActivity with the email and closes this screen. bindEmail is shared: onClick sets it
 * and rHandler reads it again when it builds the next intent.
 */
package com.mirobex.mqttsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

import okhttp3.Request;

public class BForgetPwdTipActivity extends GlobalActivity implements View.OnClickListener {

    private Context mContext;

    private RelativeLayout back;
    private Button next;
    private EditText email_et;

    private String bindEmail;

    /**
     * Message codes for rHandler; any other what value falls through to its default branch.
     */
    private final int FIND_ACCOUNTPWD_FAILURE = 1000;
    private final int FIND_ACCOUNTPWD_SUCCESS = 1001;
    private final int EMAIL_NOT_BIND = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd_tip);
        BaseApplication.getInstance().addActivity(this);

        mContext = BForgetPwdTipActivity.this;

        initViews();

        initValues();

        initListener();

    }

    private void initValues() {
    }

    private void initViews() {
        back = (RelativeLayout) findViewById(R.id.back);
        next = (Button) findViewById(R.id.next);
        email_et = (EditText) findViewById(R.id.email_et);
    }

    private void initListener() {
        back.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back://退出
            finish();
            break;
        case R.id.next://确定
            bindEmail = email_et.getText().toString().trim();
            if (StringUtils.isEmpty(bindEmail)) {
                ToastUtils.showToast(mContext, R.string.forget_pwd_nullmail);
            } else if (!StringUtils.emailFormat(bindEmail)) {
                ToastUtils.showToast(mContext, R.string.userset_mail_geshi);
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        findAccountPwd(bindEmail);
                    }

                }.start();
            }
            break;
        }
    }

    private void findAccountPwd(String email) {
        // The form body is built by ParamsForm from the email and the language currently in use.
        String forgetPwdEmailParams = ParamsForm.getForgetPwdEmailParams(email, LanguageUtil.getCurrent());
        OkHttpHelper.getInstance().post("https://api.vendor.example/retrieve/email", forgetPwdEmailParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api:", "通过邮箱找回密码 -- onFailure");
                rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api:", "通过邮箱找回密码 -- code:" + code + ",json:" + json);
                // Status 200 is success and 404 means the email is not bound. Any other status
                // sends the failure code and then a second message from obtainMessage(), whose
                // what is 0. For example, status 500 gives the failure toast and then the
                // request-log toast with 500 and the body.
                switch (code) {
                case 200://成功
                    rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_SUCCESS);
                    break;
                case 404://邮箱未绑定
                    rHandler.sendEmptyMessage(EMAIL_NOT_BIND);
                    break;
                default:
                    rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_FAILURE);
                    // This message carries the status and body in a bundle; rHandler's default
                    // branch reads them back under the same "code" and "json" keys.
                    Message msg = rHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("code",code);
                    bundle.putString("json",json);
                    msg.setData(bundle);
                    msg.sendToTarget();
                    break;
                }
            }
        });
    }

    /**
     * Overrides dispatchMessage, so every message delivered to this handler goes through this
     * switch.
     */
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case FIND_ACCOUNTPWD_FAILURE://发送失败
                ToastUtils.showToast(mContext, getString(R.string.forget_pwd_getfaile));
                break;
            case FIND_ACCOUNTPWD_SUCCESS://发送成功
                ToastUtils.showToast(mContext,getString(R.string.send_suc));
                // Passes the email from the last tap as the "email" extra that
                // BForgetPwdActivity.getData reads; no "name" extra is set here.
                startActivity(new Intent(mContext, BForgetPwdActivity.class).putExtra("email", bindEmail));
                finish();
                break;
            case EMAIL_NOT_BIND://邮箱未绑定
                ToastUtils.showToast(mContext, getString(R.string.email_not_bind));
                break;
            default:
                // The bundle keys must match those written in onResponse's default branch; an
                // empty bundle gives code 0 and a null json.
                Bundle bundle = msg.getData();
                int code = bundle.getInt("code");
                String json = bundle.getString("json");
                ToastUtils.showRequestLog(mContext,code,json);
                break;
            }
        }
    };
}
