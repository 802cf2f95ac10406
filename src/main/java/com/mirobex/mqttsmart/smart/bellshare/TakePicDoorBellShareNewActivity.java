/*
 * Lists the other accounts a door-bell camera is shared with, lets the user swipe a row to revoke
 * that account, and opens a separate screen for code sharing. On create it binds views, builds the
 * device uid from intent extras (a passed device object overrides them), reads the user id and
 * login token, then requests the shared-user list. Both network callbacks report back by posting
 * message codes to rHandler, which shows toasts and shows or hides the list section depending on
 * whether shareAccountLists is empty. The swipe listener, the callbacks and the adapter all work
 * on that one list, so swipe positions index straight into it.
 */
package com.mirobex.mqttsmart.smart.bellshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.smartlife.dao.SceneDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.vstarcam.swipemenulistview.MySwipeMenuListView;
import com.vstarcam.swipemenulistview.SwipeMenu;
import com.vstarcam.swipemenulistview.SwipeMenuCreator;
import com.vstarcam.swipemenulistview.SwipeMenuItem;
import com.vstarcam.swipemenulistview.SwipeMenuListView;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.adapter.ShareAccountAdapter;
import com.mirobex.mqttsmart.bean.D1ShareUser;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ScreenUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import elle.home.database.HelperBenond;
import elle.home.database.OneDev;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**拍照智能门铃摄像头　-　设群分享(新账号ｘｘ)
 */

public class TakePicDoorBellShareNewActivity extends GlobalActivity implements View.OnClickListener {


    /**返回按钮*/
    private RelativeLayout atds_back_relative;


    /**根布局*/
    private LinearLayout atds_code_share_layout;
    /**二维码分享*/
    private TextView atds_code_share_tv;
    /**分享列表*/
    private TextView atds_tv;
    private TextView atds_hint_tv;
    private ScrollView atds_scrollView;
    private MySwipeMenuListView atds_listview;
    private ShareAccountAdapter shareAccountAdapter;
    private Context mContext;
    private OneDev devOne;
    private LoginTokenDB loginDB;
    /**
     * userid comes from preferences and authkey is the last stored login token; both are sent with
     * every list and delete request.
     */
    private String userid, authkey, takepicName, accountName;
    private String mac;
    /**
     * Composite key "mac#type#ver" sent to the server; for example mac "12345", type 5 and ver 0
     * give "12345#5#0", because Byte values concatenate as decimal numbers.
     */
    private String uid;
    /**
     * Boxed from the byte extras, which default to 0 when the intent lacks them.
     */
    private Byte type;
    private Byte ver;
    private TakePicDoorBellCodeShareDialog takePicDoorBellCodeShareDialog;
    private final String TAG = "takepicshare";
    /**
     * Filled by getShareD1User, trimmed by deleteShareD1User and passed as-is to each new
     * ShareAccountAdapter, so adapter rows and swipe positions follow its order.
     */
    private ArrayList<D1ShareUser> shareAccountLists = new ArrayList<D1ShareUser>();
    /**状态栏的高度*/
    public int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform defines no such dimension, in which case the
        // height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepic_doorbell_sharenew);
        // From Lollipop on, the window colours the status bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));
        }
        // KitKat only: a view as tall as the status bar, painted the theme colour, is added to the
        // content root to stand in for the coloured bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            statusBarView.setBackgroundColor(getResources().getColor(R.color.theme_color));
            contentView.addView(statusBarView, lp);
        }
        mContext = this;
        // initViews must run before initValues, because initValues attaches the swipe menu to
        // atds_listview and starts the request whose result fills it.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        atds_back_relative=(RelativeLayout)findViewById(R.id.atds_back_relative);
        atds_code_share_layout=(LinearLayout)findViewById(R.id.atds_code_share_layout);
        atds_code_share_tv=(TextView)findViewById(R.id.atds_code_share_tv);
        atds_tv=(TextView)findViewById(R.id.atds_tv);
        atds_hint_tv=(TextView)findViewById(R.id.atds_hint_tv);
        atds_scrollView=(ScrollView)findViewById(R.id.atds_scrollView);
        atds_listview=(MySwipeMenuListView)findViewById(R.id.atds_listview);
    }



    private void initValues() {
        Intent intent = getIntent();
        takepicName = intent.getStringExtra("takepicName");
        mac = intent.getStringExtra("mac");
        type = intent.getByteExtra("type", (byte) 0);
        ver = intent.getByteExtra("ver", (byte) 0);
         // First built from the separate extras, used when no device object was passed.
         uid = mac+"#"+type+"#"+ver+"";
        devOne = (OneDev) getIntent().getSerializableExtra("dev");
        // A serialized device overrides the name, mac and type extras and forces ver to 0, so the
        // uid is rebuilt from the device object.
        if (null != devOne) {
            takepicName = devOne.devname;
            mac = devOne.mac + "";
            type = devOne.type;
            ver = 0;
            uid = mac+"#"+type+"#"+ver+"";
        }
        // Empty when no user is stored; getShareD1User compares every returned id against this to
        // drop the owner's own entry.
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");

        //滑动删除按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0,
                        0)));
                // set item width
                deleteItem.setWidth(ScreenUtils.dipConvertPx(mContext, 90));
                // set title
                deleteItem.setTitle(TakePicDoorBellShareNewActivity.this.getString(R.string.delete_this_picture));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        atds_listview.setMenuCreator(creator);
        atds_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes shareAccountLists, which the adapter displays in the same
                // order.
                String del_userid = shareAccountLists.get(position).id;
                LogTools.d(TAG, "当前删除的用户id：" + del_userid);
                deleteShareD1User(del_userid, position);
            }
        });

        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        // The token database is opened only for this one read and closed straight after.
        loginDB = new LoginTokenDB(getApplicationContext());
        loginDB.open();
        authkey = loginDB.getLastLoginToken("vstarcam", accountName);
        loginDB.close();
        // Started last, once uid, userid and authkey are all set, since the request parameters
        // need all three.
        getShareD1User();
    }

    private void initListener() {
        atds_back_relative.setOnClickListener(this);
        atds_code_share_tv.setOnClickListener(this);
        atds_code_share_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回按钮
            case R.id.atds_back_relative:
                finish();
                break;
            //根布局
            case R.id.atds_code_share_layout:
                // Without a device object, the values taken from the separate extras are forwarded
                // instead.
                if(devOne != null) {
                    // Type codes -112 and -96 take identical branches: the share screen gets the
                    // mac as uppercase hex plus the stored device password instead of name and
                    // uid; for example mac 255 gives did "FF".
                    if(devOne.type == -112) {
                        String did = Long.toHexString(devOne.mac).toUpperCase();
                        String devpassword = MySharedPreferenceUtil.getDevNewPwd(this.getApplicationContext(), did);
                        Intent intent = new Intent(this, SmartWifiSingleShareActivity.class);
                        intent.putExtra("userid", userid);
                        intent.putExtra("type", devOne.type);
                        intent.putExtra("pwd", devpassword);
                        intent.putExtra("did", did);
                        intent.putExtra("mac", mac);
                        startActivity(intent);
                    } else if(devOne.type == -96) {
                        String did = Long.toHexString(devOne.mac).toUpperCase();
                        String devpassword = MySharedPreferenceUtil.getDevNewPwd(this.getApplicationContext(), did);
                        Intent intent = new Intent(this, SmartWifiSingleShareActivity.class);
                        intent.putExtra("userid", userid);
                        intent.putExtra("type", devOne.type);
                        intent.putExtra("pwd", devpassword);
                        intent.putExtra("did", did);
                        intent.putExtra("mac", mac);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(this, SmartWifiSingleShareActivity.class);
                        intent.putExtra("userid", userid);
                        intent.putExtra("type", devOne.type);
                        intent.putExtra("devname", takepicName);
                        intent.putExtra("uid", uid);
                        intent.putExtra("mac", mac);
                        startActivity(intent);

                    }
                }
                else {
                    Intent intent = new Intent(this, SmartWifiSingleShareActivity.class);
                    intent.putExtra("userid", userid);
                    intent.putExtra("type", type);
                    intent.putExtra("devname", takepicName);
                    intent.putExtra("uid", uid);
                    intent.putExtra("mac", mac);
                    startActivity(intent);
                }
                break;
        }
    }

    /**获取智能拍照门铃的设备分享列表 -- 新账号*/
    private void getShareD1User() {
        // Parameters are the login token, the current user id and the device uid.
        String params = ParamsForm.getShareD1User(authkey, userid, uid);
        OkHttpHelper.getInstance().post("https://api.service.example/device/D1/user/show", params, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // Transport failures and non-200 replies both end in the same failure toast.
                rHandler.sendEmptyMessage(GET_D1_SHARE_USER_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                if (code != 200) {
                    rHandler.sendEmptyMessage(GET_D1_SHARE_USER_FAILURE);
                } else {
                    D1ShareUser d1ShareUser;
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The current user's own entry is skipped, so a reply of three users
                            // where one id equals userid yields two rows.
                            if(userid.equals(jsonObject.optString("id"))){//如果是主账号就不显示
                                continue;
                            }
                            d1ShareUser = new D1ShareUser();
                            d1ShareUser.setId(jsonObject.optString("id"));
                            d1ShareUser.setRealname(jsonObject.optString("realname"));
                            d1ShareUser.setAvatar(jsonObject.optString("avatar"));
                            shareAccountLists.add(d1ShareUser);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Posted even when no rows were added, so the handler can hide the empty list
                    // section.
                    rHandler.sendEmptyMessage(GET_D1_SHARE_USER_SUCCESS);
                }
            }
        });
    }

    /**
     * Message codes used only as msg.what values between the network callbacks and rHandler.
     */
    private final int GET_D1_SHARE_USER_FAILURE = 1000;
    private final int GET_D1_SHARE_USER_SUCCESS = 1001;
    private final int DELETE_D1_SHARE_USER_FAILURE = 1002;
    private final int DELETE_D1_SHARE_USER_FAILURE_DENY = 1003;
    private final int DELETE_D1_SHARE_USER_SUCCESS = 1004;
    private final int DELETE_SUCCESS = 1005;

    /**
     * Created during activity construction on the main thread, so callback messages are processed
     * on the UI thread where the views can be changed.
     */
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // A failed fetch and a failed delete share the same network-error toast.
                case GET_D1_SHARE_USER_FAILURE:
                case DELETE_D1_SHARE_USER_FAILURE://删除失败
                    ToastUtils.showToast(mContext, TakePicDoorBellShareNewActivity.this.getString(R.string.net_connetcion_falie));
                    break;
                case GET_D1_SHARE_USER_SUCCESS:
                    // An empty list hides the scroll view, title and hint; otherwise a fresh
                    // adapter is built over the same list and the section is shown.
                    if(shareAccountLists.size()==0){
                        atds_scrollView.setVisibility(View.GONE);
                        atds_tv.setVisibility(View.GONE);
                        atds_hint_tv.setVisibility(View.GONE);
                    }else {
                        atds_scrollView.setVisibility(View.VISIBLE);
                        atds_tv.setVisibility(View.VISIBLE);
                        atds_hint_tv.setVisibility(View.VISIBLE);
                        shareAccountAdapter = new ShareAccountAdapter(mContext, shareAccountLists);
                        atds_listview.setAdapter(shareAccountAdapter);
                    }
                    break;
                case DELETE_D1_SHARE_USER_FAILURE_DENY:
                    ToastUtils.showToast(mContext, TakePicDoorBellShareNewActivity.this.getString(R.string.delete_deny));
                    break;
                case DELETE_D1_SHARE_USER_SUCCESS:
                    ToastUtils.showToast(mContext, TakePicDoorBellShareNewActivity.this.getString(R.string.sensor_delete_success));
                    // Same visibility rule as after fetching, applied to the list already
                    // shortened by the delete callback.
                    if(shareAccountLists.size()==0){
                        atds_scrollView.setVisibility(View.GONE);
                        atds_tv.setVisibility(View.GONE);
                        atds_hint_tv.setVisibility(View.GONE);
                    }else {
                        atds_scrollView.setVisibility(View.VISIBLE);
                        atds_tv.setVisibility(View.VISIBLE);
                        atds_hint_tv.setVisibility(View.VISIBLE);
                        shareAccountAdapter = new ShareAccountAdapter(mContext, shareAccountLists);
                        atds_listview.setAdapter(shareAccountAdapter);
                    }
                    break;
                // Posted when the user removed their own id; only a toast here, because the
                // callback itself closes the screen.
                case DELETE_SUCCESS:
                    ToastUtils.showToast(mContext, TakePicDoorBellShareNewActivity.this.getString(R.string.sensor_delete_success));
                    break;
                // Unknown codes fall back to the network-error toast.
                default:
                    ToastUtils.showToast(mContext, TakePicDoorBellShareNewActivity.this.getString(R.string.net_connetcion_falie));
                    break;
            }
        }
    };


    /**删除拍照智能门铃设备的分享列表 -- 新账号*/
    private void deleteShareD1User(final String del_userid, final int position) {
        // Parameters add the id being revoked to the token, user id and device uid sent for
        // listing.
        String params = ParamsForm.deleteShareD1User(authkey, userid, uid, del_userid);
        LogTools.d(TAG, "删除分享的用户列表 del_userid:" + del_userid);
        OkHttpHelper.getInstance().post("https://api.service.example/device/D1/user/delete", params, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                Log.d(TAG, "删除分享的用户列表 -- onFailure");
                rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                Log.d(TAG, "删除分享的用户列表 :--code:" + code + ",json:" + json);
                // The reply code picks the outcome: 200 succeeds, 550 means the server refused,
                // anything else counts as a network failure.
                if (code == 200) {
                    LogTools.d(TAG, "del_userid:" + del_userid + ",userid:" + userid);
                    // When the revoked id is the current user's own, the device is also forgotten
                    // locally before the screen closes.
                    if (del_userid.equals(userid)) {
                        rHandler.sendEmptyMessage(DELETE_SUCCESS);

                        // The device row is deleted by mac and name, then the per-device database
                        // named after takepicName is dropped.
                        HelperBenond dbHelper = new HelperBenond(mContext);
                        SceneDao sdb = new SceneDao(mContext);
                        sdb.getAll(mContext);
                        // takepicName doubles as the database name, so without it the device-row
                        // and database deletion are skipped.
                        if (takepicName != null) {
                            dbHelper.delDev(mac, takepicName);
                            DbUtils dbUtils = DbUtils.create(mContext, takepicName);
                            try {
                                // A failed drop is only printed; removal of the uid entries and
                                // closing the screen still happen.
                                dbUtils.dropDb();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // Entries keyed by the device mac are removed from the shared database
                        // helper as well.
                        MyDBUtils.getDbUtils(mContext).deleteFromUid(mac);
                        // RESULT_OK is handed back to the calling screen before this one finishes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The item is removed before the message is posted, so the handler sees
                        // the new size when it rebuilds the list. It is looked up by id because
                        // other removals may have shifted the swiped row's position.
                        for (int i = 0; i < shareAccountLists.size(); i++) {
                            if (del_userid.equals(shareAccountLists.get(i).id)) {
                                shareAccountLists.remove(i);
                                break;
                            }
                        }
                        rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_SUCCESS);
                    }
                } else if (code == 550) {
                    // A refusal shows its own toast and leaves the list untouched.
                    rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE_DENY);
                }else {
                    // Any other code is treated like a network failure.
                    rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE);
                }
            }
        });
    }

}
