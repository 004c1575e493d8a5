/*
 * Turns JSON timer requests into TimerService SDK calls and wraps each result as a JSON response
 * string through JsonResponses. The family id is read from the FamilyRequestHandler singleton and
 * passed on without a null check. The create and update paths fill a missing license in the job's
 * action from the license stored by setCredentials, so that value must be set first.
 * handleTimerAction dispatches by action name, and its branches repeat the logic of createTimer,
 * updateTimer, deleteTimer and queryTimerHistory.
 */
package cn.com.broadlink.blletasync;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdkcloud.TimerService;
import cn.com.broadlink.sdkcloud.Result.BLCloudTimerResult;
import cn.com.broadlink.sdkcloud.Result.BLCouldTimerQueryResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance per process, reached through getInstance; its license field is what the create and
 * update paths insert into jobs.
 */
public final class TimerManager2 {

    /**
     * Set together by setCredentials and null until then.
     */
    String license;
    String secret;

    private TimerManager2() {
    }

    private static TimerManager2 instance;

    /**
     * Lazily created under the class lock; every call returns the same object.
     */
    public static TimerManager2 getInstance() {

        synchronized (TimerManager2.class) {
            if (instance == null) {
                instance = new TimerManager2();
            }
        }

        return instance;
    }

    /**
     * Initializes TimerService with the license and secret before storing them, so if init throws
     * the fields keep their previous values.
     */
    private void setCredentials(String license, String secret) {

        TimerService.init(license, secret);
        this.license = license;
        this.secret = secret;
    }

    /**
     * An instance method because the create and update branches read this.license; an unknown
     * action name gives -3007.
     */
    private String handleTimerAction(String action, JSONObject json) throws Exception {

        if (action.equals("createTimer")) { // 创建定时器

            String familyId = FamilyRequestHandler.getInstance().familyId;
            String name = json.optString("name", null);
            JSONObject jsonObj = json.optJSONObject("job");

            // Both a name and a job object are required; otherwise the request gets -3002.
            if ( name == null || jsonObj == null ) {
                return JsonResponses.statusResponse(-3002); // 参数错误
            }

            // The job must contain an action object; optJSONObject returns null otherwise and the
            // next line throws.
            JSONObject action2 = jsonObj.optJSONObject("action");

            // A license already in the action is kept; only a missing one is filled in from this
            // instance.
            if( action2.optString("license", null) == null){
                action2.put("license", license);
            }

            BLCloudTimerResult result = TimerService.addTimer(jsonObj, familyId);   // 调用sdk的方法

            if (result != null) {

                if (result.isSuccess()) {

                    HashMap<String, Object> rootMap = new HashMap<>();

                    rootMap.put("msg", result.getMsg());
                    rootMap.put("jobId", result.getJobId());

                    return JsonResponses.buildResponse(result.getStatus(), rootMap);

                } else {
                    return JsonResponses.statusResponse(result.getStatus()); // 返回错误的
                }
            }

        } else if (action.equals("updateTimer")) { // 更新定时器

            String familyId = FamilyRequestHandler.getInstance().familyId;
            String jobId = json.optString("jobId", null);
            JSONObject jsonObj = json.optJSONObject("job");

            if ( jobId == null || jsonObj == null ) {
                return JsonResponses.statusResponse(-3002); // 参数错误
            }

            JSONObject action2 = jsonObj.optJSONObject("action");

            if( action2.optString("license", null) == null){
                action2.put("license", license);
            }

            // The job id is also written into the job body under the lowercase key jobid,
            // replacing any value already there.
            jsonObj.put("jobid", jobId);

            BLCloudTimerResult result = TimerService.updateTimer(jsonObj, jobId, familyId);   // 调用sdk的方法

            if (result != null) {

                if (result.isSuccess()) {

                    HashMap<String, Object> rootMap = new HashMap<>();

                    rootMap.put("msg", result.getMsg());

                    return JsonResponses.buildResponse(result.getStatus(), rootMap);

                } else {
                    return JsonResponses.statusResponse(result.getStatus()); // 返回错误的
                }
            }

        } else if (action.equals("deleteTimer")) { // 删除定时器

            String familyId = FamilyRequestHandler.getInstance().familyId;
            String jobId = json.optString("jobId", null);
            // optInt yields 0 when actionType is absent or not a number, and that value is passed
            // on as it is.
            int actionType = json.optInt("actionType");

            if ( jobId == null ){
                return JsonResponses.statusResponse(-3002); // 参数错误
            }

            // The delete action goes through TimerService.enableTimer with the given actionType.
            BLBaseResult result = TimerService.enableTimer(jobId, actionType, familyId);   // 调用sdk的方法

            if (result != null) {

                if (result.isSuccess()) {

                    HashMap<String, Object> rootMap = new HashMap<>();

                    rootMap.put("msg", result.getMsg());

                    return JsonResponses.buildResponse(result.getStatus(), rootMap);

                } else {
                    return JsonResponses.statusResponse(result.getStatus()); // 返回错误的
                }
            }

        } else if (action.equals("queryTimer")) { // 查询定时器

        } else if (action.equals("queryTimerHistory")) { // 查询定时器历史

            String familyId = FamilyRequestHandler.getInstance().familyId;
            String jobId = json.optString("jobId", null);
            int actionType = json.optInt("actionType");

            if ( jobId == null ){
                return JsonResponses.statusResponse(-3002); // 参数错误
            }

            // A missing actionType reads as 0 and is rejected here, as is an explicit 0.
            if ( actionType == 0 ){
                return JsonResponses.statusResponse(-3002); // 参数错误
            }

            BLCouldTimerQueryResult result = TimerService.queryTimer(jobId, familyId);   // 调用sdk的方法

            if (result != null) {

                // Unlike the other actions, a failed query still returns the SDK status together
                // with its message.
                HashMap<String, Object> rootMap = new HashMap<>();

                rootMap.put("msg", result.getMsg());

                if (result.isSuccess()) {

                    // The data key is added only when the call succeeded and the SDK returned a
                    // non-null timer list.
                    if (result.getTimers() != null) {
                        rootMap.put("data", result.getTimers());
                    }
                }

                return JsonResponses.buildResponse(result.getStatus(), rootMap);
            }

        } else {
            return JsonResponses.statusResponse(-3007); // 无效的action
        }

        // Reached when the SDK call returns null.
        return null;
    }


    /**
     * 创建定时器
     */
    private String createTimer(JSONObject json) throws Exception {

        String familyId = FamilyRequestHandler.getInstance().familyId;
        String name = json.optString("name", null);
        JSONObject jsonObj = json.optJSONObject("job");

        if ( name == null || jsonObj == null ) {
            return JsonResponses.statusResponse(-3002); // 参数错误
        }

        JSONObject action = jsonObj.optJSONObject("action");

        if( action.optString("license", null) == null){
            action.put("license", license);
        }

        BLCloudTimerResult result = TimerService.addTimer(jsonObj, familyId);   // 调用sdk的方法

        if (result != null) {

            if (result.isSuccess()) {

                HashMap<String, Object> rootMap = new HashMap<>();

                rootMap.put("msg", result.getMsg());
                rootMap.put("jobId", result.getJobId());

                return JsonResponses.buildResponse(result.getStatus(), rootMap);

            } else {
                return JsonResponses.statusResponse(result.getStatus()); // 返回错误的
            }
        }

        return null;
    }

    /**
     * 更新定时器
     */
    private String updateTimer(JSONObject json) throws Exception {

        String familyId = FamilyRequestHandler.getInstance().familyId;
        String jobId = json.optString("jobId", null);
        JSONObject jsonObj = json.optJSONObject("job");

        if ( jobId == null || jsonObj == null ) {
            return JsonResponses.statusResponse(-3002); // 参数错误
        }

        JSONObject action = jsonObj.optJSONObject("action");

        if( action.optString("license", null) == null){
            action.put("license", license);
        }

        jsonObj.put("jobid", jobId);

        BLCloudTimerResult result = TimerService.updateTimer(jsonObj, jobId, familyId);   // 调用sdk的方法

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
     * 删除定时器
     */
    static String deleteTimer(JSONObject json) throws Exception {

        String familyId = FamilyRequestHandler.getInstance().familyId;
        String jobId = json.optString("jobId", null);
        int actionType = json.optInt("actionType");

        if ( jobId == null ){
            return JsonResponses.statusResponse(-3002); // 参数错误
        }

        BLBaseResult result = TimerService.enableTimer(jobId, actionType, familyId);   // 调用sdk的方法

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
     * 查询定时器历史
     */
    static String queryTimerHistory(JSONObject json) throws Exception {

        String familyId = FamilyRequestHandler.getInstance().familyId;
        String jobId = json.optString("jobId", null);
        int actionType = json.optInt("actionType");

        if ( jobId == null ){
            return JsonResponses.statusResponse(-3002); // 参数错误
        }

        if ( actionType == 0 ){
            return JsonResponses.statusResponse(-3002); // 参数错误
        }

        BLCouldTimerQueryResult result = TimerService.queryTimer(jobId, familyId);   // 调用sdk的方法

        if (result != null) {

            HashMap<String, Object> rootMap = new HashMap<>();

            rootMap.put("msg", result.getMsg());

            if (result.isSuccess()) {

                if (result.getTimers() != null) {
                    rootMap.put("data", result.getTimers());
                }
            }

            return JsonResponses.buildResponse(result.getStatus(), rootMap);
        }

        return null;
    }

}
