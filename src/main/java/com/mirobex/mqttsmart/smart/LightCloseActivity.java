/*
 * Screen shown while a bulb is off. With a UID extra it runs in a remote mode that carries
 * dev_did, dev_name, rf_type, dev_type and dev_ver; without one it uses the inherited local
 * controls. Tapping the switch or the centre image calls changColorCommand or sendBulbOpen, opens
 * BulbColorSelectActivity and finishes. In local mode with a "back" extra of 2, the layout starts
 * hidden and the inherited light-state callback decides what happens next. An on state goes
 * straight to the colour screen, an off state reveals the layout, and a timeout reveals it with
 * the controls disabled.
 */
package com.mirobex.mqttsmart.smart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;

import elle.home.database.OneDev;

/*
 * 关 灯 界 面
 */
public class LightCloseActivity extends BaseBulbControlActivity implements  View.OnClickListener {
    private ImageView btnView;
    private FrameLayout layoutLight;
    private AnimationDrawable animationDrawable;
    /**
     * Guards the on-state branch of the callback so it runs only once, even if the on state is
     * reported again.
     */
    private boolean lightState = true;
    private Button img;
    private String UID;
    private String rf_type;
    private String dev_did;
    private String dev_name;
    private String dev_type;
    private String dev_ver;

    /**
     * Device identity from the intent, passed on to the settings and colour screens.
     */
    private long mac;
    private byte type;
    private String devname;

    private byte ver;
    private ImageView alc_setting_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_close);
        super.setColor(0);
        layoutLight = (FrameLayout) findViewById(R.id.layout);
        btnView = (ImageView) findViewById(R.id.btn_switch);
        img = (Button) findViewById(R.id.centerImage);

        Intent intent = getIntent();
        int back=intent.getIntExtra("back",0);

        UID=intent.getStringExtra("UID");
        this.mac= intent.getLongExtra("mac",0l);
        this.type=intent.getByteExtra("type",(byte)0);
        this.devname=intent.getStringExtra("devname");
        LogTools.d("smart","LightCloseActivity -- type:"+type);
        if(UID != null){
            dev_did=intent.getStringExtra("dev_did");
            dev_name=intent.getStringExtra("dev_name");
            rf_type=intent.getStringExtra("rf_type");
            dev_type=intent.getStringExtra("dev_type");
            dev_ver=intent.getStringExtra("dev_ver");

            // In remote mode the "back" extra is ignored and no light-state callback is set, so
            // the layout is always shown.
            layoutLight.setVisibility(View.VISIBLE);

            /** 灯需要闪烁一次 */
            animationDrawable = (AnimationDrawable) img.getBackground();
            // When no background is set, animationDrawable is null and the flash is skipped.
            if( animationDrawable!=null)
                animationDrawable.start();
            btnView.setOnClickListener(this);
            img.setOnClickListener(this);
        }
        else {
            if (back==2){
                layoutLight.setVisibility(View.GONE);
            }else{
                layoutLight.setVisibility(View.VISIBLE);
            }
            animationDrawable = (AnimationDrawable) img.getBackground();
            if (animationDrawable!=null)
                animationDrawable.start();

            btnView.setOnClickListener( this );
            img.setOnClickListener( this );
            if(back==2) {
                // Registered only when back is 2. Otherwise the layout is visible at once and
                // state reports are not handled here.
                setOnLightStateCallback( new OnLightStateCallback() {

                    @Override
                    public void OnLightState( boolean state ) {
                        System.out.println("state"+state);
                        if ( state ) {
                            if ( lightState ) {
                                // finish only marks the activity to close, so the open call and
                                // the colour screen launch below still run.
                                finish();
                                sendBulbOpen();
                                startActivity();
                                lightState = false;
                            }
                        } else {
                            System.out.println(state);
                            // View changes are posted to mHandler instead of made here, so they
                            // run on the main thread that created the handler.
                            Message message = Message.obtain();
                            message.what = 1;
                            mHandler.sendMessage( message );
                        }
                    }

                    @Override
                    public void OnTimeOut() {
                        Message message = Message.obtain();
                        message.what = 2;
                        mHandler.sendMessage( message );
                    }
                });
            }

        }

        alc_setting_iv = ( ImageView) findViewById(R.id.alc_setting_iv);
        alc_setting_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LightCloseActivity.this ,SmartWifiSingleGoodsDetailActivity.class);
                OneDev dev = new OneDev();
                dev.mac = mac;
                dev.type = type;
                dev.devname = devname;
                intent.putExtra("dev",dev);
                intent.putExtra("devname", devname);
                LogTools.d("smart","LightCloseActivity -- type:"+type);

                // Request code 1008 is matched in onActivityResult, where RESULT_OK closes this
                // screen as well.
                startActivityForResult(intent,1008);
            }
        });
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();

    }


    @SuppressLint( "HandlerLeak" )
    private Handler mHandler = new Handler() {
        // Lives as long as the handler, so the timeout toast appears at most once per screen. Each
        // later timeout still shows the layout and disables both controls.
        private boolean firstShowFlag = true;

        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );
            switch ( msg.what ) {
                case 1:
                    layoutLight.setVisibility( View.VISIBLE );
                    break;
                case 2:
                    if ( firstShowFlag ) {
                        ToastUtils.showToast( LightCloseActivity.this, R.string.login_time_timeout );
                        firstShowFlag = false;
                    }
                    layoutLight.setVisibility( View.VISIBLE );
                    btnView.setEnabled( false );
                    img.setEnabled( false );
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick( View v ) {
        if(UID != null){
            // The remote path passes a fixed set of string arguments to changColorCommand. Both
            // paths then open the colour screen and close this one.
            changColorCommand("0","open","0","0"," 0","100","100","100"," 1");
            startActivity();
            finish();
        }else{
            sendBulbOpen();
            startActivity();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1008&&RESULT_OK==resultCode) {
            finish();
        }
    }

    private void startActivity() {
        Intent intent = new Intent( LightCloseActivity.this, BulbColorSelectActivity.class );
        if(UID == null){
            intent.putExtra("mac",dev.mac);
        }else{
            intent.putExtra("UID", UID);
            intent.putExtra("dev_did", dev_did);
            intent.putExtra("dev_name", dev_name);
            intent.putExtra("dev_type", dev_type);
            intent.putExtra("dev_ver", dev_ver);
            intent.putExtra("rf_type", rf_type);
        }
        // This later "mac" entry replaces the one put from dev.mac, so the colour screen always
        // receives this activity's own mac field.
        intent.putExtra("mac",mac);
        intent.putExtra("type",type);
        intent.putExtra("devname",devname);
        LogTools.d("smart","BigSmartAdapter -- type:"+type);
        startActivity( intent );
    }
}
