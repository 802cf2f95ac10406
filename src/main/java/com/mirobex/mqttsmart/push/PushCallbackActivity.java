/*
 * Opens from a push notification tap and routes the payload to ShowPushUtils. It takes the first
 * non-empty source, in this order: a Huawei "content" string, a Mi "key_message" MiPushMessage,
 * then a Google "contentGoogle" string. It reads "event" and "dz" from the JSON and asks
 * PushConsoleManager whether to show it. It finishes itself through ActivityManagerUtils whenever
 * that check declines or showPushMsg returns false.
 */
package com.mirobex.mqttsmart.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.push.console.PushConfig;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.push.data.ShowPushUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;


public class PushCallbackActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushtcallback);
        // Registered here so the finishActivity calls below can close this page through
        // ActivityManagerUtils.
        ActivityManagerUtils.getInstance().addActivity(PushCallbackActivity.this);


        MiPushMessage message = (MiPushMessage)getIntent().getSerializableExtra("key_message");
        String content = getIntent().getStringExtra("content");
        String contenGooglet = getIntent().getStringExtra("contentGoogle");

        // Huawei content takes precedence; when several extras are present, only the first
        // non-empty one in this chain is handled.
        if (content != null && content.length() != 0) {
            LogTools.info("push", "hua receive data notification content : " + content);
            String event=   JSONUtils.getString(content,"event");
            String dz=   JSONUtils.getString(content,"dz");

            if ( PushConsoleManager.getInstance(). choiceShow(this,PushConfig.HUAWEITUI_TYPE,event,dz)){
                // A false result means nothing was shown, so the page closes; on true it stays
                // while the push is displayed. Huawei and Mi both report PUSH_BACK status.
                if (!ShowPushUtils.getIns().showPushMsg(PushCallbackActivity.this,PushConfig.HUAWEITUI_TYPE,PushConfig.PUSH_BACK,content, "Eye4")){
                    ActivityManagerUtils.getInstance().finishActivity(PushCallbackActivity.this);
                }

            }else {
                ActivityManagerUtils.getInstance().finishActivity(PushCallbackActivity.this);
            }
        }else if (message!= null && message.getContent() != null && message.getContent().length() != 0){
            LogTools.info("push", "mi receive data notification content : " + message.getContent());

            String event=   JSONUtils.getString(message.getContent(),"event");
            String dz=   JSONUtils.getString(message.getContent(),"dz");
            if (PushConsoleManager.getInstance().choiceShow(this,PushConfig.MITUI_TYPE,event,dz)){
                // The Mi branch passes the message's own title, whereas the Huawei branch uses a
                // fixed one.
                if (!ShowPushUtils.getIns().showPushMsg(PushCallbackActivity.this,PushConfig.MITUI_TYPE,PushConfig.PUSH_BACK,message.getContent(), message.getTitle())){
                    ActivityManagerUtils.getInstance().finishActivity(PushCallbackActivity.this);
                }

            }else {
                ActivityManagerUtils.getInstance().finishActivity(PushCallbackActivity.this);
            }
        }else if (contenGooglet != null && contenGooglet.length() != 0){
            LogTools.info("push", "google push click notification content : " + contenGooglet);
            String event=   JSONUtils.getString(contenGooglet,"event");
            String dz=   JSONUtils.getString(contenGooglet,"dz");

            // For Google pushes, checkRunforGoogle selects the status passed to showPushMsg:
            // PUSH_RUNNING when it holds, otherwise PUSH_BACK. Both paths first pass the same
            // choiceShowGorGoogle check.
            if (PushConsoleManager.getInstance().checkRunforGoogle(this)){
                if (PushConsoleManager.getInstance().choiceShowGorGoogle(PushCallbackActivity.this,PushConfig.GOOGLETUI_TYPE,event,dz)){
                    if (!ShowPushUtils.getIns().showPushMsg(PushCallbackActivity.this,PushConfig.GOOGLETUI_TYPE,PushConfig.PUSH_RUNNING,contenGooglet, "eye")){
                        ActivityManagerUtils.getInstance().finishActivity(PushCallbackActivity.this);
                    }

                }else {
                    ActivityManagerUtils.getInstance().finishActivity(PushCallbackActivity.this);
                }
            }else if (PushConsoleManager.getInstance().choiceShowGorGoogle(PushCallbackActivity.this,PushConfig.GOOGLETUI_TYPE,event,dz)){
                if (!ShowPushUtils.getIns().showPushMsg(PushCallbackActivity.this,PushConfig.GOOGLETUI_TYPE,PushConfig.PUSH_BACK,contenGooglet, "eye")){
                    ActivityManagerUtils.getInstance().finishActivity(PushCallbackActivity.this);
                }

            }else {
                ActivityManagerUtils.getInstance().finishActivity(PushCallbackActivity.this);
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MiPushMessage message = (MiPushMessage)getIntent().getSerializableExtra("key_message");

    }

    private static boolean AppisRunningTop(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (currentPackageName != null && currentPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }
    private static boolean getScreenState(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
        if(mKeyguardManager.inKeyguardRestrictedInputMode()){
            return true;
        }
        return false;
    }

    private static void startD1(Context context,String message,String time,String event,String alert){
        try {
            JSONObject json=new JSONObject(message);
            String uid=json.getString("uid");
            String imgurl=json.getString("imgurl");
            Intent intent=new Intent(context, TakePicDoorBellPushActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("time", time);
            intent.putExtra("imgurl", imgurl);
            intent.putExtra("event", event);
            intent.putExtra("uid", uid);
            intent.putExtra("alert", alert);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
