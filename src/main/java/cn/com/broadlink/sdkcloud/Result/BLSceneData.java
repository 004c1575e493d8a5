/*
 * One scene record holding module id, task id and time, name, result text and next delay, filled
 * either from a JSON object or from a parcel. Unlike the result classes, it implements Parcelable
 * directly and has no base fields.
 */
package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BLSceneData
implements Parcelable {
    private String moduleId;
    private String taskId;
    private String taskTime;
    private String name;
    private String result;
    private int nextDelay;

    public String getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskTime() {
        return this.taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return this.result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getNextDelay() {
        return this.nextDelay;
    }

    public void setNextDelay(int nextDelay) {
        this.nextDelay = nextDelay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.moduleId);
        out.writeString(this.taskId);
        out.writeString(this.taskTime);
        out.writeString(this.name);
        out.writeString(this.result);
        out.writeInt(this.nextDelay);
    }

    public BLSceneData() {
    }

    /**
     * A null json leaves every string null and nextDelay at 0.
     */
    public BLSceneData(JSONObject json) {
        if (json != null) {
            this.moduleId = json.optString("moduleid", null);
            this.taskId = json.optString("taskid", null);
            this.taskTime = json.optString("tasktime", null);
            this.name = json.optString("name", null);
            // optString without a fallback yields an empty string when result is missing, while
            // the other keys fall back to null. For example, {"name":"a"} gives name a, an empty
            // result, the other strings null and nextDelay 0.
            this.result = json.optString("result");
            // optInt also yields 0 when nextdelay is present but not a number.
            this.nextDelay = json.optInt("nextdelay");
        }
    }

    /**
     * Reads five strings and then one int, the exact order writeToParcel uses.
     */
    protected BLSceneData(Parcel in) {
        this.moduleId = in.readString();
        this.taskId = in.readString();
        this.taskTime = in.readString();
        this.name = in.readString();
        this.result = in.readString();
        this.nextDelay = in.readInt();
    }

    public static final Parcelable.Creator<BLSceneData> CREATOR = new BLSceneDataCreator();
}
