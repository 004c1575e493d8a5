package cn.com.broadlink.sdk.param.account;

/** Stand-in for the BroadLink SDK's account request (the account cloud is not reached here). */
public class DeleteAccountParam {

    public DeleteAccountParam(String reason) {
    }
}
