package cn.com.broadlink.sdk.param.account;

/** Stand-in for the BroadLink SDK's account request (the account cloud is not reached here). */
public class AccountInfoParam {

    public AccountInfoParam(String... values) {
    }
}
