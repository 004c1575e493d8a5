package cn.com.broadlink.sdk.param.controller;

import cn.com.broadlink.sdk.data.controller.BLStdData;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BroadLink SDK's standard control request: an act with parameters and values. */
public class BLStdControlParam {
    private String act;
    private final List<String> params = new ArrayList<String>();
    private final List<ArrayList<BLStdData.Value>> vals = new ArrayList<ArrayList<BLStdData.Value>>();

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public List<String> getParams() {
        return params;
    }

    public List<ArrayList<BLStdData.Value>> getVals() {
        return vals;
    }
}
