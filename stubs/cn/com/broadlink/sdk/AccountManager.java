/*
 * Every call ignores its arguments and returns a new result filled in by Controller.noServer.
 * updateLoginInfo is the one method with effects: it stores the user id and session, then hands
 * the same result to each registered listener in list order.
 */
package cn.com.broadlink.sdk;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.LoginListener;
import cn.com.broadlink.sdk.param.account.*;
import cn.com.broadlink.sdk.result.account.*;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the BroadLink SDK's account module. The account cloud is not reached here, so every
 * sign-in and account call answers -3006; a login result handed in is passed to the modules.
 */
class AccountManager {
    /**
     * This field is never created here, so it must be assigned before addManager or
     * updateLoginInfo runs, or those calls throw NullPointerException.
     */
    List<LoginListener> managers;
    String userId;
    String loginSession;
    String license;
    int httpTimeout = 30000;

    void addManager(LoginListener manager) {
        managers.add(manager);
    }

    void updateLoginInfo(BLLoginResult result) {
        userId = result.getUserId();
        loginSession = result.getLoginSession();
        for (LoginListener m : managers) {
            m.onLogin(result);
        }
    }

    BLLoginResult login(LoginParam p) {
        return Controller.noServer(new BLLoginResult());
    }

    BLLoginResult loginWithType(String a, String b, String c) {
        return Controller.noServer(new BLLoginResult());
    }

    BLOauthResult oauthLogin(String a, String b, String c, String d) {
        return Controller.noServer(new BLOauthResult());
    }

    BLLoginResult loginByToken(String a) {
        return Controller.noServer(new BLLoginResult());
    }

    BLLoginResult loginFull(String a, String b, String c, String d, String e, String f) {
        return Controller.noServer(new BLLoginResult());
    }

    BLLoginResult thirdLogin(ThirdLoginParam p) {
        return Controller.noServer(new BLLoginResult());
    }

    BLBaseResult register(AccountInfoParam p) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult sendVerifyCode(AccountCodeParam p) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult checkAccountCode(String a, String b, String c) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult requestCode(AccountCodeParam p) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult changePassword(String a, String b) {
        return Controller.noServer(new BLBaseResult());
    }

    BLLoginResult modifyUserInfo(ModifyUserInfoParam p, File f) {
        return Controller.noServer(new BLLoginResult());
    }

    BLModifyUserIconResult modifyUserIcon(File f) {
        return Controller.noServer(new BLModifyUserIconResult());
    }

    BLBaseResult deleteAccount(DeleteAccountParam p) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult bindThirdAccount(String a, String b, String c, String d, String e) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBindInfoResult getBindInfoList() {
        return Controller.noServer(new BLBindInfoResult());
    }

    BLGetUserInfoResult getUserInfo(GetUserInfoParam p) {
        return Controller.noServer(new BLGetUserInfoResult());
    }

    BLBaseResult bindAccount(BindAccountParam p) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult unbindAccount(AccountCodeParam p) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult verifyAccount(AccountCodeParam p) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult getBindInfo(AccountCodeParam p) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult updateAccountInfo(AccountInfoParam p) {
        return Controller.noServer(new BLBaseResult());
    }

    BLBaseResult logout(String reason) {
        return Controller.noServer(new BLBaseResult());
    }

    BLGetUserPhoneAndEmailResult getUserPhoneAndEmail() {
        return Controller.noServer(new BLGetUserPhoneAndEmailResult());
    }
}
