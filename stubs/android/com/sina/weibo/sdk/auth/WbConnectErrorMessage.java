// Stand-in for the Sina Weibo SDK error message.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    /**
     * Never set here, so both getters give null; the SDK fills them.
     */
    private String errorCode, errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
