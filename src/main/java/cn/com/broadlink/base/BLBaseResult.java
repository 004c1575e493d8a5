package cn.com.broadlink.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status and message of an SDK or cloud call; status 0 is success. Subclasses add their payload
 * and write it after these two fields.
 */
public class BLBaseResult implements Parcelable {
    private int status;
    private String msg;

    public BLBaseResult() {
    }

    protected BLBaseResult(Parcel in) {
        this.status = in.readInt();
        this.msg = in.readString();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setError(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean succeed() {
        return status == 0;
    }

    public boolean isSuccess() {
        return succeed();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(status);
        out.writeString(msg);
    }
}
