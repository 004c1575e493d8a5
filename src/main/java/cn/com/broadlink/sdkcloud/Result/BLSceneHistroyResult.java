/*
 * History result holding a count and a list of scene records, with count stored independently of
 * the list size.
 */
package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

import java.util.ArrayList;
import java.util.List;

public class BLSceneHistroyResult
extends BLBaseResult {
    private int count;
    /**
     * Starts empty; setScenes replaces the reference rather than copying the list.
     */
    private List<BLSceneData> scenes = new ArrayList<BLSceneData>();

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<BLSceneData> getScenes() {
        return this.scenes;
    }

    public void setScenes(List<BLSceneData> scenes) {
        this.scenes = scenes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.count);
        // writeTypedList writes each BLSceneData through its own writeToParcel. The constructor
        // reads count first and then rebuilds the records in the same order with
        // BLSceneData.CREATOR.
        out.writeTypedList(this.scenes);
    }

    public BLSceneHistroyResult() {
    }

    protected BLSceneHistroyResult(Parcel in) {
        super(in);
        this.count = in.readInt();
        this.scenes = in.createTypedArrayList(BLSceneData.CREATOR);
    }

    public static final Parcelable.Creator<BLSceneHistroyResult> CREATOR = new BLSceneHistroyResultCreator();
}
