package cn.com.broadlink.base;

/** Stand-in for the BroadLink SDK's login listener: told of each account sign-in. */
public interface LoginListener {
    void onLogin(BLLoginResult result);
}
