/*
 * Parses one scene detail JSON object: its top-level fields become a BLSceneData, and each element
 * of its detail array becomes a SceneDetailAction, kept in array order. The class is not
 * Parcelable.
 */
package cn.com.broadlink.sdkcloud.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BLSceneDetail {
    private BLSceneData data;
    /**
     * Starts empty, so a missing or empty detail array still yields an empty list rather than
     * null.
     */
    private List<SceneDetailAction> actions = new ArrayList<SceneDetailAction>();

    public BLSceneDetail(JSONObject json) {
        if (json != null) {
            this.data = new BLSceneData(json);
            JSONArray detailArray = json.optJSONArray("detail");
            if (detailArray != null && detailArray.length() > 0) {
                // At the first element that is not a JSON object, getJSONObject throws and parsing
                // stops, keeping the actions already added; for example, [obj, 5, obj] keeps one
                // action.
                try {
                    for (int i = 0; i < detailArray.length(); ++i) {
                        JSONObject jo = detailArray.getJSONObject(i);
                        SceneDetailAction action = new SceneDetailAction(jo);
                        this.actions.add(action);
                    }
                }
                catch (Exception e) {
                    return;
                }
            }
        }
    }

    public BLSceneData getData() {
        return this.data;
    }

    public void setData(BLSceneData data) {
        this.data = data;
    }

    public List<SceneDetailAction> getActions() {
        return this.actions;
    }

    /**
     * Replaces the list reference. getActions returns the stored list itself, so changes made
     * through it are visible here.
     */
    public void setActions(List<SceneDetailAction> data) {
        this.actions = data;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing BLSceneDetail.
     */
    public class SceneDetailAction {
        private String executeTime;
        private String name;
        private String result;
        private int order;
        private int delay;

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

        public String getExecuteTime() {
            return this.executeTime;
        }

        public void setExecuteTime(String executeTime) {
            this.executeTime = executeTime;
        }

        public int getOrder() {
            return this.order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getDelay() {
            return this.delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public SceneDetailAction(JSONObject json) {
            if (json != null) {
                // The key is spelled executtime. When keys are missing, result falls back to an
                // empty string and order and delay to 0.
                this.executeTime = json.optString("executtime", null);
                this.name = json.optString("name", null);
                this.result = json.optString("result");
                this.order = json.optInt("order");
                this.delay = json.optInt("delay");
            }
        }
    }

}
