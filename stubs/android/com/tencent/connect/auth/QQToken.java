// Stand-in for the Tencent Open SDK session token.
package com.tencent.connect.auth;

public class QQToken {
    public String accessToken, openId;
}
