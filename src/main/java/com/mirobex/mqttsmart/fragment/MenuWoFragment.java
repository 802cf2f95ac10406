/*
 * Shows the account page of the home screen and acts on its rows. onCreateView fills in the
 * account name, wires five views to onClick, and shows the stored list mode and the red count.
 * updateRedMsg can be called again later to recount. The count adds a stored upgrade counter to
 * the cameras in LocalCameraData whose password does not pass StringUtils.checkWeakPwd, and it
 * goes both to the badge and to the MenuWoRedTipCallBack. The security row first asks the cloud
 * for the email and phone, stores them, and then opens the account screen whether or not that
 * request worked.
 */
package com.mirobex.mqttsmart.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.user.AccountAndSafeActivity;
import com.mirobex.mqttsmart.activity.user.MAboutEye4Activity;
import com.mirobex.mqttsmart.activity.user.MFlowCountActivity;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.LogOutUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceConstant;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utilss.UserInfo;

import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 2 of the home screen ("mine"): the account, its security row with a red count (cameras with a weak password
 * plus firmware upgrades waiting), the device-list mode (big or small rows), the traffic counter, about, and log out.
 */
public class MenuWoFragment extends Fragment implements View.OnClickListener {
    /**
     * How the home screen hears from this page: the red number after each recount, and each change
     * of list mode.
     */
    public interface MenuWoRedTipCallBack {
        void showMenuWoRedNum(int num);

        void upteListViewmode();
    }

    /**
     * May be null; every use checks it first.
     */
    private MenuWoRedTipCallBack callBack;
    /**
     * Set in onCreateView. updateRedMsg checks redNum for null because it can run before the view
     * exists.
     */
    private TextView redNum, listMode;

    public void setMenuWoRedTipCallBack(MenuWoRedTipCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu_wo_home, container, false);
        ((TextView) v.findViewById(R.id.mw_account_tv)).setText(MySharedPreferenceUtil.getString(getActivity(), "accountname", ""));
        redNum = v.findViewById(R.id.mw_safe_red_tv);
        listMode = v.findViewById(R.id.mw_listmode_tv);
        // The logout button has no branch of its own and falls into onClick's final else, so any
        // id added here without its own branch also logs out.
        for (int id : new int[]{R.id.mw_safe_rl, R.id.mw_listmode_rl, R.id.mw_flow_rl, R.id.mw_about_rl, R.id.mw_logout_btn}) {
            v.findViewById(id).setOnClickListener(this);
        }
        showListMode();
        updateRedMsg();
        return v;
    }

    /** Counts what waits on the security row and tells the home screen. */
    public void updateRedMsg() {
        // Null once the fragment is detached; the recount then does nothing, and the callback is
        // not called either.
        Context c = getActivity();
        if (c == null) return;
        // Example: upgrade_count 2 and three cameras, one of which fails checkWeakPwd, gives 3.
        int num = MySharedPreferenceUtil.getInt(c, "upgrade_count", 0);
        // Locks the class object, so the walk is kept apart only from other code that synchronizes
        // on LocalCameraData.class.
        synchronized (LocalCameraData.class) {
            for (Map<String, Object> camera : LocalCameraData.listItems) {
                // A camera map without camera_pwd passes null to checkWeakPwd.
                if (!StringUtils.checkWeakPwd((String) camera.get("camera_pwd"))) num++;
            }
        }
        if (redNum != null) {
            redNum.setText(String.valueOf(num));
            // A count of zero hides the badge instead of showing 0.
            redNum.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        }
        if (callBack != null) callBack.showMenuWoRedNum(num);
    }

    private SharedPreferences modePrefs() {
        // Mode 0 is a private file. Needs the fragment to be attached, because it calls
        // getActivity() directly.
        return getActivity().getSharedPreferences(MySharedPreferenceConstant.MENU_INDEX_VIEW_MODE, 0);
    }

    private boolean small() {
        // A missing key reads as big, so only a stored small value gives small rows.
        return MySharedPreferenceConstant.MENU_INDEX_LIST_TYPE_SMALL.equals(modePrefs().getString(
                MySharedPreferenceConstant.MENU_INDEX_LIST_TYPE, MySharedPreferenceConstant.MENU_INDEX_LIST_TYPE_BIG));
    }

    private void showListMode() {
        listMode.setText(small() ? R.string.list_mode_small_home : R.string.list_mode_big_home);
    }

    /** The account screen with the bound phone and email as last read from the cloud; without the cloud's userInfo its rows do not open. */
    private static void openAccountAndSafe(Context c, UserInfo info) {
        // QQ wins if both flags are set; with neither flag set the binding extra is null.
        String binding = MySharedPreferenceUtil.getBoolean(c, "thridQQ", false) ? "QQ"
                : MySharedPreferenceUtil.getBoolean(c, "thridSINA", false) ? "SINA" : null;
        // info is null when the request failed, the code was not 200, or the JSON did not parse.
        c.startActivity(new Intent(c, AccountAndSafeActivity.class)
                .putExtra("userid", MySharedPreferenceUtil.getString(c, "userid", ""))
                .putExtra("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW)
                .putExtra("bindtel", MySharedPreferenceUtil.getString(c, "phonebound", null))
                .putExtra("email", MySharedPreferenceUtil.getString(c, "mailbound", null))
                .putExtra("binding", binding)
                .putExtra("userInfo", info));
    }

    @Override
    public void onClick(View v) {
        Context c = getActivity();
        int id = v.getId();
        if (id == R.id.mw_safe_rl) {
            String userid = MySharedPreferenceUtil.getString(c, "userid", "");
            // Asynchronous. Both onFailure and onResponse end in openAccountAndSafe, so the row
            // opens the screen on success, error or a bad answer alike.
            OkHttpHelper.getInstance().post("https://api.vendor.example/user/info",
                    ParamsForm.getUserInfoParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid), new BaseCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    openAccountAndSafe(c, null);
                }

                @Override
                public void onResponse(int code, String json) {
                    UserInfo info = null;
                    // Only a 200 answer is parsed; any other code leaves the stored bindings as
                    // they were.
                    if (code == 200) try {
                        JSONObject o = new JSONObject(json);
                        // optString gives an empty string for a missing key, so an answer without
                        // email overwrites the stored one with an empty string.
                        info = new UserInfo(o.optString("email"), o.optString("tel"));
                        // Saved before openAccountAndSafe runs, because it reads bindtel and email
                        // back from these keys.
                        MySharedPreferenceUtil.putString(c, "mailbound", info.email);
                        MySharedPreferenceUtil.putString(c, "phonebound", info.tel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    openAccountAndSafe(c, info);
                }
            });
        } else if (id == R.id.mw_listmode_rl) {
            // Writes the opposite of the current mode: small becomes big, and anything else
            // becomes small. apply updates the in-memory value at once, so small() in showListMode
            // already sees the new mode.
            modePrefs().edit().putString(MySharedPreferenceConstant.MENU_INDEX_LIST_TYPE, small()
                    ? MySharedPreferenceConstant.MENU_INDEX_LIST_TYPE_BIG : MySharedPreferenceConstant.MENU_INDEX_LIST_TYPE_SMALL).apply();
            showListMode();
            // Lets the home screen redraw its device list in the new mode.
            if (callBack != null) callBack.upteListViewmode();
        } else if (id == R.id.mw_flow_rl) {
            startActivity(new Intent(c, MFlowCountActivity.class));
        } else if (id == R.id.mw_about_rl) {
            startActivity(new Intent(c, MAboutEye4Activity.class));
        } else {
            // Reached by mw_logout_btn, the only registered id without a branch above.
            LogOutUtils.getIns().logout(c);
        }
    }
}
