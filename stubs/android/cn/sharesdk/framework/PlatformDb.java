// Stand-in for ShareSDK's PlatformDb: the signed-in token and user of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
    private String token, userId, userName;

    void set(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
