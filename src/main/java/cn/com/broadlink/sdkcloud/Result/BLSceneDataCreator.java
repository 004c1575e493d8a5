package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Untyped Creator. createFromParcel and newArray delegate to the typed methods, so the arrays it
 * creates really are BLSceneData[].
 */
final class BLSceneDataCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.fromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return this.createArray(i);
    }

    public final BLSceneData fromParcel(Parcel parcel) {
        return new BLSceneData(parcel);
    }

    public final BLSceneData[] createArray(int i) {
        return new BLSceneData[i];
    }
}
