package cn.com.broadlink.sdk.param.family;

/** Stand-in for the BroadLink SDK's family request (the family cloud is not reached here). */
public class BLPrivateData {
}
