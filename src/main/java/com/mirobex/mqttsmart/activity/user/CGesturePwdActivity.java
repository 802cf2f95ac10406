/*
 * One click handler serves both buttons. Clear stores a null password and turns the start-up check
 * off. OK first checks the pattern and that both entries match, then stores the password and turns
 * the check on. Both paths end with RESULT_OK and close the screen. A failed check shows a toast
 * and returns early, with no result and the screen still open.
 */
package com.mirobex.mqttsmart.activity.user;

import android.view.View;
import android.widget.EditText;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;

/**
 * Sets the gesture password (the points 1 to 9 in drawing order, entered twice) or turns it off;
 * it is kept in "lock_pwd", and "start_home" asks for it when the app starts.
 */
public class CGesturePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_pwd, et_again;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_gesture_pwd);
    }

    @Override
    public void initView() {
        et_pwd = findViewById(R.id.gesture_et);
        et_again = findViewById(R.id.gesture_again_et);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListenner() {
        findViewById(R.id.gesture_ok).setOnClickListener(this);
        findViewById(R.id.gesture_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pwd = et_pwd.getText().toString();
        if (v.getId() == R.id.gesture_clear) {
            // Clearing skips both checks and falls through to the same saving steps with null.
            pwd = null;
        } else if (!pwd.matches("[1-9]{4,9}")) {
            ToastUtils.showToast(this, R.string.gesture_pwd_hint);
            return;
        } else if (!pwd.equals(et_again.getText().toString())) {
            ToastUtils.showToast(this, R.string.gesture_pwd_differ);
            return;
        }
        // Clearing stores null; the lock screen reads this key with a null default.
        MySharedPreferenceUtil.putString(this, "lock_pwd", pwd);
        // The flag is derived from the same value, so a stored password and the start-up check are
        // always switched together.
        MySharedPreferenceUtil.putBoolean(this, "start_home", pwd != null);
        setResult(RESULT_OK);
        finish();
    }
}
