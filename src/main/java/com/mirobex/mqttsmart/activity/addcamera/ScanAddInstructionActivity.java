/*
 * Starts one of two ways of adding a device. The scan button opens ScanAddActivity for a result.
 * The other button opens OtherWayAddActivity and passes on the "isNewDeviceFound" and "shownum"
 * extras this screen received. onActivityResult reacts only to the scan request, and shows a toast
 * when it returns -10.
 */
package com.mirobex.mqttsmart.activity.addcamera;

import android.content.Intent;
import android.os.Bundle;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.ToastUtils;

/**
 * Hub of adding a device (home's add button; every add flow comes back here with startTask 1): scan the QR code of
 * the device, or pick the device type. A code the scanner does not know comes back as result -10.
 */
public class ScanAddInstructionActivity extends GlobalActivity {
    /**
     * Request code of the scan, matched again in onActivityResult.
     */
    private static final int SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_add_instruction);
        findViewById(R.id.sai_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.sai_scan_btn).setOnClickListener(v -> startActivityForResult(new Intent(this, ScanAddActivity.class), SCAN));
        // Forwarded extras default to false and 0 when the caller did not set them.
        findViewById(R.id.sai_other_btn).setOnClickListener(v -> startActivity(new Intent(this, OtherWayAddActivity.class)
                .putExtra("isNewDeviceFound", getIntent().getBooleanExtra("isNewDeviceFound", false))
                .putExtra("shownum", getIntent().getIntExtra("shownum", 0))));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled scan, is ignored here.
        if (requestCode == SCAN && resultCode == -10) ToastUtils.showToast(this, R.string.scan_cameraid_fail);
    }
}
