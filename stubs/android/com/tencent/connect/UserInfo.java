// Stand-in for the Tencent Open SDK user-info call: answers the stand-in QQ user's nickname.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        try {
            // The avatar URL is empty here; the SDK gives a real one.
            listener.onComplete(new JSONObject().put("nickname", "QQ user").put("figureurl_qq_2", ""));
        } catch (JSONException e) {
            listener.onCancel();
        }
    }
}
