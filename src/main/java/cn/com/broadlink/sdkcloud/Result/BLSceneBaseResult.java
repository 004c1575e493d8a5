/*
 * Result carrying a scene's id, name and version alongside the base status, written to a parcel
 * after the base fields.
 */
package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLSceneBaseResult
extends BLBaseResult {
    private String sceneId;
    private String sceneName;
    private String version;

    public String getSceneId() {
        return this.sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return this.sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is sceneId, sceneName, version, and the Parcel constructor reads in exactly
        // this order. Swapping two writes would silently swap the values, since all three are
        // strings.
        super.writeToParcel(out, flags);
        out.writeString(this.sceneId);
        out.writeString(this.sceneName);
        out.writeString(this.version);
    }

    public BLSceneBaseResult() {
    }

    protected BLSceneBaseResult(Parcel in) {
        super(in);
        this.sceneId = in.readString();
        this.sceneName = in.readString();
        this.version = in.readString();
    }

    /**
     * Android looks up this CREATOR field by name when unparcelling, so it must stay public
     * static.
     */
    public static final Parcelable.Creator<BLSceneBaseResult> CREATOR = new BLSceneBaseResultCreator();
}
