/*
 * Shows a QR code that another account scans to add a shared smart device. onCreate reads the
 * device fields from the launching Intent. It then posts a Runnable to the QR ImageView, so the
 * hint text and the QR payload are built only once the view has a measured width. The type byte
 * picks the payload: a JSON object with id, password and sharer for 0x90, a dash-joined string
 * with a per-MAC tag for 0x43 and 0x44, and a plain dash-joined string otherwise. The lifecycle
 * overrides only call through to the superclass.
 */
package com.mirobex.mqttsmart.smart.bellshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.mining.app.zxing.encoding.EncodingHandler;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

/**
 * 描述：智能设备（门铃，烟感，插座等）分享二维码
 */
public class SmartWifiSingleShareActivity extends GlobalActivity {

    public final String TAG = "WifiSingleGoodsDetailActivity";
    private Bitmap qrCodeBitmap;
    private String qrCodeParams;
    private ImageView addlogo;
    private String userid;

    private ImageButton title_btn_left;
    private TextView dtdcs_hint_tv, dtdcs_hint_ta;
    /**
     * Read from the "type" extra with default 0, so a missing extra falls into the plain
     * dash-joined payload branch.
     */
    private byte type;
    /**
     * pwd and did are read only in the 0x90 branch and stay null for other types.
     */
    private String pwd;
    private String did;
    /**
     * Device name, used as the last dash-separated segment of the non-JSON payloads.
     */
    private String takepicName;
    private String uid;
    private String mac;

    //获取控件实际宽度
    private int mWidth = 0;
    private int mHeight = 0;

    private Context mContext;

    /**
     * Looks up the framework dimen "status_bar_height" by name; getIdentifier returns 0 when it is
     * absent, so the result stays 0 and the caller adds a zero-height view.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_new);
        // From Lollipop on, the window can tint the status bar directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));
        }
        // KitKat only: without setStatusBarColor, a view as tall as the status bar is added to the
        // content root in the theme color, sitting over the top of the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            ViewGroup contentView = (ViewGroup)this.findViewById(android.R.id.content);
            View statusView = new View(this);
            int statusBarHeight = getStatusBarHeight(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusView.setBackgroundColor(getResources().getColor(R.color.theme_color));
            contentView.addView(statusView, lp);
        }
        mContext = this;
        userid = getIntent().getStringExtra("userid");
        type = getIntent().getByteExtra("type",(byte)0);
        mac = getIntent().getStringExtra("mac");
        if (type == (byte) 0x90){//mqtt 插座
            pwd = getIntent().getStringExtra("pwd");
            did = getIntent().getStringExtra("did");
        }

        takepicName = getIntent().getStringExtra("devname");
        uid = getIntent().getStringExtra("uid");
        addlogo = (ImageView) findViewById(R.id.dtdcs_code_iv);
        title_btn_left = (ImageButton)findViewById(R.id.title_btn_left);
        title_btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dtdcs_hint_tv = (TextView) findViewById(R.id.dtdcs_hint_tv);
        dtdcs_hint_ta = (TextView) findViewById(R.id.dtdcs_hint_ta);
        // Posting defers the work until after layout, so getWidth returns the real size; read
        // directly in onCreate it would still be 0.
        addlogo.post(new Runnable() {

            @Override
            public void run() {
                mWidth = addlogo.getWidth();
                mHeight = addlogo.getHeight();

                if (LanguageUtil.isJaLanguage()) {
                    if ("MQTT".equalsIgnoreCase("genius")
                            || "MQTT".equalsIgnoreCase("mqtt")) {
                        dtdcs_hint_tv
                                .setText("このデバイスを追加するには、APPホームページの“+”をタップして、”共有追加”でQRコードをスキャンして下さい。");
                    } else {
                        dtdcs_hint_tv
                                .setText("このデバイスを追加するには、Eye4ホームページの“+”をタップして、”共有追加”でQRコードをスキャンして下さい。");
                    }
                }else {
                    // Html.fromHtml renders these font tags, so the hint shows grey text with the
                    // "+" sign and the scan-add label highlighted in blue.
                    String tipStr = "<font color=\"#999999\">"
                            + mContext.getString(R.string.code_share_hint1)
                            + "</font><font color=\"#2ec6f6\">+</font><font color=\"#999999\">"
                            + mContext.getString(R.string.code_share_hint2)
                            + "</font><font color=\"#2ec6f6\">"
                            + mContext.getString(R.string.go_scan_add)
                            + "</font><font color=\"#999999\">"
                            + mContext.getString(R.string.code_share_hint3)
                            + "</font>";
                    dtdcs_hint_tv
                            .setText(Html.fromHtml(tipStr));
                }
                if(type ==(byte)0x90){
                    // Built by string concatenation. For example, did "A1", pwd "p" and userid "u"
                    // give {"ACT":"Share","ID":"A1","DT":"WS01","WiFi":"4","PASS":"p","FROM":"u"}.
                    qrCodeParams = "{\"ACT\":\"Share\",\"ID\":\""
                            + did + "\",\"DT\":\"WS01\",\"WiFi\":\"4\",\"PASS\":\""+ pwd +"\",\"FROM\":\"" + userid+ "\"}";
                    LogTools.info("device_add", "share ：mqtt plug qrCodeParams created, did=" + did);
                }else if (type == (byte) 0x43 || type == (byte)0x44){  //不同的智能设备，对应不同的字段标注
                    // Uses the tag that TakePicDoorBellAddActivity saves for this MAC on a
                    // successful add. PIC_SMOKE maps back to S1, D2 and D3 map to themselves, and
                    // anything else maps to D1. For example, userid "u1", uid "ABC", D2 and name
                    // "Door" give prefix-u1-ABC-D2-Door.
                    String str = MySharedPreferenceUtil.getSmartType(mContext,mac);
                    if (str.equals("PIC_SMOKE")){
                        qrCodeParams = "vstarcam-" + userid + "-"
                                + uid+"-S1-"
                                + takepicName;
                    }else if(str.equals("D2")){
                        qrCodeParams = "vstarcam-" + userid + "-"
                                + uid+"-D2-"
                                + takepicName;
                    }else if (str.equals("D3")){
                        qrCodeParams = "vstarcam-" + userid + "-"
                                + uid+"-D3-"
                                + takepicName;
                    }else{
                        qrCodeParams = "vstarcam-" + userid + "-"
                                + uid+"-D1-"
                                + takepicName;
                    }
                }else{
                    takepicName = getIntent().getStringExtra("devname");
                    uid = getIntent().getStringExtra("uid");
                    // No type tag here, so the payload has only userid, uid and name after the
                    // fixed prefix.
                    qrCodeParams = "vstarcam-" + userid + "-"
                            + uid+"-"
                            + takepicName;
                }
                try {
                    // Width is 0 if the view was never laid out; the QR is then encoded at a fixed
                    // 480 pixels instead.
                    if (mWidth > 0) {
                        qrCodeBitmap = EncodingHandler.createQRCode(qrCodeParams, mWidth);
                    } else {
                        qrCodeBitmap = EncodingHandler.createQRCode(qrCodeParams, 480);
                    }
					addlogo.setImageBitmap(qrCodeBitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
