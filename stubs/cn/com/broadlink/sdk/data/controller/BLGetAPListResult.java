package cn.com.broadlink.sdk.data.controller;

import cn.com.broadlink.base.BLBaseResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BroadLink SDK's access point list result. */
public class BLGetAPListResult extends BLBaseResult {
    private final List<ApInfo> list = new ArrayList<ApInfo>();

    public List<ApInfo> getList() {
        return list;
    }
}
