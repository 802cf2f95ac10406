// Stand-in for the Tencent (QQ) Open SDK: login() signs in at once as a fixed QQ user and reports onComplete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false, listener unused; the SDK passes the login result to it.
        return false;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isSessionValid() {
        // Ignores expiry, unlike the SDK; expiresIn is dropped in setAccessToken.
        return token.openId != null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("openid", "stand-in-qq").put("access_token", "token-qq").put("expires_in", "7776000"));
        } catch (JSONException e) {
            listener.onError(new UiError());
        }
        return 0;
    }

    public void logout(Context context) {
        token.openId = null;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public QQToken getQQToken() {
        return token;
    }
}
