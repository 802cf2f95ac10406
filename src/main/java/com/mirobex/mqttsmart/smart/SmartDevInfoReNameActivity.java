/*
 * Renames a cloud device from its detail screen. The click handler compares the edited text with
 * the "devname" extra and rejects a blank name. It then posts the new name with the auth key, the
 * saved "userid" and the password saved for this did. Only a 200 reply renames the local database
 * row and returns the new name to the caller.
 */
package com.mirobex.mqttsmart.smart;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;

import elle.home.database.HelperBenond;

import okhttp3.Request;

/**
 * Renaming an MQTT device (extra "did") from the device detail screen: the screen of {@link DevInfoReNameActivity},
 * the name going to the cloud's v2 record with the device password; result 1015 with "name".
 */
public class SmartDevInfoReNameActivity extends DevInfoReNameActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent in = getIntent();
		final String did = in.getStringExtra("did"), mac = in.getStringExtra("mac"), devName = in.getStringExtra("devname");
		findViewById(R.id.btn_re).setOnClickListener(v -> {
			final String name = ((EditText) findViewById(R.id.edit_dev_info_rename)).getText().toString();
			// An unchanged name closes the screen without calling the server or setting a result,
			// so the caller sees no 1015. This test comes before the blank check.
			if (devName.equals(name)) {
				finish();
			} else if (StringUtils.isEmpty(name)) {
				ToastUtils.showToast(this, getString(R.string.set_cameraname_tipno));
			} else {
				// The device password comes from the per-did "_new_pwd" preference and is null
				// when none was ever saved for this did.
				String rParams = ParamsForm.getModifyV2DeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,
						MySharedPreferenceUtil.getString(this, "userid", ""), did, name, MySharedPreferenceUtil.getDevNewPwd(this, did));
				OkHttpHelper.getInstance().post("https://api.cloud.example/device/v2/update", rParams, new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						// A transport failure is routed into onResponse with code 0, so network
						// errors and non-200 replies end in the same toast and leave the screen
						// open for another try.
						onResponse(0, null);
					}

					@Override
					public void onResponse(int code, String response) {
						// The toast, the database write and finish all run on the main thread,
						// whichever thread delivers the callback.
						runOnUiThread(() -> {
							if (code != 200) {
								ToastUtils.showToast(SmartDevInfoReNameActivity.this, getString(R.string.net_connetcion_falie));
								return;
							}
							// The local row is renamed only after the server accepts the change.
							// It is found by the mac and the old name given to this screen.
							new HelperBenond(SmartDevInfoReNameActivity.this).updataName(name, mac, devName);
							setResult(1015, new Intent().putExtra("name", name));
							finish();
						});
					}
				});
			}
		});
	}
}
