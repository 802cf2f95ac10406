/*
 * Both public entries build one payload string and hand it to the private show. That method stores
 * the payload, sets the title to the name given at construction, encodes a 480 px QR code and only
 * then opens the dialog. Call one entry per opening; a second call redraws the same dialog with a
 * new code.
 */
package com.mirobex.mqttsmart.smart.bellshare;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.mining.app.zxing.encoding.EncodingHandler;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

/** Shows a device's share QR code, in the formats the scanner of the add flow reads. */
public class TakePicDoorBellCodeShareDialog extends Dialog {
    private final String name;
    /**
     * The last payload shown, also set when QR encoding fails.
     */
    String text;

    public TakePicDoorBellCodeShareDialog(Context context, String name) {
        super(context);
        this.name = name;
        setContentView(R.layout.dialog_code_share_lan);
    }

    /** An MQTT plug: its id and password. */
    public void showDialogNew(String userid, String did, String pwd) {
        // Produces a JSON text with fixed ACT, DT and WiFi fields plus the did, password and
        // sharing user. The values are inserted as they are, without escaping.
        show("{\"ACT\":\"Share\",\"ID\":\"" + did + "\",\"DT\":\"WS01\",\"WiFi\":\"4\",\"PASS\":\"" + pwd + "\",\"FROM\":\"" + userid + "\"}");
    }

    /** A LAN device: vstarcam-userid-uid-[S1|D1|D2|D3-]name; picture doorbells and smoke sensors carry their kind. */
    public void showDialog(String userid, String uid, String devName, String mac, Byte type) {
        String tag = "";
        // Only these two type codes get a kind tag. The kind comes from the smart type saved for
        // the mac.
        if (type == 0x43 || type == 0x44) {
            String t = MySharedPreferenceUtil.getSmartType(getContext(), mac);
            // PIC_SMOKE becomes S1, D2 and D3 are kept, and anything else, including the empty
            // string of an unknown mac, becomes D1. For example, "D3" gives "D3-".
            tag = (t.equals("PIC_SMOKE") ? "S1" : t.equals("D2") || t.equals("D3") ? t : "D1") + "-";
        }
        // For example, userid "u1", uid "VSTC123456ABCDE", tag "S1-" and devName "Door" give
        // "vstarcam-u1-VSTC123456ABCDE-S1-Door". A null devName falls back to the dialog name.
        show("vstarcam-" + userid + "-" + uid + "-" + tag + (devName != null ? devName : name));
    }

    private void show(String text) {
        this.text = text;
        ((TextView) findViewById(R.id.dcs_name_tv)).setText(name);
        try {
            ((ImageView) findViewById(R.id.dcs_code_iv)).setImageBitmap(EncodingHandler.createQRCode(text, 480));
        } catch (WriterException e) {
            // If encoding fails, the dialog stays hidden and nothing is reported.
            return;
        }
        show();
    }
}
