package cn.com.broadlink.networkapi;

/** Stand-in for the BroadLink network library's callback (the stand-in never calls it). */
public interface NetworkCallback {
}
