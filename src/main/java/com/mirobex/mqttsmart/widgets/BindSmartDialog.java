/*
 * Shows a list of found device hotspots under a name field and a password field. The outcome goes
 * to one BindSmartCallBack: back-out calls it through the cancel listener, and a tap calls it with
 * the typed values. nameRes, set by isV3, isQ8 or setLock before showDialog, picks the default
 * name text. Left at 0, it lets the tag choose.
 */
package com.mirobex.mqttsmart.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.BindSmartCallBack;
import com.mirobex.mqttsmart.bean.BindSmartBean;

import java.util.ArrayList;

/**
 * Lists the device hotspots found; picking one confirms it with the name and hotspot password typed
 * (callback: ssid, password, name, Intent with "ssid", true). Backing out answers false.
 */
public class BindSmartDialog extends Dialog {
    private BindSmartCallBack callBack;
    private int nameRes;

    public BindSmartDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bind_smart_add);
        // Only cancel() (back or an outside tap) reaches this listener. The item click closes with
        // dismiss(), so a pick never also reports false.
        setOnCancelListener(d -> {
            if (callBack != null) callBack.bindSmart(null, null, null, null, false);
        });
    }

    public void cancelDialog() {
        dismiss();
    }

    public void setBindSmartCallback(BindSmartCallBack callBack) {
        this.callBack = callBack;
    }

    public void isV3() {
        nameRes = R.string.net_doorname;
    }

    public void isQ8() {
        nameRes = R.string.net_doorname;
    }

    public void setLock() {
        nameRes = R.string.door_lock_name;
    }

    /** tag "DB1" names the device a doorbell, "" a camera, unless isV3/isQ8/setLock chose before. */
    public void showDialog(final ArrayList<BindSmartBean> list, String tag) {
        final EditText name = findViewById(R.id.dbs_name_et), pwd = findViewById(R.id.dbs_pwd_et);
        // A nonzero nameRes wins over the tag. With no override, "DB1" gives the doorbell name and
        // any other tag, including null, gives the camera name.
        name.setText(nameRes != 0 ? nameRes : "DB1".equals(tag) ? R.string.net_doorname : R.string.net_carema);
        ArrayList<String> ssids = new ArrayList<>();
        for (BindSmartBean b : list) ssids.add(b.getSSID());
        ListView lv = findViewById(R.id.dbs_list);
        lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, ssids));
        lv.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes before the callback, so the callback may open the next screen or
            // dialog without this one on top.
            dismiss();
            String ssid = ssids.get(position);
            if (callBack != null) callBack.bindSmart(ssid, pwd.getText().toString(), name.getText().toString(), new Intent().putExtra("ssid", ssid), true);
        });
        show();
    }
}
