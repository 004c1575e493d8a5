/*
 * Result holder that adds three JSON arrays, named input, condition and action, to the base status
 * and message. Each setter stores the given array reference without copying, and each getter
 * returns it as is.
 */
package cn.com.broadlink.sdkcloud.Result;

import cn.com.broadlink.base.BLBaseResult;

import org.json.JSONArray;

public final class BLCloudLinkageDataResult
extends BLBaseResult {
    private JSONArray inputArray;
    private JSONArray conditionArray;
    private JSONArray actionArray;

    public final JSONArray getInputArray() {
        return this.inputArray;
    }

    public final void setInputArray(JSONArray inputArray) {
        this.inputArray = inputArray;
    }

    public final JSONArray getConditionArray() {
        return this.conditionArray;
    }

    public final void setConditionArray(JSONArray conditionArray) {
        this.conditionArray = conditionArray;
    }

    public final JSONArray getActionArray() {
        return this.actionArray;
    }

    public final void setActionArray(JSONArray actionArray) {
        this.actionArray = actionArray;
    }
}
