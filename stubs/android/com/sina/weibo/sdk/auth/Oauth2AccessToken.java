// Stand-in for the Sina Weibo SDK access token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token, uid;

    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public boolean isSessionValid() {
        // No expiry check here, unlike the Weibo SDK.
        return token != null;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
