/*
 * The lock screen reuses the gesture layout with the confirm field and clear button hidden. Each
 * OK press compares the typed text with the stored "lock_pwd". Only an exact match closes the
 * screen; anything else shows a "wrong password" toast. Back moves the whole task to the
 * background, so the lock can only be passed with the password.
 */
package com.mirobex.mqttsmart.activity.user;

import android.view.View;
import android.widget.EditText;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;

/** The lock screen: closes once the saved gesture password ("lock_pwd") is entered. */
public class CGesturePwdStartOpenActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_pwd;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_gesture_pwd);
    }

    @Override
    public void initView() {
        et_pwd = findViewById(R.id.gesture_et);
        // Only one entry is needed to unlock, so the confirm field is hidden.
        findViewById(R.id.gesture_again_et).setVisibility(View.GONE);
        // Turning the lock off from here would skip the password, so the clear button is hidden.
        findViewById(R.id.gesture_clear).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListenner() {
        findViewById(R.id.gesture_ok).setOnClickListener(this);
    }

    /** Back leaves the app behind the lock instead of closing the lock over it. */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        // The comparison is exact and untrimmed; String.equals(null) is false, so when no password
        // is stored no input matches.
        if (et_pwd.getText().toString().equals(MySharedPreferenceUtil.getString(this, "lock_pwd", null))) {
            finish();
        } else {
            ToastUtils.showToast(this, R.string.gesture_pwd_wrong);
        }
    }
}
