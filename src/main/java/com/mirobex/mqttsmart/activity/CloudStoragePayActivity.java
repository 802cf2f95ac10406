/*
 * Runs a checkout screen for a cloud storage plan, described by the JsPayParams passed in the
 * "info" extra, with a countdown that closes the screen after fifteen minutes. When the "isGoogle"
 * extra is true and the uid, authkey and userid extras are all non-empty, it starts a Google Play
 * in-app purchase on its own, saves the resulting request JSON locally, sends it to the server,
 * and then finishes. Otherwise it sets up BeeCloud and WeChat pay and waits for the user to pick
 * Alipay or WeChat and tap the pay button, which hands off to the presenter. The presenter answers
 * through onPaySuccess, onPayFailed and onRefrashTime. PAY_TYPE, the static MONEY and infoBean are
 * the state shared by these paths, and initFlashView must fill infoBean before anything else reads
 * it.
 */
package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;

import com.google.gson.Gson;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.tools.CommentWebActivity;
import com.mirobex.mqttsmart.bean.db.DbGoogleConsume;
import com.mirobex.mqttsmart.bean.db.DbGoogleUpToService;
import com.mirobex.mqttsmart.bean.reqeust.GooglePayRequest;
import com.mirobex.mqttsmart.bean.results.JsPayParams;
import com.mirobex.mqttsmart.mvp.base.BaseMvpActivity;
import com.mirobex.mqttsmart.mvp.model.CloudPayModel;
import com.mirobex.mqttsmart.mvp.presenter.CloudPayPresenter;
import com.mirobex.mqttsmart.mvp.view.CloudPayView;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.utils.PackUtils;
import com.mirobex.mqttsmart.utils.PayUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utils.pay.GooglePay;
import com.mirobex.mqttsmart.utils.pay.IabHelper;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.SystemBarTintManager;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.DialogUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;
import com.mirobex.mqttsmart.widgets.waterwave_progress.DynamicWave;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the CloudPayView for CloudPayPresenter and listens to the three payment radio buttons
 * itself.
 */
public class CloudStoragePayActivity extends BaseMvpActivity<CloudPayPresenter,CloudPayView> implements CloudPayView, CompoundButton.OnCheckedChangeListener {
    /**
     * Result code set before finishing on every success path: Google upload finished (whether it
     * succeeded or failed), and the pay-success dialog closed.
     */
    public static int PAYSUEECSS = 0x1234;
    /**
     * The same code is passed to launchPurchaseFlow and matched in onActivityResult, so the two
     * must stay equal.
     */
    static final int RC_REQUEST = 4097; // request code for the purchase flow
    public static String payTitle = "";
    @BindView(R.id.iv_pay_back)
    ImageView ivPayBack;
    @BindView(R.id.rl_paylayout1)
    RelativeLayout rlPaylayout1;
    @BindView(R.id.rb_pay_ali)
    RadioButton rbPayAli;
    @BindView(R.id.rl_paylayout2)
    RelativeLayout rlPaylayout2;
    @BindView(R.id.rb_pay_weixin)
    RadioButton rbPayWeixin;
    @BindView(R.id.rl_paylayout3)
    RelativeLayout rlPaylayout3;
    @BindView(R.id.rb_pay_apple)
    RadioButton rbPayApple;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.purchase_title)
    RelativeLayout purchaseTitle;
    @BindView(R.id.tv_money_sign)
    TextView tvMoneySign;
    @BindView(R.id.tv_pay_fee)
    TextView tvPayFee;
    @BindView(R.id.btn_topay)
    Button btnTopay;
    @BindView(R.id.textView7)
    TextView textView7;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.wv_purchase)
    DynamicWave wvPurchase;
    @BindView(R.id.iv_payway1)
    ImageView ivPayway1;
    @BindView(R.id.iv_payway2)
    ImageView ivPayway2;
    @BindView(R.id.iv_payway3)
    ImageView ivPayway3;
    @BindView(R.id.tv_terms)
    TextView tvTerms;

    /**
     * Holds the chosen payment method: 0 until a radio button is picked, 1 for rb_pay_ali, 2 for
     * rb_pay_weixin, 3 for rb_pay_apple. onDestroy puts it back to 0.
     */
    private int PAY_TYPE = 0;
    /**
     * Static and set in initFlashView from infoBean.getPrice(), so it holds the price of the most
     * recently opened instance. showOrder and toPay pass it to the presenter.
     */
    private static int MONEY;
    private SystemBarTintManager mTintManager;
    private int color;
    private Context mContext;



    /**
     * Countdown in milliseconds: 1000*60*15 = 900000, which is fifteen minutes. onRefrashTime
     * takes 1000 off per tick.
     */
    private long LAST_TIME = 1000*60*15;

    /**
     * Filled from intent extras only on the Google path. getJson copies them into the upload
     * request.
     */
    private String uid,userid,authkey;
    private IabHelper iabHelper;

    /**
     * Made non-cancelable in initFlashView and shown while the Google purchase is sent to the
     * server. onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;


    private String orderNum = "";
    private Dialog payResultDialog = null;
    /**
     * Null until initFlashView reads the "info" extra, so any read before that throws.
     */
    private JsPayParams infoBean;


    /**
     * Only ever true in this class. onPaySuccess copies it into CloudStorageActivity.is7DayCycle.
     */
    private boolean is7daycycle = true;
    private boolean isInternational = true;
    /**
     * Opened in CommentWebActivity under the "url" extra when tv_terms is tapped.
     */
    private String webLinks = "https://console.vendor.example/D004_protocol_cn.html";



    /**
     * Creates the presenter that this class later calls for refreshTime and pay, backed by a new
     * CloudPayModel.
     */
    @Override
    public CloudPayPresenter bindPresenter() {
        LogTools.info("CloudStorage","CloudStoragePayActivity---bindPresenter---CloudPayPresenter");
        return new CloudPayPresenter(new CloudPayModel());
    }

    @Override
    public void setContentView() {
        LogTools.info("CloudStorage","CloudStoragePayActivity---onCreate");
        setContentView(R.layout.activity_pay_purchase);
        ButterKnife.bind(this);
    }




    /**
     * Setup order matters: the bar tint comes first, then initFlashView loads infoBean, and only
     * then are getIap() and the Google/BeeCloud branch evaluated.
     */
    @Override
    public void initData() {
        LogTools.info("CloudStorage","CloudStoragePayActivity---initData");
        mContext = this;
        initBar();

        initFlashView();

        // Starts the countdown one second after setup. onRefrashTime then keeps it going by
        // rescheduling itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.refreshTime();
            }
        },1000);

        // getIap() is compared as the string "true", so a null value throws here. "true" shows ¥
        // and hides the rb_pay_apple row; anything else shows $ and hides the Alipay and WeChat
        // rows.
        if (infoBean.getIap().equals("true")){
            tvMoneySign.setText("¥");
            rlPaylayout3.setVisibility(View.GONE);
        }else {
            tvMoneySign.setText("$");
            rlPaylayout1.setVisibility(View.GONE);
            rlPaylayout2.setVisibility(View.GONE);
        }


        LogTools.print("-----------toGooglePay:2");
        // A missing extra defaults to false, which takes the BeeCloud path.
        boolean isGoogle = getIntent().getBooleanExtra("isGoogle", false);
        if (isGoogle) {
            uid = getIntent().getStringExtra("uid");
            authkey = getIntent().getStringExtra("authkey");
            userid = getIntent().getStringExtra("userid");
            LogTools.print("uid:" + uid + "----userid:" + userid);
            // All three credentials must be non-empty before a purchase is tried, since getJson
            // sends them to the server. The amount labels are hidden on this path.
            if (uid != null && !uid.equals("") && authkey != null && !authkey.equals("") && userid != null && !userid.equals("")) {
                tvMoneySign.setVisibility(View.GONE);
                tvPayFee.setVisibility(View.GONE);
                // Uses the helper held by the GooglePay singleton when it has one.
                if (GooglePay.getIns(mContext).getIabHelper() != null) {
                    iabHelper = GooglePay.getIns(mContext).getIabHelper();
                }
                // flagEndAsync clears the helper's in-progress flag so that a new purchase flow
                // can be started.
                iabHelper.flagEndAsync();
                // Waits 500 ms, then launches the purchase only if GooglePay reports no async
                // operation running. If one is running, nothing is launched and the screen stays
                // open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!GooglePay.getIns(mContext).mAsyncInProgress()) {
                            googleBuyAction(infoBean);
                        }
                    }
                }, 500);
            } else {
                // Each missing credential closes the screen, so finish can be called more than
                // once here.
                if ( uid == null || uid.equals("")) {
                    finish();
                }
                if ( authkey == null || authkey.equals("")) {
                    finish();
                }
                if ( userid == null || userid.equals("")) {
                    finish();
                }
            }
        } else {
            /**
             * 初始化支付功能
             */
            BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
            // BeeCloud credentials and WeChat pay are set up only when not on the Google path, and
            // the radio-button flow behind btnToPay relies on this setup.
            BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
        }

    }



    /**
     * Reads the plan from the "info" extra, stores its price in MONEY, and shows the title and the
     * fee formatted by PayUtils.getMoneyFormat.
     */
    private void initFlashView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The "info" extra is required, because the toString call on the next line throws if it is
        // absent.
        infoBean = (JsPayParams) getIntent().getSerializableExtra("info");
        LogTools.print(infoBean.toString());

        MONEY = infoBean.getPrice();
        tvPayType.setText(infoBean.getTitle());
        tvPayFee.setText(PayUtils.getInstances().getMoneyFormat(MONEY));
    }


    /**
     * Starts the Google Play purchase for infoBean's product id. The store result comes back
     * through onActivityResult into iabHelper, which calls the listener built here.
     */
    private void googleBuyAction(final JsPayParams infoBean) {
        LogTools.print("-----------toGooglePay:3");
        LogTools.print("googleBuyAction:" + infoBean.toString());

        // Stores the product id in DbGoogleConsume once. The lookup by productId stops duplicates,
        // and an empty or null id is never saved.
        DbGoogleConsume dbConsume = MyDBUtils.getDbUtils(mContext).findSingleBean(DbGoogleConsume.class, "productId", infoBean.getProductId());
        if (dbConsume == null) {
            if (infoBean.getProductId() != null && !infoBean.getProductId().equals("")) {
                MyDBUtils.getDbUtils(mContext).save(new DbGoogleConsume(infoBean.getProductId()));
            }
        }

        if (iabHelper == null) {
            iabHelper = GooglePay.getIns(this).getIabHelper();
        }
        iabHelper.flagEndAsync();
        GooglePay.getIns(mContext).mAsyncInProgress();
        // RC_REQUEST ties this flow to the check in onActivityResult. The listener from GooglePay
        // turns the outcome into the RxCallBack below.
        iabHelper.launchPurchaseFlow(this, infoBean.getProductId(), RC_REQUEST,
                GooglePay.getIns(mContext).getPurchaseListenner(new RxCallBack<String>() {
                    @Override
                    public void onSuccess(String purchaseData) {
                        LogTools.print("付款成功...." + purchaseData);
                        // getJson returns null for empty purchase data. In that case nothing is
                        // saved or sent, and the screen stays open.
                        String json = getJson(infoBean, purchaseData);
                        if (json != null) {
                            LogTools.print("param created");
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                            // The request is saved under the order id before it is sent, so a copy
                            // stays in DbGoogleUpToService even if the upload fails.
                            MyDBUtils.getDbUtils(mContext).save(new DbGoogleUpToService(CloudStoragePayActivity.this.infoBean.getOrderId(), json));
                            // Success and failure both end with PAYSUEECSS and finish. Each
                            // callback switches to the UI thread, because setResult and finish act
                            // on the activity.
                            GooglePay.getIns(mContext).upToService(CloudStoragePayActivity.this.infoBean.getOrderId(), json, new RxCallBack<String>() {
                                @Override
                                public void onSuccess(String value) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogTools.print("--upToService-onFinish--");
                                            setResult(PAYSUEECSS);
                                            CloudStoragePayActivity.this.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onFailed(int errorCode, String error) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogTools.print("--upToService-onFinish--");
                                            setResult(PAYSUEECSS);
                                            CloudStoragePayActivity.this.finish();
                                        }
                                    });
                                }
                            });
                        } else {
                            LogTools.print("params is not");
                        }
                    }

                    @Override
                    public void onFailed(final int errorCode, String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Error code 7 shows the google_pay_note dialog, and tapping OK
                                // closes the screen without setting a result. Every other code
                                // sets result 0 and closes at once.
                                if (errorCode == 7) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setMessage("" + getResources().getString(R.string.google_pay_note));
                                    builder.setTitle("" + getResources().getString(R.string.sensor_lowbat_title));
                                    builder.setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            CloudStoragePayActivity.this.finish();
                                        }
                                    });
                                    builder.create().show();
                                } else {
                                    setResult(0);
                                    CloudStoragePayActivity.this.finish();
                                }
                            }
                        });
                    }
                }), "");
    }


    /**
     * 转换括号
     *
     * @param DEV
     * @return
     */
    private String formString(String DEV) {
        // Wraps the argument in parentheses, so "abc" becomes "(abc)".
        return ("(" + DEV + ")");
    }


    /**
     * 初始化状态栏
     */
    private void initBar() {
        // Enables status bar tint. Depending on AppUtils.getAppSystemModel(), it either sets the
        // tint resource to 0 or also enables navigation bar tint, and then applies the theme color
        // kept in color.
        color = getResources().getColor(R.color.theme_color_systembar);
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        if (AppUtils.getAppSystemModel()) {
            mTintManager.setStatusBarTintResource(0);
        } else {
            mTintManager.setNavigationBarTintEnabled(true);
        }
        applySelectedColor(color);
    }


    /**
     * Sends the given order number to presenter.pay with a null title, CloudStorageActivity's
     * static uid, the current PAY_TYPE and MONEY.
     */
    @Override
    public void showOrder(String ordernum) {
        presenter.pay(CloudStoragePayActivity.this, CloudStorageActivity.uid, PAY_TYPE, null, MONEY, ordernum);
    }

    @Override
    public void setListenner() {
        rbPayAli.setOnCheckedChangeListener(this);
        rbPayWeixin.setOnCheckedChangeListener(this);
        rbPayApple.setOnCheckedChangeListener(this);
    }

    /**
     * Copies is7daycycle to CloudStorageActivity. Only after the user closes the success dialog
     * does it broadcast STATUSRECIVER_ACTION, set PAYSUEECSS and finish.
     */
    @Override
    public void onPaySuccess() {
        if (is7daycycle) {
            CloudStorageActivity.is7DayCycle = true;
        } else {
            CloudStorageActivity.is7DayCycle = false;
        }
        DialogUtils.getInstances().showSystemDialog(this, getTexts(R.string.sensor_lowbat_title), getTexts(R.string.cloud_pay_success), new RxOnFinishListenner<String>() {
            @Override
            public void onFinish(String value) {
                CloudStoragePayActivity.this.sendBroadcast(new Intent().setAction(CloudStorageActivity.STATUSRECIVER_ACTION));
                setResult(PAYSUEECSS);
                CloudStoragePayActivity.this.finish();
            }
        });
    }

    /**
     * Fail types 1 and 2 show the same failure dialog. Any other value shows nothing.
     */
    @Override
    public void onPayFailed(int failtype, String error) {
        if (failtype == 1) {
            DialogUtils.getInstances().showSystemDialog(this, getTexts(R.string.sensor_lowbat_title), getTexts(R.string.cloud_pay_failure), null);
        } else if (failtype == 2) {
            DialogUtils.getInstances().showSystemDialog(this, getTexts(R.string.sensor_lowbat_title), getTexts(R.string.cloud_pay_failure), null);
        }
    }

    /**
     * Each call takes a second off and shows the time left, then schedules itself again one second
     * later. From 900000, the first tick shows 899000. After the tick that reaches 0, the next
     * call sees LAST_TIME at 0 and finishes.
     */
    @Override
    public void onRefrashTime() {
        if (LAST_TIME > 0) {
            LAST_TIME -= 1000;
            tvPayTime.setText(getResources().getString(R.string.cloudstorage_remaining_time) +TimeStringUtils.getLastSecond( LAST_TIME));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefrashTime();
                }
            }, 1000);
        } else {
            CloudStoragePayActivity.this.finish();
        }
    }

    @Override
    public void onKeyBack() {

    }

    @Override
    public void showMsg(String msg) {

    }

    /**
     * tv_terms opens webLinks in CommentWebActivity, and btn_topay starts payment through
     * btnToPay.
     */
    @OnClick({R.id.btn_topay, R.id.iv_pay_back, R.id.tv_terms})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_pay_back:
                LogTools.info("CloudWebActivity","CloudStoragePayActivity---onViewClicked---iv_pay_back");
                finish();
                break;
            case R.id.btn_topay:
                btnToPay();
                break;
            case R.id.tv_terms:
                startActivity(new Intent(this, CommentWebActivity.class).putExtra("url", webLinks));
                break;
        }
    }

    /**
     * No choice shows a toast. Alipay needs either the ALI or the ALI2 package to be installed.
     * WeChat depends on PackUtils.isWeixinAvilible, and when that returns false nothing happens
     * here.
     */
    private void btnToPay() {
        if (PAY_TYPE == 0) {
            ToastUtils.showInThread(this,getResources().getString(R.string.cloudstorage_type_unselecte));
        } else if (PAY_TYPE == 1) {
            if (!PackUtils.checkPackage2(this, PackUtils.ALI) && !PackUtils.checkPackage2(this, PackUtils.ALI2)) {
                ToastUtils.showInThread(this, getResources().getString(R.string.software_uninstaned));
            } else {
                toPay("2");
            }
        } else if (PAY_TYPE == 2) {
            if (PackUtils.isWeixinAvilible(this, true)) {
                toPay("3");
            }
        }
    }

    /**
     * Sends infoBean's title and order id along with the shared PAY_TYPE and MONEY. Success or
     * failure comes back through onPaySuccess or onPayFailed.
     */
    private void toPay(String pay_type) {
        presenter.pay(this, CloudStorageActivity.uid, PAY_TYPE, infoBean.getTitle(), MONEY, infoBean.getOrderId());
    }


    /**
     * resetRadioButton unchecks every button, the one just tapped included, and each uncheck calls
     * this listener again. The selection therefore lives in PAY_TYPE and the pay_sleected
     * background, not in the checked state, and isChecked is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        resetRadioButton();
        switch (buttonView.getId()) {
            case R.id.rb_pay_ali:
                PAY_TYPE = 1;
                rbPayAli.setBackgroundResource(R.drawable.pay_sleected);
                break;
            case R.id.rb_pay_weixin:
                PAY_TYPE = 2;
                rbPayWeixin.setBackgroundResource(R.drawable.pay_sleected);
                break;
            case R.id.rb_pay_apple:
                PAY_TYPE = 3;
                rbPayApple.setBackgroundResource(R.drawable.pay_sleected);
                break;

        }
    }

    /**
     * Clears the checked state and the highlight of all three buttons before a new selection is
     * marked.
     */
    private void resetRadioButton() {
        rbPayAli.setChecked(false);
        rbPayWeixin.setChecked(false);
        rbPayApple.setChecked(false);
        rbPayAli.setBackgroundResource(R.drawable.pay_unselected);
        rbPayWeixin.setBackgroundResource(R.drawable.pay_unselected);
        rbPayApple.setBackgroundResource(R.drawable.pay_unselected);
    }
    /**
     * 改变 导航栏的颜色
     *
     * @param color
     */
    public void applySelectedColor(int color) {
        // Needs mTintManager, so it only works after initBar has run.
        mTintManager.setTintColor(color);
    }

    /**
     * Applies the saved theme color again after a restore, because the tint is not part of the
     * restored view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        applySelectedColor(color);
    }


    /**
     * Handles only RC_REQUEST. iabHelper gets the result first and calls the purchase listener,
     * and any exception it throws is printed and ignored. On RESULT_OK, productId is then read
     * from the INAPP_PURCHASE_DATA JSON, and a parse error leaves it empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_REQUEST) {
            if (iabHelper == null) return;
            //启动的intent是google完成付款后返回回来
            try {
                if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    LogTools.print("onActivityResult handled by IABUtil.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data == null) return;
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            String productId = "";
            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    productId = jo.getString("productId");
                } catch (JSONException e) {

                }
            }
        }
    }



    /**
     * Resets PAY_TYPE and broadcasts VIDEORECIVER_ACTION unless the "isweb" extra is true. It also
     * clears iabHelper's async flag so a later purchase can start, and closes the progress dialog
     * so it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        LogTools.print("-----------toGooglePay:4");
        PAY_TYPE = 0;
        if (!getIntent().getBooleanExtra("isweb", false)) {
            LogTools.info("CloudWebActivity","CloudStoragePayActivity---onDestroy");
            sendBroadcast(new Intent().setAction(CloudStorageActivity.VIDEORECIVER_ACTION));
        }
        if (iabHelper != null) {
            iabHelper.flagEndAsync();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Returns null when the token is null or empty. Otherwise it serialises a GooglePayRequest
     * with Gson, combining infoBean's product id, order id and type with the credentials from the
     * extras. purchaseTime is the device clock when this method runs.
     */
    private String getJson(JsPayParams infoBean, String token) {
        if (token == null || token.equals("")) {
            return null;
        }
        GooglePayRequest request = new GooglePayRequest();
        request.setProductId(infoBean.getProductId());
        request.setAuthkey(authkey);
        request.setOrderID(infoBean.getOrderId());
        request.setPackageName("com.mirobex.mqttsmart");
        request.setPurchaseTime("" + System.currentTimeMillis());
        request.setPurchaseToken(token);
        request.setType(infoBean.getType());
        request.setUid(uid);
        request.setUserid(userid);
        Gson gson = new Gson();
        return gson.toJson(request);
    }

}
