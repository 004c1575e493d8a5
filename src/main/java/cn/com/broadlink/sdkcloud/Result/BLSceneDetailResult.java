/*
 * Result holding a list of parsed scene details; the list starts empty and setDetails replaces it.
 */
package cn.com.broadlink.sdkcloud.Result;

import cn.com.broadlink.base.BLBaseResult;

import java.util.ArrayList;
import java.util.List;

public class BLSceneDetailResult
extends BLBaseResult {
    private List<BLSceneDetail> details = new ArrayList<BLSceneDetail>();

    public List<BLSceneDetail> getDetails() {
        return this.details;
    }

    public void setDetails(List<BLSceneDetail> details) {
        this.details = details;
    }
}
