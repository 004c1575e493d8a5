/*
 * Turns JSON scene requests into SceneService SDK calls and wraps each SDK result as a JSON
 * response string through JsonResponses. The family id, and for most actions the family version,
 * are read from fields of the FamilyRequestHandler singleton, so those must be set before a
 * request arrives; if they are missing the request gets status -3002. handleSceneAction dispatches
 * by action name: its create, delete and activate branches repeat the logic of createScene,
 * deleteScene and activateScene, and history requests go to querySceneHistory. buildSceneJson
 * assembles the same scene-module JSON that createScene builds inline. On success a response
 * carries the SDK status and message, and on failure only the SDK status.
 */
package cn.com.broadlink.blletasync;

import cn.com.broadlink.sdkcloud.SceneService;
import cn.com.broadlink.sdkcloud.Result.BLSceneBaseResult;
import cn.com.broadlink.sdkcloud.Result.BLSceneControlResult;
import cn.com.broadlink.sdkcloud.Result.BLSceneData;
import cn.com.broadlink.sdkcloud.Result.BLSceneHistroyResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance per process, reached through getInstance; the request handlers are static and read
 * no instance state.
 */
public final class SceneManager {

    /**
     * Credentials last passed to setCredentials; both stay null until it runs.
     */
    String account;
    String token;

    private SceneManager() {
    }

    private static SceneManager instance;

    /**
     * Creates the instance on first call while holding the class lock, so concurrent first calls
     * share one object; later calls return that same object.
     */
    public static SceneManager getInstance() {

        synchronized (SceneManager.class) {
            if (instance == null) {
                instance = new SceneManager();
            }
        }

        return instance;
    }

    /**
     * The SDK is initialized before the fields are stored, so if init throws the fields keep their
     * previous values.
     */
    private void setCredentials(String account, String token) {

        SceneService.init(account, token);
        this.account = account;
        this.token = token;
    }

    /**
     * Dispatches on the exact, case-sensitive action name; an unknown name yields status -3007.
     * The create, delete and activate branches read the family id and version from
     * FamilyRequestHandler before calling the SDK.
     */
    private static String handleSceneAction(String action, JSONObject json) throws Exception {

        if (action.equals("createScene")) { // 创建场景

            String familyId = FamilyRequestHandler.getInstance().familyId;
            String familyVersion = FamilyRequestHandler.getInstance().familyVersion;
            JSONObject sceneJson = json.optJSONObject("scene");

            // A missing scene object, family id or family version stops the request before any SDK
            // call.
            if (sceneJson == null || familyId == null || familyVersion == null) {
                return JsonResponses.statusResponse(-3002); // 参数错误
            }

            String name = sceneJson.optString("name", null);// 请求参数
            String icon = sceneJson.optString("icon", null);
            String sceneId = sceneJson.optString("sceneId", null);
            // getJSONArray throws if actions is absent or not an array, so such a request ends in
            // an exception rather than the -3002 status.
            JSONArray actions = sceneJson.getJSONArray("actions");

            JSONObject jsonObj = null;

            if ( name != null && actions != null ){

                jsonObj = new JSONObject();

                if( icon != null ){
                    jsonObj.put("icon", icon);
                }

                if ( sceneId != null){
                    jsonObj.put("moduleid", sceneId);
                }

                String  familyid = FamilyRequestHandler.getInstance().familyId;
                if ( familyid != null){
                    jsonObj.put("familyid", familyid);
                }

                jsonObj.put("name", name);
                // Constant module settings sent with every scene built here.
                jsonObj.put("flag", 2);
                jsonObj.put("followdev", 0);
                jsonObj.put("moduletype", 5);
                jsonObj.put("order", 0);

                JSONArray dev = new JSONArray();

                // Each action becomes its own device entry. For actions [a, b] the result is
                // moduledev [{did, sdid, content:{cmdParamList:[a]}, order:0}, {did, sdid,
                // content:{cmdParamList:[b]}, order:0}], with did and sdid copied from each
                // action's cmd object only when present.
                for (int i = 0; i < actions.length(); i++) {

                    JSONObject action1 = actions.getJSONObject(i);

                    // Each action must hold a cmd object; optJSONObject returns null otherwise and
                    // the chained optString call throws.
                    String did = action1.optJSONObject("cmd").optString("did", null);
                    String sdid = action1.optJSONObject("cmd").optString("sdid", null);

                    JSONArray cmdParamList = new JSONArray();
                    // The whole action object, cmd included, goes into the list, not just its cmd
                    // part.
                    cmdParamList.put(action1);
                    JSONObject content = new JSONObject();
                    content.put("cmdParamList", cmdParamList);

                    JSONObject devs = new JSONObject();

                    if (did != null) {
                        devs.put("did", did);
                    }
                    if (sdid != null) {
                        devs.put("sdid", sdid);
                    }
                    devs.put("content", content);
                    devs.put("order", 0);

                    dev.put(devs);
                }
                jsonObj.put("moduledev", dev);
            }

            if (jsonObj == null) {
                return JsonResponses.statusResponse(-3002); // 参数错误
            }

            // familyId and familyVersion are known to be non-null here; the two null arguments are
            // passed as they are.
            BLSceneBaseResult result = SceneService.addSceneModule(jsonObj, null, null, familyId, familyVersion);// 调用sdk的方法

            if (result != null) {

                if (result.isSuccess()) {

                    HashMap<String, Object> rootMap = new HashMap<>();

                    rootMap.put("msg", result.getMsg());
                    // The scene id reported by the SDK is returned next to the message.
                    rootMap.put("sceneId", result.getSceneId());

                    return JsonResponses.buildResponse(result.getStatus(), rootMap);

                } else {
                    return JsonResponses.statusResponse(result.getStatus()); // 返回错误的
                }
            }

        }else if (action.equals("deleteScene")) { // 删除场景

            String familyId = FamilyRequestHandler.getInstance().familyId;
            String familyVersion = FamilyRequestHandler.getInstance().familyVersion;
            String sceneId = json.optString("sceneId", null);

            if (sceneId == null || familyId == null || familyVersion == null) {
                return JsonResponses.statusResponse(-3002); // 参数错误
            }

            // The delete action sends the scene id, family id and version to
            // SceneService.updateSceneVersion and returns its status and message.
            BLSceneBaseResult result = SceneService.updateSceneVersion(sceneId, familyId, familyVersion);// 调用sdk的方法

            if (result != null) {

                if (result.isSuccess()) {

                    HashMap<String, Object> rootMap = new HashMap<>();

                    rootMap.put("msg", result.getMsg());

                    return JsonResponses.buildResponse(result.getStatus(), rootMap);

                } else {
                    return JsonResponses.statusResponse(result.getStatus()); // 返回错误的
                }
            }

        } else if (action.equals("queryScene")) { // 查询场景

        } else if (action.equals("activateScene")) { // 激活场景

            String familyId = FamilyRequestHandler.getInstance().familyId;
            String familyVersion = FamilyRequestHandler.getInstance().familyVersion;
            String sceneId = json.optString("sceneId", null);

            if (sceneId == null || familyId == null || familyVersion == null) {
                return JsonResponses.statusResponse(-3002); // 参数错误
            }

            // Activation calls SceneService.querySceneVersion with the scene id and family id; the
            // family version is checked above but not passed.
            BLSceneControlResult result = SceneService.querySceneVersion(sceneId, familyId);// 调用sdk的方法

            if (result != null) {

                if (result.isSuccess()) {

                    HashMap<String, Object> rootMap = new HashMap<>();

                    rootMap.put("msg", result.getMsg());

                    return JsonResponses.buildResponse(result.getStatus(), rootMap);

                } else {
                    return JsonResponses.statusResponse(result.getStatus()); // 返回错误的
                }
            }

        } else if (action.equals("querySceneHistory")) { // 查询场景历史

           // History needs no family version, so it goes straight to querySceneHistory, which does
           // its own checks.
           return  querySceneHistory(json);

        }
        else {
            return JsonResponses.statusResponse(-3007); // 无效的action
        }

        // Reached when the SDK call returns null, so the caller gets null rather than a status
        // string.
        return null;
    }


    /**
     * 创建场景
     */
    private static String createScene(JSONObject json) throws Exception {

        String familyId = FamilyRequestHandler.getInstance().familyId;
        String familyVersion = FamilyRequestHandler.getInstance().familyVersion;
        JSONObject sceneJson = json.optJSONObject("scene");

        if (sceneJson == null || familyId == null || familyVersion == null) {
            return JsonResponses.statusResponse(-3002); // 参数错误
        }

        String name = sceneJson.optString("name", null);// 请求参数
        String icon = sceneJson.optString("icon", null);
        String sceneId = sceneJson.optString("sceneId", null);
        JSONArray actions = sceneJson.getJSONArray("actions");

        JSONObject jsonObj = null;

        // Only a named scene yields a module; without a name jsonObj stays null and the check
        // below returns -3002.
        if ( name != null && actions != null ){

            jsonObj = new JSONObject();

            if( icon != null ){
                jsonObj.put("icon", icon);
            }

            if ( sceneId != null){
                jsonObj.put("moduleid", sceneId);
            }

            // The family id is read again and written into the module body, in addition to being
            // passed to the SDK call.
            String  familyid = FamilyRequestHandler.getInstance().familyId;
            if ( familyid != null){
                jsonObj.put("familyid", familyid);
            }

            jsonObj.put("name", name);
            jsonObj.put("flag", 2);
            jsonObj.put("followdev", 0);
            jsonObj.put("moduletype", 5);
            jsonObj.put("order", 0);

            JSONArray dev = new JSONArray();

            for (int i = 0; i < actions.length(); i++) {

                JSONObject action = actions.getJSONObject(i);

                String did = action.optJSONObject("cmd").optString("did", null);
                String sdid = action.optJSONObject("cmd").optString("sdid", null);

                JSONArray cmdParamList = new JSONArray();
                cmdParamList.put(action);
                JSONObject content = new JSONObject();
                content.put("cmdParamList", cmdParamList);

                JSONObject devs = new JSONObject();

                if (did != null) {
                    devs.put("did", did);
                }
                if (sdid != null) {
                    devs.put("sdid", sdid);
                }
                devs.put("content", content);
                devs.put("order", 0);

                dev.put(devs);
            }
            jsonObj.put("moduledev", dev);
        }

        if (jsonObj == null) {
            return JsonResponses.statusResponse(-3002); // 参数错误
        }

        BLSceneBaseResult result = SceneService.addSceneModule(jsonObj, null, null, familyId, familyVersion);// 调用sdk的方法

        if (result != null) {

            if (result.isSuccess()) {

                HashMap<String, Object> rootMap = new HashMap<>();

                rootMap.put("msg", result.getMsg());
                rootMap.put("sceneId", result.getSceneId());

                return JsonResponses.buildResponse(result.getStatus(), rootMap);

            } else {
                return JsonResponses.statusResponse(result.getStatus()); // 返回错误的
            }
        }

        // Reached when addSceneModule returns null.
        return null;
    }


    /**
     * 删除场景
     */
    static String deleteScene(JSONObject json) throws Exception {

        String familyId = FamilyRequestHandler.getInstance().familyId;
        String familyVersion = FamilyRequestHandler.getInstance().familyVersion;
        String sceneId = json.optString("sceneId", null);

        if (sceneId == null || familyId == null || familyVersion == null) {
            return JsonResponses.statusResponse(-3002); // 参数错误
        }

        BLSceneBaseResult result = SceneService.updateSceneVersion(sceneId, familyId, familyVersion);// 调用sdk的方法

        if (result != null) {

            if (result.isSuccess()) {

                HashMap<String, Object> rootMap = new HashMap<>();

                rootMap.put("msg", result.getMsg());

                return JsonResponses.buildResponse(result.getStatus(), rootMap);

            } else {
                return JsonResponses.statusResponse(result.getStatus()); // 返回错误的
            }
        }

        return null;
    }

    /**
     * 激活场景
     */
    static String activateScene(JSONObject json) throws Exception {

        String familyId = FamilyRequestHandler.getInstance().familyId;
        String familyVersion = FamilyRequestHandler.getInstance().familyVersion;
        String sceneId = json.optString("sceneId", null);

        if (sceneId == null || familyId == null || familyVersion == null) {
            return JsonResponses.statusResponse(-3002); // 参数错误
        }

        BLSceneControlResult result = SceneService.querySceneVersion(sceneId, familyId);// 调用sdk的方法

        if (result != null) {

            if (result.isSuccess()) {

                HashMap<String, Object> rootMap = new HashMap<>();

                rootMap.put("msg", result.getMsg());

                return JsonResponses.buildResponse(result.getStatus(), rootMap);

            } else {
                return JsonResponses.statusResponse(result.getStatus()); // 返回错误的
            }
        }

        return null;

    }

    /**
     * 查询场景历史
     */
    static String querySceneHistory(JSONObject json) throws Exception {

        String familyId = FamilyRequestHandler.getInstance().familyId;
        String sceneId = json.optString("sceneId", null);
        String startTime = json.optString("startTime", null);
        String endTime = json.optString("endTime", null);

        // The family version is not required here, unlike the other scene actions.
        if (sceneId == null || startTime == null || endTime == null || familyId == null) {
            return JsonResponses.statusResponse(-3002); // 参数错误
        }

        // Times are yyyy-MM-dd'T'HH:mm:ss text with no zone, parsed in the JVM's default time
        // zone; text whose start does not match makes parse throw ParseException out of this
        // method.
        DateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date sminTime = dateFormat.parse(startTime);
        Date smaxTime = dateFormat.parse(endTime);

        List<BLSceneData> mScenes = new ArrayList<BLSceneData>();
        // First page: offset 0, up to 5 records; its total count decides how many more pages are
        // read.
        BLSceneHistroyResult result = SceneService.getSceneHistory(sceneId, 0, 5, familyId);

        if (result != null) {

            if (result.isSuccess()) {

                if (!result.getScenes().isEmpty()) {
                    for (BLSceneData data : result.getScenes()) {
                        String dateStr = data.getTaskTime();
                        Date strTime = dateFormat.parse(dateStr);
                        // Both bounds are exclusive, so a record stamped exactly at startTime or
                        // endTime is dropped. Each record's task time must use the same format, or
                        // parse throws.
                        if (strTime.after(sminTime) && strTime.before(smaxTime)) { // 添加在时间范围内的数据
                            mScenes.add(data);
                        }
                    }
                }


                // Extra pages are fetched only when the total count exceeds 5. For count 23, 23/5
                // = 4 extra pages at offsets 5, 10, 15, 20, which cover records 0..24. For count
                // 20, 20/5 - 1 = 3 extra pages at offsets 5, 10, 15, which cover 0..19.
                int mlen = result.getCount();

                if (mlen > 5) {

                    if (mlen % 5 == 0) {
                        mlen = (mlen / 5);
                        mlen -= 1;
                    }
                    else {
                        mlen = mlen / 5;
                    }

                    // Page i starts at offset 5*(i+1), because offset 0 was read above.
                    for (int i = 0; i < mlen; i++) {
                        BLSceneHistroyResult result2 = SceneService.getSceneHistory(sceneId, 5*(i + 1), 5, familyId);
                        // A null or failed extra page is skipped; records already gathered are
                        // kept.
                        if (result2 != null) {
                            if (result2.isSuccess()) {

                                if (result2.getScenes().isEmpty()){
                                    continue;
                                }

                                for (BLSceneData data : result2.getScenes()) {
                                    String dateStr = data.getTaskTime();
                                    Date strTime = dateFormat.parse(dateStr);
                                    if (strTime.after(sminTime) && strTime.before(smaxTime)) { // 添加在时间范围内的数据
                                        mScenes.add(data);
                                    }
                                }
                            }
                        }
                    }

                }

            }
        }

        // The reply status and message come from the first page only.
        if (result != null) {

            if (result.isSuccess()) {

                HashMap<String, Object> rootMap = new HashMap<>();

                rootMap.put("msg", result.getMsg());

                // The data key is left out when no record fell in the window, rather than sent as
                // an empty array.
                if (!mScenes.isEmpty()) {

                    JSONArray dataArray = new JSONArray();

                    for (BLSceneData sData : mScenes) {
                        JSONObject object = new JSONObject();
                        object.put("taskId", sData.getTaskId());
                        object.put("taskTime", sData.getTaskTime());
                        object.put("name", sData.getName());
                        object.put("result", sData.getResult());
                        object.put("nextDelay", sData.getNextDelay());
                        dataArray.put(object);
                    }

                    rootMap.put("data", dataArray);
                }

                return JsonResponses.buildResponse(result.getStatus(), rootMap);

            } else {
                return JsonResponses.statusResponse(result.getStatus()); // 返回错误的
            }
        }

        return null;
    }

    /**
     * 由场景参数组装云端场景模块的JSON
     * */
    static JSONObject buildSceneJson(JSONObject json) throws Exception {

        String name = json.optString("name", null);// 请求参数
        String icon = json.optString("icon", null);
        String sceneId = json.optString("sceneId", null);
        JSONArray actions = json.getJSONArray("actions");

        JSONObject jsonObj = null;

        if ( name != null && actions != null ){

            jsonObj = new JSONObject();

            if( icon != null ){
                jsonObj.put("icon", icon);
            }

            if ( sceneId != null){
                jsonObj.put("moduleid", sceneId);
            }

            String  familyid = FamilyRequestHandler.getInstance().familyId;
            if ( familyid != null){
                jsonObj.put("familyid", familyid);
            }

            jsonObj.put("name", name);
            jsonObj.put("flag", 2);
            jsonObj.put("followdev", 0);
            jsonObj.put("moduletype", 5);
            jsonObj.put("order", 0);

            JSONArray dev = new JSONArray();

            for (int i = 0; i < actions.length(); i++) {

                JSONObject action1 = actions.getJSONObject(i);

                String did = action1.optJSONObject("cmd").optString("did", null);
                String sdid = action1.optJSONObject("cmd").optString("sdid", null);

                JSONArray cmdParamList = new JSONArray();
                cmdParamList.put(action1);
                JSONObject content = new JSONObject();
                content.put("cmdParamList", cmdParamList);

                JSONObject devs = new JSONObject();

                if (did != null) {
                    devs.put("did", did);
                }
                if (sdid != null) {
                    devs.put("sdid", sdid);
                }
                devs.put("content", content);
                devs.put("order", 0);

                dev.put(devs);
            }
            jsonObj.put("moduledev", dev);
        }

        return jsonObj;
    }


}
