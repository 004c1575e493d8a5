/*
 * Wraps the cloud timer endpoints for adding a timer, changing its action type, modifying it, and
 * querying by scene or by device, all scoped to a family id. Each call follows one path: it
 * returns -3003 until onLogin has stored a user id, returns -3002 for missing arguments, then
 * sends a JSON body plus a familyid parameter through the shared CloudRequestClient and copies the
 * reply's error and msg into a result object. A null reply becomes -3006. Any thrown exception,
 * including malformed reply JSON, becomes -3001 with the exception text.
 */
package cn.com.broadlink.sdkcloud;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.LoginListener;
import cn.com.broadlink.base.config.CloudUrls;
import cn.com.broadlink.sdkcloud.Result.BLCloudTimerResult;
import cn.com.broadlink.sdkcloud.Result.BLCouldTimerQueryResult;

import java.util.HashMap;

import org.json.JSONObject;

public final class CloudTimerApi
implements LoginListener {
    /**
     * Set only by onLogin; every request method treats null as not logged in.
     */
    private String userId = null;
    private String loginSession = null;
    String userId2;
    String lid;
    /**
     * Passed unchanged as the timeout of every request.
     */
    private int timeout = 30000;
    /**
     * Assigned only in setCredentials, so that must run before onLogin, which dereferences it.
     */
    CloudRequestClient cloudClient = null;
    private static final String notLoggedInMessage = "not login";
    private static final String invalidParamsMessage = "params input error";
    private static final String noServerDataMessage = "Server has no return data";

    /**
     * Obtains the shared client and stores lid on it; userId2 stays in this class and is not the
     * field the login check reads.
     */
    private void setCredentials(String userId, String lid) {
        this.lid = lid;
        this.userId2 = userId;
        this.cloudClient = CloudRequestClient.getInstance();
        this.cloudClient.lid = this.lid;
    }

    @Override
    public final void onLogin(BLLoginResult result) {
        // The fields are written here first and then copied into the shared client, so its
        // identity parameter matches the current session.
        this.userId = result.getUserId();
        this.loginSession = result.getLoginSession();
        this.cloudClient.userId = this.userId;
        this.cloudClient.loginSession = this.loginSession;
    }

    public final BLCloudTimerResult addCloudTimer(JSONObject jobJson, String familyId) {
        BLCloudTimerResult result = new BLCloudTimerResult();
        if (this.userId == null) {
            result.setStatus(-3003);
            result.setMsg(notLoggedInMessage);
            return result;
        }
        // This check comes after the login test, so a call with null arguments while logged out
        // reports -3003, not -3002.
        if (jobJson == null || familyId == null) {
            result.setStatus(-3002);
            result.setMsg(invalidParamsMessage);
            return result;
        }
        try {
            JSONObject json;
            HashMap<String, String> cmdParams = new HashMap<String, String>(1);
            cmdParams.put("familyid", familyId);
            // The job definition is sent unchanged as the body, with familyid as the only extra
            // parameter.
            String cloudResult = this.cloudClient.sendRequest(CloudUrls.getTimerAddUrl(), cmdParams, jobJson.toString(), this.timeout);
            if (cloudResult != null) {
                json = new JSONObject(cloudResult);
                // optInt yields 0 when the reply has no error field, and msg stays null when it is
                // absent.
                result.setStatus(json.optInt("error"));
                result.setMsg(json.optString("msg", null));
                // jobid is read only when succeed() on the base result reports success; otherwise
                // it stays null.
                if (result.succeed()) {
                    result.setJobId(json.optString("jobid", null));
                }
            } else {
                result.setStatus(-3006);
                result.setMsg(noServerDataMessage);
            }
        }
        catch (Exception ex) {
            // Catches JSON errors and anything thrown while sending, so callers always get a
            // status back instead of an exception.
            result.setStatus(-3001);
            result.setMsg(ex.toString());
        }
        return result;
    }

    public final BLBaseResult setTimerEnabled(String jobid, int actionType, String familyId) {
        BLBaseResult result = new BLBaseResult();
        if (this.userId == null) {
            result.setStatus(-3003);
            result.setMsg(notLoggedInMessage);
            return result;
        }
        // Only 0 and 1 are accepted; for example, actionType 2 returns -3002 without sending
        // anything.
        if (jobid == null || familyId == null || actionType < 0 || actionType > 1) {
            result.setStatus(-3002);
            result.setMsg(invalidParamsMessage);
            return result;
        }
        try {
            // The body carries only the job id and action type; the family id goes in the request
            // parameters instead.
            JSONObject json = new JSONObject();
            json.put("jobid", jobid);
            json.put("actiontype", actionType);
            HashMap<String, String> cmdParams = new HashMap<String, String>(1);
            cmdParams.put("familyid", familyId);
            String cloudResult = this.cloudClient.sendRequest(CloudUrls.getTimerActionUrl(), cmdParams, json.toString(), this.timeout);
            if (cloudResult != null) {
                JSONObject jsonResult = new JSONObject(cloudResult);
                result.setStatus(jsonResult.optInt("error"));
                result.setMsg(jsonResult.optString("msg", null));
            } else {
                result.setStatus(-3006);
                result.setMsg(noServerDataMessage);
            }
        }
        catch (Exception ex) {
            result.setStatus(-3001);
            result.setMsg(ex.toString());
        }
        return result;
    }

    public final BLCloudTimerResult modifyTimer(JSONObject json, String jobid, String familyId) {
        BLCloudTimerResult result = new BLCloudTimerResult();
        if (this.userId == null) {
            result.setStatus(-3003);
            result.setMsg(notLoggedInMessage);
            return result;
        }
        if (jobid == null || familyId == null || json == null) {
            result.setStatus(-3002);
            result.setMsg(invalidParamsMessage);
            return result;
        }
        try {
            JSONObject json2;
            // Writes jobid into the caller's own JSONObject, replacing any existing jobid value,
            // before it is serialized as the body.
            json.put("jobid", jobid);
            HashMap<String, String> cmdParams = new HashMap<String, String>(1);
            cmdParams.put("familyid", familyId);
            String cloudResult = this.cloudClient.sendRequest(CloudUrls.getTimerModifyUrl(), cmdParams, json.toString(), this.timeout);
            if (cloudResult != null) {
                json2 = new JSONObject(cloudResult);
                result.setStatus(json2.optInt("error"));
                result.setMsg(json2.optString("msg", null));
                if (result.succeed()) {
                    result.setJobId(json2.optString("jobid", null));
                }
            } else {
                result.setStatus(-3006);
                result.setMsg(noServerDataMessage);
            }
        }
        catch (Exception ex) {
            result.setStatus(-3001);
            result.setMsg(ex.toString());
        }
        return result;
    }

    public final BLCouldTimerQueryResult querySceneTimers(String sceneId, String familyId) {
        BLCouldTimerQueryResult result = new BLCouldTimerQueryResult();
        if (this.userId == null) {
            result.setStatus(-3003);
            result.setMsg(notLoggedInMessage);
            return result;
        }
        if (sceneId == null || familyId == null) {
            result.setStatus(-3002);
            result.setMsg(invalidParamsMessage);
            return result;
        }
        try {
            JSONObject json;
            // The user id travels in the body as well as inside the identity parameter; type is
            // fixed at 1 for this query.
            JSONObject json2 = new JSONObject();
            json2.put("userid", this.userId);
            json2.put("type", 1);
            json2.put("familyid", familyId);
            json2.put("sceneid", sceneId);
            HashMap<String, String> cmdParams = new HashMap<String, String>(1);
            cmdParams.put("familyid", familyId);
            String cloudResult = this.cloudClient.sendRequest(CloudUrls.getTimerQueryUrl(), cmdParams, json2.toString(), this.timeout);
            if (cloudResult != null) {
                json = new JSONObject(cloudResult);
                result.setStatus(json.optInt("error"));
                result.setMsg(json.optString("msg", null));
                if (result.succeed()) {
                    // optJSONArray leaves timers null when the reply has no scenetimers array.
                    result.setTimers(json.optJSONArray("scenetimers"));
                }
            } else {
                result.setStatus(-3006);
                result.setMsg(noServerDataMessage);
            }
        }
        catch (Exception ex) {
            result.setStatus(-3001);
            result.setMsg(ex.toString());
        }
        return result;
    }

    public final BLCouldTimerQueryResult queryDeviceTimers(String deviceId, String subDeviceId, String familyId) {
        BLCouldTimerQueryResult result = new BLCouldTimerQueryResult();
        if (this.userId == null) {
            result.setStatus(-3003);
            result.setMsg(notLoggedInMessage);
            return result;
        }
        // subDeviceId may be null; only deviceId and familyId are required.
        if (deviceId == null || familyId == null) {
            result.setStatus(-3002);
            result.setMsg(invalidParamsMessage);
            return result;
        }
        try {
            JSONObject json;
            JSONObject json2 = new JSONObject();
            json2.put("userid", this.userId);
            json2.put("type", 1);
            json2.put("familyid", familyId);
            json2.put("did", deviceId);
            // With no sub-device id, the subdid key is left out entirely rather than sent as null.
            if (subDeviceId != null) {
                json2.put("subdid", subDeviceId);
            }
            HashMap<String, String> cmdParams = new HashMap<String, String>(1);
            cmdParams.put("familyid", familyId);
            // Shares the query URL with querySceneTimers; only the body keys differ, with did and
            // subdid here instead of sceneid.
            String cloudResult = this.cloudClient.sendRequest(CloudUrls.getTimerQueryUrl(), cmdParams, json2.toString(), this.timeout);
            if (cloudResult != null) {
                json = new JSONObject(cloudResult);
                result.setStatus(json.optInt("error"));
                result.setMsg(json.optString("msg", null));
                if (result.succeed()) {
                    // Device timers come from the devtimers array rather than scenetimers.
                    result.setTimers(json.optJSONArray("devtimers"));
                }
            } else {
                result.setStatus(-3006);
                result.setMsg(noServerDataMessage);
            }
        }
        catch (Exception ex) {
            result.setStatus(-3001);
            result.setMsg(ex.toString());
        }
        return result;
    }
}
