package cn.com.broadlink.blirdaconlib;

/** Stand-in for the BroadLink IR air-conditioner library's state: the settings a code is built for. */
public class BLIrdaConState {
    public int status;
    public int temperature;
    public int mode;
    public int wind_speed;
    public int hour;
    public int minute;
}
