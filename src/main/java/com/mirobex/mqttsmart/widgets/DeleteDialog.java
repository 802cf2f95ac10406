/*
 * On confirmation, posts the device's delete request with a type derived from its stored smart
 * type. On an accepted reply, it removes the device from both local stores and finishes the
 * hosting Activity. A network failure or any other status only shows a toast, and the local copies
 * stay.
 */
package com.mirobex.mqttsmart.widgets;

import android.app.Activity;
import android.content.Context;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.ConfirmDialog;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import elle.home.database.OneDev;
import okhttp3.Request;

/** Asks, then deletes a picture doorbell or smoke sensor from the account and the phone, and closes the screen. */
public class DeleteDialog extends ConfirmDialog {
    /**
     * The constructor's context is kept for finish(), because a dialog's getContext() can be a
     * theme wrapper rather than the Activity itself.
     */
    private final Context screen;

    public DeleteDialog(Context context) {
        super(context);
        screen = context;
    }

    /** id: the decimal mac or mac32; uid: "id#type#ver". */
    public void showDialog(final String name, final String id, final String authkey, final String userid, final String uid) {
        bind(name + ": " + getContext().getString(R.string.del_alert), null, v -> {
            String t = MySharedPreferenceUtil.getSmartType(getContext(), id);
            // A stored "PIC_SMOKE" is sent as "3" and an empty type as "D1"; any other stored type
            // is sent unchanged.
            String type = t.equals("PIC_SMOKE") ? "3" : t.isEmpty() ? "D1" : t;
            OkHttpHelper.getInstance().post("https://api.cloud.example/device/delete",
                    ParamsForm.getdeleteDeviceParams(authkey, userid, type, uid), new BaseCallback() {
                        @Override
                        public void onFailure(Request request, Exception e) {
                            ToastUtils.showToast(getContext(), R.string.net_connetcion_falie);
                        }

                        @Override
                        public void onResponse(int code, String json) {
                            // A 404 is treated like 200, so a device already gone on the server is
                            // still removed locally.
                            if (code != 200 && code != 404) {
                                ToastUtils.showToast(getContext(), R.string.net_connetcion_falie);
                                return;
                            }
                            OneDev dev = new OneDev();
                            // An id of 32 or more characters is a mac32 string. A shorter one must
                            // be a decimal number, such as "123456" giving mac 123456, or
                            // parseLong throws.
                            dev.ismac32 = id.length() >= 32;
                            if (dev.ismac32) dev.mac32 = id;
                            else dev.mac = Long.parseLong(id);
                            dev.delFromDatabase(getContext());
                            MyDBUtils.getDbUtils(getContext()).deleteFromUid(id);
                            ToastUtils.showToast(getContext(), R.string.sensor_delete_success);
                            if (screen instanceof Activity) ((Activity) screen).finish();
                        }
                    });
        }, v -> { });
        show();
    }
}
