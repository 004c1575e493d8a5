package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Untyped Creator. createFromParcel and newArray delegate to the typed methods, so the arrays it
 * creates really are BLSceneControlResult[].
 */
final class BLSceneControlResultCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.fromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return this.createArray(i);
    }

    public final BLSceneControlResult fromParcel(Parcel parcel) {
        return new BLSceneControlResult(parcel);
    }

    public final BLSceneControlResult[] createArray(int i) {
        return new BLSceneControlResult[i];
    }
}
