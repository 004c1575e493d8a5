package cn.com.broadlink.base;

/** Stand-in for the BroadLink SDK's login result: the account's user id and session. */
public class BLLoginResult extends BLBaseResult {
    private String userId;
    private String loginSession;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginSession() {
        return loginSession;
    }

    public void setLoginSession(String loginSession) {
        this.loginSession = loginSession;
    }
}
