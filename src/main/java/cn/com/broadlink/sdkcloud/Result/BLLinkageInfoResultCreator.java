package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Untyped Creator. The two interface methods delegate to the typed ones, giving real
 * BLLinkageInfoResult arrays and objects.
 */
final class BLLinkageInfoResultCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.fromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return this.createArray(i);
    }

    public final BLLinkageInfoResult fromParcel(Parcel parcel) {
        return new BLLinkageInfoResult(parcel);
    }

    public final BLLinkageInfoResult[] createArray(int i) {
        return new BLLinkageInfoResult[i];
    }
}
