/*
 * Adds a linkage info string to the base status and message and carries it across parcels.
 */
package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public final class BLLinkageInfoResult
extends BLBaseResult {
    private String linkageInfo;

    public final String getLinkageInfo() {
        return this.linkageInfo;
    }

    public final void setLinkageInfo(String linkageInfo) {
        this.linkageInfo = linkageInfo;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Appends linkageInfo after the base fields, and the Parcel constructor reads them back in
     * that same order, so any new field must be added to both at the same position.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.linkageInfo);
    }

    public BLLinkageInfoResult() {
    }

    protected BLLinkageInfoResult(Parcel in) {
        super(in);
        this.linkageInfo = in.readString();
    }

    public static final Parcelable.Creator<BLLinkageInfoResult> CREATOR = new BLLinkageInfoResultCreator();
}
