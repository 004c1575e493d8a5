package cn.com.broadlink.blirdaconlib;

/**
 * Stand-in for the BroadLink native IR air-conditioner code generator. The native library is not
 * here, so no code can be built and null is answered (the caller then reports a parameter error).
 */
public class BLIrdaConLib {

    public byte[] irda_low_data_output(String file, int kind, int freq, BLIrdaConState state) {
        return null;
    }
}
