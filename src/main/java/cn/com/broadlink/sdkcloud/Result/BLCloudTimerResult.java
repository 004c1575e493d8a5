/*
 * Carries the job id returned by the timer add and modify calls on top of the base status, and
 * writes it to a parcel after the base fields.
 */
package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLCloudTimerResult
extends BLBaseResult {
    private String jobId;

    public String getJobId() {
        return this.jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.jobId);
    }

    public BLCloudTimerResult() {
    }

    /**
     * Must read in the same order writeToParcel writes: the base fields through super first, then
     * jobId.
     */
    protected BLCloudTimerResult(Parcel in) {
        super(in);
        this.jobId = in.readString();
    }

    public static final Parcelable.Creator<BLCloudTimerResult> CREATOR = new BLCloudTimerResultCreator();
}
