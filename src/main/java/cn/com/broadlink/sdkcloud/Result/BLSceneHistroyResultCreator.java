/*
 * Creator that rebuilds BLSceneHistroyResult from a parcel through its protected constructor and
 * makes typed arrays. The raw Object-returning methods delegate to the typed helpers.
 */
package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;
import android.os.Parcelable;

final class BLSceneHistroyResultCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.fromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return this.createArray(i);
    }

    public final BLSceneHistroyResult fromParcel(Parcel parcel) {
        return new BLSceneHistroyResult(parcel);
    }

    public final BLSceneHistroyResult[] createArray(int i) {
        return new BLSceneHistroyResult[i];
    }
}
