/*
 * Carries a control data string alongside the base status and message, written to a parcel after
 * the base fields.
 */
package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLSceneControlResult
extends BLBaseResult {
    private String controlData;

    public String getControlData() {
        return this.controlData;
    }

    public void setControlData(String controlData) {
        this.controlData = controlData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.controlData);
    }

    public BLSceneControlResult() {
    }

    /**
     * Reads controlData after super has consumed the base fields, matching the write order in
     * writeToParcel.
     */
    protected BLSceneControlResult(Parcel in) {
        super(in);
        this.controlData = in.readString();
    }

    /**
     * The creator instance Android uses to rebuild this type from a parcel.
     */
    public static final Parcelable.Creator<BLSceneControlResult> CREATOR = new BLSceneControlResultCreator();
}
