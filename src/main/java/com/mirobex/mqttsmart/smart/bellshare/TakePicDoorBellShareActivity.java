/*
 * Shows the accounts a doorbell device is shared with, lets the user remove one by swiping its
 * row, and opens a dialog to share the device by code. onCreate inflates the layout and finds the
 * views. initValues then builds the device uid from intent extras or a serialized OneDev, reads
 * the stored user id and login token, and starts the first list request. Both network calls report
 * back only by posting message codes to rHandler, which shows toasts and rebuilds the list
 * adapter. shareAccountLists is filled and trimmed in the network callbacks and read by the
 * handler and the swipe listener.
 */
package com.mirobex.mqttsmart.smart.bellshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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

/**
 * Implements OnClickListener so the back area and the share-code text both go through the single
 * onClick switch.
 */
public class TakePicDoorBellShareActivity extends GlobalActivity implements View.OnClickListener{
    private final String TAG = "takepicshare";

    private Context mContext;
    private RelativeLayout atds_back_relative;//返回
    private TextView atds_code_share_tv;//分享码分享
    private TextView atds_hint_tv;//提示信息

    private ScrollView atds_scrollView;
    private MySwipeMenuListView atds_listview;
    private ShareAccountAdapter shareAccountAdapter;
    /**
     * Holds only accounts other than the signed-in user, because the fetch skips that id. Row
     * positions in the list view index straight into it, since each adapter is built on this same
     * list.
     */
    private ArrayList<D1ShareUser> shareAccountLists = new ArrayList<D1ShareUser>();

    //用户ID
    private String userid;

    //视频UID
    private String uid;

    //其它变量
    private TakePicDoorBellCodeShareDialog takePicDoorBellCodeShareDialog;
    /**
     * Login token read once in initValues and sent with both the fetch and the delete requests.
     */
    private String authkey;
    private String accountName;
    private LoginTokenDB loginDB;

    private String takepicName;
    private String mac;
    /**
     * Boxed bytes; string concatenation writes them as signed decimal numbers.
     */
    private Byte type;
    private Byte ver;
    private TextView atds_tv;

    //旧数据库中的设备数据
    private OneDev devOne;

    /**
     * Codes sent to rHandler to choose a toast or a list refresh; only their distinctness matters.
     */
    private final int GET_D1_SHARE_USER_FAILURE = 1000;
    private final int GET_D1_SHARE_USER_SUCCESS = 1001;
    private final int DELETE_D1_SHARE_USER_FAILURE = 1002;
    private final int DELETE_D1_SHARE_USER_FAILURE_DENY = 1003;
    private final int DELETE_D1_SHARE_USER_SUCCESS = 1004;
    private final int DELETE_SUCCESS = 1005;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews, because findViewById only finds views once this layout is
        // inflated.
        setContentView(R.layout.activity_takepic_doorbell_share);
        mContext = this;

        // initValues needs the views from initViews, since it attaches the swipe menu to the list
        // and its request ends in a handler that toggles view visibility.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        atds_back_relative = (RelativeLayout)findViewById(R.id.atds_back_relative);
        atds_code_share_tv = (TextView)findViewById(R.id.atds_code_share_tv);

        atds_tv = (TextView)findViewById(R.id.atds_tv);
        atds_hint_tv = (TextView)findViewById(R.id.atds_hint_tv);

        atds_scrollView = (ScrollView)findViewById(R.id.atds_scrollView);
        atds_listview = (MySwipeMenuListView)findViewById(R.id.atds_listview);
    }

    private void initValues() {
        Intent intent = getIntent();
        takepicName = intent.getStringExtra("takepicName");//备注名
        mac = intent.getStringExtra("mac");//唯一ID
        // Missing byte extras fall back to 0, so the uid still forms with "0" parts.
        type = intent.getByteExtra("type", (byte) 0);//设备类型
        ver = intent.getByteExtra("ver", (byte) 0);//版本

        //视频UID
        uid = mac +"#"+ type +"#" +ver;

        // A dev extra overrides all four values read above. Its mac is a long written in decimal,
        // for example 255 becomes "255", and ver is forced to 0, so the uid becomes
        // "255#<type>#0".
        devOne = (OneDev) getIntent().getSerializableExtra("dev");//从主界面跳转过来的设备数据
        if(devOne != null){//普通D1的数据

            takepicName = devOne.devname;//备注名
            mac = devOne.mac + "";//唯一ID
            type = devOne.type;//设备类型
            ver = 0;//版本
            //视频UID
            uid = devOne.mac +"#"+ devOne.type +"#" +ver;
        }

        // Defaults to an empty string, so the later userid.equals calls in the callbacks do not
        // fail when nothing was stored.
        userid = MySharedPreferenceUtil.getString(mContext,"userid","");//用户ID



        // Built after the dev override so the dialog gets the final device name.
        takePicDoorBellCodeShareDialog = new TakePicDoorBellCodeShareDialog(mContext,takepicName);

        //添加SwipeMenuCreator侧滑出的按键，显示的名字
        // create the swipe menu's delete item
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF0000")));
                // set item width
                deleteItem.setWidth(ScreenUtils.dipConvertPx(mContext,90));
                deleteItem.setTitle(getString(R.string.delete_this_picture));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        atds_listview.setMenuCreator(creator);


        //添加侧滑出的按键点击
        atds_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                //删除当前的用户
                String del_userid = shareAccountLists.get(position).id;
                LogTools.d(TAG , "当前删除的用户id："+ del_userid);

                deleteShareD1User(del_userid,position);

            }
        });




        //获取token
        accountName = MySharedPreferenceUtil.getString(mContext,"accountname","");//邮箱或者别的登陆账号
        loginDB = new LoginTokenDB(getApplicationContext());
        loginDB.open();
        // The database is opened only long enough to read the token, then closed.
        authkey = loginDB.getLastLoginToken("vstarcam",accountName);//登陆获取的token
        loginDB.close();

        // Runs last because the request needs authkey, userid and uid, which are all set above.
        getShareD1User();
    }

    private void initListener() {
        atds_back_relative.setOnClickListener(this);
        atds_code_share_tv.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.atds_back_relative://返回
                finish();
                break;

            case R.id.atds_code_share_tv://分享码分享
                if(devOne != null){//普通D1的数据
                    // Two device types share by hex mac plus a locally stored password. For
                    // example, mac 255 becomes "ff", upper-cased to "FF", and that string is the
                    // key for the password lookup.
                    if(devOne.type == -112){
                        String mac16 = Long.toHexString(devOne.mac).toUpperCase();
                        String currentpwd = MySharedPreferenceUtil.getDevNewPwd(getApplicationContext(),mac16);
                        takePicDoorBellCodeShareDialog.showDialogNew(userid,mac16,currentpwd);
                    }else if(devOne.type == -96){
                        String mac16 = Long.toHexString(devOne.mac).toUpperCase();
                        String currentpwd = MySharedPreferenceUtil.getDevNewPwd(getApplicationContext(),mac16);
                        takePicDoorBellCodeShareDialog.showDialogNew(userid,mac16,currentpwd);
                    }else{
                        // Every other stored type uses the uid-based dialog, like devices that
                        // arrived without a dev extra.
                        takePicDoorBellCodeShareDialog.showDialog(userid, uid, takepicName, mac, type);
                    }
                }else{
                    takePicDoorBellCodeShareDialog.showDialog(userid, uid, takepicName, mac, type);
                }

                break;
        }
    }


    private void getShareD1User() {
        // The request body carries the token, the signed-in user and the device uid, so the server
        // returns that device's user list.
        String params = ParamsForm.getShareD1User(authkey,userid,uid);
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
        String url = "https://api.eye4.cn/device/D1/user/show";

        okHttpHelper.post(url, params, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                rHandler.sendEmptyMessage(GET_D1_SHARE_USER_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {


                // Any status other than 200 counts as a failure, and the body is not parsed.
                if (code != 200) {
                    rHandler.sendEmptyMessage(GET_D1_SHARE_USER_FAILURE);
                }else {

                    try {
                        // The body must be a top-level JSON array. If an entry fails to parse, the
                        // exception is only printed and the success message is still sent, so
                        // entries added before the error are shown. For example, with a bad third
                        // entry, the first two appear.
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObjectdata = jsonArray.getJSONObject(i);
                            // Skips the signed-in user. A missing "id" reads as an empty string,
                            // so such an entry is kept with an empty id.
                            if(!userid.equals(jsonObjectdata.optString("id"))){

                                D1ShareUser shareAccount = new D1ShareUser();
                                shareAccount.setId(jsonObjectdata.optString("id"));
                                shareAccount.setRealname(jsonObjectdata.optString("realname"));
                                shareAccount.setAvatar(jsonObjectdata.optString("avatar"));

                                shareAccountLists.add(shareAccount);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    rHandler.sendEmptyMessage(GET_D1_SHARE_USER_SUCCESS);

                }
            }
        });

    }




    private void deleteShareD1User(final String del_userid, final int position) {

        // Names the signed-in user, the device and the account to remove; del_userid may also be
        // the user's own id.
        String params = ParamsForm.deleteShareD1User(authkey,userid,uid,del_userid);
        LogTools.d(TAG,"删除分享的用户列表 参数:"+ del_userid);

        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
        String url = "https://api.eye4.cn/device/D1/user/delete";

        okHttpHelper.post(url, params, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                Log.d(TAG,"删除分享的用户列表 -- onFailure");
                rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {

                Log.d(TAG,"删除分享的用户列表 :--code:"+ code + ",json:"+ json);

                if (code != 200) {

                    // A 550 status gets its own refusal toast. Every other non-200 status, and any
                    // transport failure, shows the generic network toast.
                    if(code == 550){
                        rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE_DENY);
                    }else{
                        rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE);
                    }

                }else {

                    LogTools.d(TAG,"del_userid:" + del_userid + ",userid:" + userid );
                    //如果删除自己了
                    if(del_userid.equals(userid)){

                        // Only queued here. The toast appears when rHandler processes the message,
                        // after the cleanup below has already run.
                        rHandler.sendEmptyMessage(DELETE_SUCCESS);
                        //已经在分组里面的设备要及时删除
                        HelperBenond db = new HelperBenond(mContext);
                        SceneDao sd = new SceneDao(mContext);
                        sd.getAll(mContext);

                        //删除旧数据库中的设备
                        if(takepicName != null ){
                            db.delDev(mac, takepicName);

                            // Opens the xUtils database named after the device and drops it
                            // entirely.
                            DbUtils dbUtils = DbUtils.create(mContext, takepicName);
                            try {
                                dbUtils.dropDb();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        }

                        // Runs whether or not a name was present, removing rows keyed by mac.
                        MyDBUtils .getDbUtils(mContext).deleteFromUid(mac);
                        // RESULT_OK tells the calling screen that this device was removed.
                        setResult(RESULT_OK);
                        finish();

                    }else{//如果不是自己，那么就是删除别人了。

                        // Removed only after the server confirmed, looked up by id because other
                        // removals may have shifted the swiped row's position.
                        for (int i = 0; i < shareAccountLists.size(); i++) {
                            if (del_userid.equals(shareAccountLists.get(i).id)) {
                                shareAccountLists.remove(i);
                                break;
                            }
                        }
                        // The refresh happens in the handler after this entry is gone, so the
                        // rebuilt adapter no longer contains the removed account.
                        rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_SUCCESS);

                    }

                }
            }
        });

    }


    /**
     * Built with the no-argument constructor during activity construction, so it runs on the
     * looper of that thread. It overrides dispatchMessage, so every message comes here and
     * handleMessage is bypassed.
     */
    protected Handler rHandler = new Handler(){//消息队列
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {

                // A failed fetch and a failed delete show the same network toast.
                case GET_D1_SHARE_USER_FAILURE:
                case DELETE_D1_SHARE_USER_FAILURE:
                    ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
                    break;
                case DELETE_D1_SHARE_USER_FAILURE_DENY:
                    ToastUtils.showToast(mContext,getString(R.string.delete_deny));
                    break;
                case DELETE_D1_SHARE_USER_SUCCESS:

                    ToastUtils.showToast(mContext,getString(R.string.sensor_delete_success));

                    // With no remaining shared accounts, the list, its title and the hint are all
                    // hidden rather than showing an empty list.
                    if(shareAccountLists.size() == 0){//如果没有内容什么也不填充
                        atds_scrollView.setVisibility(View.GONE);
                        atds_tv.setVisibility(View.GONE);
                        atds_hint_tv.setVisibility(View.GONE);
                    }else{
                        atds_scrollView.setVisibility(View.VISIBLE);
                        atds_tv.setVisibility(View.VISIBLE);
                        atds_hint_tv.setVisibility(View.VISIBLE);
                        // A new adapter is built over the same list each time instead of notifying
                        // the old one.
                        shareAccountAdapter = new ShareAccountAdapter(mContext,shareAccountLists);
                        atds_listview.setAdapter(shareAccountAdapter);
                    }


                    break;

                case DELETE_SUCCESS:

                    ToastUtils.showToast(mContext,getString(R.string.sensor_delete_success));

                    break;
                    // Same visibility rule as after a delete: hide everything when the list is
                    // empty, otherwise show it and attach a new adapter.
                    case GET_D1_SHARE_USER_SUCCESS:

                        if(shareAccountLists.size() == 0){//如果没有内容什么也不填充
                            atds_scrollView.setVisibility(View.GONE);
                            atds_tv.setVisibility(View.GONE);
                            atds_hint_tv.setVisibility(View.GONE);
                        }else{
                            atds_scrollView.setVisibility(View.VISIBLE);
                            atds_tv.setVisibility(View.VISIBLE);
                            atds_hint_tv.setVisibility(View.VISIBLE);

                            shareAccountAdapter = new ShareAccountAdapter(mContext,shareAccountLists);
                            atds_listview.setAdapter(shareAccountAdapter);
                        }

                    break;

                // Any code not handled above falls back to the network-failure toast.
                default:
                    ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
                    break;
            }
        }
    };


}
