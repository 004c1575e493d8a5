/*
 * Creator that rebuilds BLSceneBaseResult through its protected Parcel constructor and allocates
 * typed arrays. The raw interface methods delegate to the typed fromParcel and createArray
 * helpers.
 */
package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;
import android.os.Parcelable;

final class BLSceneBaseResultCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.fromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return this.createArray(i);
    }

    public final BLSceneBaseResult fromParcel(Parcel parcel) {
        return new BLSceneBaseResult(parcel);
    }

    public final BLSceneBaseResult[] createArray(int i) {
        return new BLSceneBaseResult[i];
    }
}
