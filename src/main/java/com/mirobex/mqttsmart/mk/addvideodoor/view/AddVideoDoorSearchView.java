/*
 * Drives the search-and-bind screen for a video doorbell or lock. The model reports results
 * through the IAddVideoDoorSearchModelCallBackView methods at the bottom, which pass a HANDLER_
 * code and an optional payload to sendViewHandler. handleMessage then switches on that code to
 * show the found-device list, toast errors, or open one of the Wi-Fi recovery dialogs. User
 * choices go back out through two callbacks: mCallBackModel asks the model to connect or cancel,
 * and mCallBack leaves the screen or opens settings. The field type picks which recovery dialog is
 * used: 4 uses MKBindWifiDialog, 3 uses BindWifiNewDialog, and any other value shows neither.
 */
package com.mirobex.mqttsmart.mk.addvideodoor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.BindSmartCallBack;
import com.mirobex.mqttsmart.bean.BindSmartBean;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.AbsBaseView;
import com.mirobex.mqttsmart.mk.addvideodoor.AddVideoDoorSearch;
import com.mirobex.mqttsmart.mk.addvideodoor.AddVideoDoorTip;
import com.mirobex.mqttsmart.mk.addvideodoor.model.IAddVideoDoorSearchModel;
import com.mirobex.mqttsmart.mk.widgts.MKBindWifiDialog;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.widgets.BindSmartDialog;
import com.mirobex.mqttsmart.widgets.BindWifiNewDialog;

import java.util.ArrayList;

/**
 * AddVideoDoorSearch
 */
public class AddVideoDoorSearchView extends AbsBaseView implements IAddVideoDoorSearchView,View.OnClickListener, IAddVideoDoorSearchModel.IAddVideoDoorSearchModelCallBackView {

    /**
     * Screen-level actions: leave the screen or open settings. onClick(int) does nothing at all
     * while this is null, so the back button has no effect until it is set.
     */
    private IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBack mCallBack;
    /**
     * Model-side actions. It is set to null in release, and after that the bindSmart callback
     * skips the connect request.
     */
    private IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBackModel mCallBackModel;

    private AnimationDrawable searchAnima;

    /**
     * Selects the recovery dialog family in handleMessage and the second argument of
     * BindSmartDialog.showDialog. viewType overwrites the default of 3.
     */
    private int type = 3;

    private BindSmartDialog bindSmartDialog;

    /**
     * Created lazily on the first HANDLER_CONNECT_FAIL when type is 4, then reused.
     */
    private MKBindWifiDialog bindWifiDialog;
    private BindWifiNewDialog bindWifiDialogNew;

    /**
     * Separate from bindWifiDialogNew because it is built in connect mode rather than search mode,
     * and its listeners close the whole screen.
     */
    private BindWifiNewDialog bindWifiDialogConnect;

    /**
     * Message codes passed to sendViewHandler by the model callbacks and matched in handleMessage;
     * each value must stay distinct.
     */
    private final int HANDLER_SHOW_LIST = 0;
    private final int HANDLER_CLOSE = 1;
    private final int HANDLER_CONNECT_FAIL = 2;

    private final int HANDLER_HAVE_DIVECE = 3;
    private final int HANDLER_FAIL_CLOSE = 4;
    private final int HANDLER_FAIL_CLOSE_2 = 5;

    private final int HANDLER_CONNECT_FAIL_TRY = 6;
    private final int HANDLER_CONNECT_FAIL_CONNECT = 7;

    /**
     * Device-variant flags applied to bindSmartDialog each time a device list is shown.
     */
    private boolean isV3,isQ8,isLock;

    public AddVideoDoorSearchView(Context context) {
        super(context);
    }

    public AddVideoDoorSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddVideoDoorSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The search button's background must be an AnimationDrawable, otherwise the cast fails. The
     * animation runs until back navigation or release stops it.
     */
    @Override
    public void onInitializeView() {
        findViewById(R.id.as_back_ib).setOnClickListener(this);

        View searchView = findViewById(R.id.as_search_btn);
        searchAnima = (AnimationDrawable) searchView.getBackground();
        searchAnima.start();

        bindSmartDialog = new BindSmartDialog(getContext());
        bindSmartDialog.setBindSmartCallback(new BindSmartCallBack() {
            @Override
            public void bindSmart(String softAPId, String password, String uid, Intent data, boolean checkbtn) {

                // An unchecked box in the bind dialog is treated as backing out. A checked box
                // starts the connection and shows the long progress dialog while the model works.
                if(!checkbtn){
                    onClick(R.id.as_back_ib);
                }else{
                    if(mCallBackModel != null){
                        mCallBackModel.connectDoorWifi(softAPId,password,uid);
                    }
                    startProgressDialog();
                }
            }
        });
    }

    /**
     * Reuses the inherited cProgressDialog if one already exists, so any timeout listener set
     * earlier stays in place. A new dialog gets the value 150000 as its timeout and a listener
     * that does nothing on timeout.
     */
    private void startProgressDialog(){

        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(getContext(),
                    150000, new CustomProgressDialog.OnTimeOutListener() {

                        @Override
                        public void onTimeOut(Dialog dialog) {
                        }
                    });
        }
        cProgressDialog.show();
    }

    /**
     * Always replaces the progress dialog, dismissing the old one first, so the shorter timeout
     * value of 60000 and its listener take effect. When it times out, it closes the bind dialog,
     * shows a toast and leaves the screen.
     */
    private void startProgressDialogUpdate(){

        if (cProgressDialog != null && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
        }
        cProgressDialog = CustomProgressDialog.createDialog(getContext(), 60000, new CustomProgressDialog.OnTimeOutListener() {

            @Override
            public void onTimeOut(Dialog dialog) {
                if (bindSmartDialog != null && bindSmartDialog.isShowing()) {
                    bindSmartDialog.dismiss();
                }
                ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.apmode_time_out));
                mCallBack.backActivity();
            }
        });
        cProgressDialog.show();
    }

    public void setIsV3(boolean isV3){
        this.isV3 = isV3;
    }

    public void setIsQ8(boolean isQ8){
        this.isQ8 = isQ8;
    }

    public void setIsLockDevice(boolean isLock){
        this.isLock = isLock;
    }

    /**
     * Runs the UI work for each HANDLER_ code. Several branches dismiss dialogs before showing
     * others so that only one bind or Wi-Fi dialog is up at a time.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case HANDLER_SHOW_LIST:

                // The Wi-Fi help dialog may still be open from an earlier connect failure, so it
                // is closed before the device list appears.
                if(type == 4){
                    if(bindWifiDialog != null && bindWifiDialog.isShowing()){
                        bindWifiDialog.dismiss();
                    }
                }else{
                    if(type == 3){
                        if(bindWifiDialogNew != null && bindWifiDialogNew.isShowing()){
                            bindWifiDialogNew.dismiss();
                        }
                    }
                }

                if(isV3){
                    bindSmartDialog.isV3();
                }
                if(isQ8){
                    bindSmartDialog.isQ8();
                }

                if(isLock){
                    bindSmartDialog.setLock();
                }

                // msg.obj must be the ArrayList passed by showDoorList. Type 4 passes an empty
                // string, and every other type passes "DB1".
                bindSmartDialog.showDialog((ArrayList<BindSmartBean>) msg.obj,type == 4 ? "" : "DB1");
                break;

            // Has no break on purpose: it shows the wrong-password toast, then falls through to
            // the same back navigation as HANDLER_CLOSE.
            case HANDLER_FAIL_CLOSE:
                ToastUtils.showToast(getContext(), R.string.ap_wifi_pwd_wrong,Toast.LENGTH_LONG);
            case HANDLER_CLOSE:
                onClick(R.id.as_back_ib);
                break;

            case HANDLER_HAVE_DIVECE:
                ToastUtils.showToast(getContext(), R.string.add_netcamera_isexists,Toast.LENGTH_LONG);
                onClick(R.id.as_back_ib);
                break;

            case HANDLER_FAIL_CLOSE_2:
                // Holds the error text from connectWifiFailOther, shown raw in the toast before
                // leaving.
                String result = (String)msg.obj;
                ToastUtils.showToast(getContext(), "result:"+result,Toast.LENGTH_LONG);
                onClick(R.id.as_back_ib);
                break;
            // Clears the progress and bind dialogs first, so the Wi-Fi help dialog is the only one
            // on screen.
            case HANDLER_CONNECT_FAIL:
                if (cProgressDialog != null && cProgressDialog.isShowing()) {
                    cProgressDialog.dismiss();
                }
                if ( bindSmartDialog.isShowing()) {
                    bindSmartDialog.dismiss();
                }
                if(type == 4){
                    if(bindWifiDialog == null){
                        // msg.obj carries the type argument of connectTimeOut as an Integer. It is
                        // read only when the dialog is first built, so later failures reuse the
                        // first value.
                        bindWifiDialog = new MKBindWifiDialog(getContext(), (int)msg.obj);
                        bindWifiDialog.setMKBindWifiDialogCallBack(new MKBindWifiDialog.MKBindWifiDialogCallBack() {
                            @Override
                            public void cancel() {
                                mCallBackModel.cancelConnectDialog();
                            }
                        });
                    }
                    if(!bindWifiDialog.isShowing())
                        bindWifiDialog.show();

                }else{
                    if(type == 3) {

                        if (bindWifiDialogNew == null) {
                            bindWifiDialogNew = new BindWifiNewDialog(getContext(), "DB1",BindWifiNewDialog.MODE_SEARCH_WIFI);
                            bindWifiDialogNew.setOnSelectListenner(new BindWifiNewDialog.onSelectListennner() {
                                @Override
                                public void onFinsh(int result) {

                                    bindWifiDialogNew.dismiss();

                                    if (result == BindWifiNewDialog.OK) {
                                        // When the stored mobile type equals that constant, the
                                        // general Wi-Fi settings screen opens. Otherwise the
                                        // platform's pick-network action is used.
                                        if ("MEIZU".equals(MySharedPreferenceUtil.getMobileTypen(getContext()))) {
                                            Intent intentSet = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            getContext().startActivity(intentSet);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                                            getContext().startActivity(intent);
                                        }
                                    } else if (result == BindWifiNewDialog.RESTART) {
                                        // RESTART goes back to the tip screen with CLEAR_TOP and
                                        // finishes the search activity through its static
                                        // instance. This restarts the add flow from the beginning.
                                        Intent intent = new Intent(getContext(), AddVideoDoorTip.class);
                                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        getContext().startActivity(intent);
                                        AddVideoDoorSearch.instance.finish();
                                    } else {
                                        mCallBackModel.cancelConnectDialog();
                                    }
                                }
                            });
                        }
                        if(!bindWifiDialogNew.isShowing()){
                            bindWifiDialogNew.show();
                        }
                    }
                }
                break;

            // Only closes whichever connect-failure dialog matches the current type. The model
            // uses this path, through resetConnectTimeOutView, when it retries.
            case HANDLER_CONNECT_FAIL_TRY:
                if(type == 4){
                    if(bindWifiDialog != null && bindWifiDialog.isShowing()){
                        bindWifiDialog.dismiss();
                    }
                }else{
                    if(type == 3) {
                        if (bindWifiDialogNew != null && bindWifiDialogNew.isShowing()) {
                            bindWifiDialogNew.dismiss();
                        }
                    }
                }
                break;

            case HANDLER_CONNECT_FAIL_CONNECT:

                if(bindWifiDialogConnect == null){
                    bindWifiDialogConnect = new BindWifiNewDialog(getContext(), "DB1",BindWifiNewDialog.MODE_CONNECT_WIFI);
                    bindWifiDialogConnect.setOnSelectListenner(new BindWifiNewDialog.onSelectListennner() {
                        @Override
                        public void onFinsh(int result) {

                            // OK hands off to the screen callback to open settings. RESTART
                            // returns to the tip screen. Any other result, like a cancel of the
                            // dialog, tears down the progress and bind dialogs and leaves the
                            // screen.
                            bindWifiDialogConnect.dismiss();
                            if (result == BindWifiNewDialog.OK) {
                                mCallBack.openSet();

                            } else if (result == BindWifiNewDialog.RESTART) {
                                if (cProgressDialog != null && cProgressDialog.isShowing()) {
                                    cProgressDialog.dismiss();
                                }
                                if ( bindSmartDialog.isShowing()) {
                                    bindSmartDialog.dismiss();
                                }
                                Intent intent = new Intent(getContext(),AddVideoDoorTip.class);
                                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getContext().startActivity(intent);
                                AddVideoDoorSearch.instance.finish();
                            } else {
                                if (cProgressDialog != null && cProgressDialog.isShowing()) {
                                    cProgressDialog.dismiss();
                                }
                                if ( bindSmartDialog.isShowing()) {
                                    bindSmartDialog.dismiss();
                                }
                                onClick(R.id.as_back_ib);
                            }
                        }
                    });
                    bindWifiDialogConnect.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (cProgressDialog != null && cProgressDialog.isShowing()) {
                                cProgressDialog.dismiss();
                            }
                            if ( bindSmartDialog.isShowing()) {
                                bindSmartDialog.dismiss();
                            }
                            onClick(R.id.as_back_ib);
                        }
                    });
                }

                // The progress dialog is dismissed only when this dialog is newly shown. If the
                // dialog is already visible, nothing changes.
                if(!bindWifiDialogConnect.isShowing()){
                    bindWifiDialogConnect.show();
                    if (cProgressDialog != null && cProgressDialog.isShowing()) {
                        cProgressDialog.dismiss();
                    }
                }


                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        onClick(viewId);
    }

    /**
     * Shared by the click listener and by internal code that simulates a back press with
     * R.id.as_back_ib. The animation is stopped before the screen is left.
     */
    public void onClick(int viewId){
        if(mCallBack == null){
            return;
        }
        switch (viewId) {
            case R.id.as_back_ib:
                searchAnima.stop();
                mCallBack.backActivity();
                break;
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void setIAddVideoDoorSearchViewCallBack(IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBack iAddVideoDoorSearchViewCallBack) {
        mCallBack = iAddVideoDoorSearchViewCallBack;
    }

    @Override
    public void setIAddVideoDoorSearchViewCallBackModel(IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBackModel iAddVideoDoorSearchViewCallBackModel) {
        this.mCallBackModel = iAddVideoDoorSearchViewCallBackModel;
    }

    /**
     * Stops the animation and any progress dialog, and detaches the model callback. mCallBack
     * stays set, so back navigation still works afterwards.
     */
    @Override
    public void release() {

        searchAnima.stop();
        if(cProgressDialog != null)
            cProgressDialog.dismiss();
        setIAddVideoDoorSearchViewCallBackModel(null);
    }

    @Override
    public void viewType(int type) {
        this.type = type;
    }

    /**
     * Used when the model needs a fresh timeout window. It swaps in the 60000 progress dialog,
     * whose timeout closes the screen.
     */
    @Override
    public void restartProgress() {
        startProgressDialogUpdate();
    }


    @Override
    public void showDoorList(ArrayList<BindSmartBean> bindSmartBeanArrayList) {

        sendViewHandler(bindSmartBeanArrayList,HANDLER_SHOW_LIST);
    }

    @Override
    public void connectWifiFail(String error) {

        sendViewHandler(HANDLER_FAIL_CLOSE);
    }

    @Override
    public void setWIFISuccess() {
        sendViewHandler(HANDLER_CLOSE);
    }

    @Override
    public void alreadyHaveDevice() {
        sendViewHandler(HANDLER_HAVE_DIVECE);
    }

    /**
     * The parameter type shadows the field and is forwarded as the message payload. For type 0 it
     * leaves at once, which needs mCallBack. Otherwise t picks the dialog: t == 2 posts
     * HANDLER_CONNECT_FAIL_CONNECT, and every other t posts HANDLER_CONNECT_FAIL. For example,
     * connectTimeOut(4, 1) posts HANDLER_CONNECT_FAIL with payload 4.
     */
    @Override
    public void connectTimeOut(int type,int t) {

        if(type == 0){
            if(mCallBack != null){
                searchAnima.stop();
                mCallBack.backActivity();
            }
        }else{
            if(t == 1){
                sendViewHandler(type,HANDLER_CONNECT_FAIL);
            }else if(t == 2){
                sendViewHandler(type,HANDLER_CONNECT_FAIL_CONNECT);
            }else{
                sendViewHandler(type,HANDLER_CONNECT_FAIL);
            }
        }
    }

    @Override
    public void resetConnectTimeOutView() {
        sendViewHandler(HANDLER_CONNECT_FAIL_TRY);
    }

    @Override
    public void connectWifiFailOther(String error) {

        sendViewHandler(error,HANDLER_FAIL_CLOSE_2);
    }
}
