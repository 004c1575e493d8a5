package cn.com.broadlink.sdkcloud;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdkcloud.Result.BLCloudTimerResult;
import cn.com.broadlink.sdkcloud.Result.BLCouldTimerQueryResult;

import org.json.JSONObject;

/**
 * This class is used to provide the cloud timing interface.
 * Before using the cloud timing service, you must execute the init() initialization;
 */
public final class TimerService {
    /**
     * Created lazily by init(). While it is null, every method below returns null.
     */
    private static CloudTimerApi impl = null;

    private TimerService() {
    }

    /**
     * Initialize Cloud timing service.
     *
     * @param lId
     * @param appId
     */
    public static void init(String lId, String appId) {
        // Repeated calls keep the existing instance and overwrite its keys and client.
        if (impl == null) {
            impl = new CloudTimerApi();
        }
        // Note the mapping: appId becomes the lid and lId the second user id.
        impl.lid = appId;
        impl.userId2 = lId;
        impl.cloudClient = CloudRequestClient.getInstance();
        // The client's lid receives appId, not the lId parameter.
        impl.cloudClient.lid = impl.lid;
    }

    /**
     * Add a cloud timer
     *
     * @param timerInfo
     * @param timerId
     * @return
     */
    public static BLCloudTimerResult addTimer(JSONObject timerInfo, String timerId) {
        if (impl != null) {
            return impl.addCloudTimer(timerInfo, timerId);
        }
        return null;
    }

    /**
     * set whether the cloud timer of ID is valid
     *
     * @param timerId
     * @param enabled
     * @param userDataJsonStr
     * @return
     */
    public static BLBaseResult enableTimer(String timerId, int enabled, String userDataJsonStr) {
        if (impl != null) {
            return impl.setTimerEnabled(timerId, enabled, userDataJsonStr);
        }
        return null;
    }

    /**
     * Modify a cloud timer
     *
     * @param timerInfo
     * @param timerId
     * @param userdataStr
     * @return
     */
    public static BLCloudTimerResult updateTimer(JSONObject timerInfo, String timerId, String userdataStr) {
        if (impl != null) {
            return impl.modifyTimer(timerInfo, timerId, userdataStr);
        }
        return null;
    }

    /**
     * quick device query cloud timer
     *
     * @param jsonObject
     * @param lid
     * @return
     */
    public static BLCouldTimerQueryResult queryTimer(String jsonObject, String lid) {
        if (impl != null) {
            // Delegates to querySceneTimers, with the query passed as a JSON string.
            return impl.querySceneTimers(jsonObject, lid);
        }
        return null;
    }

    /**
     * the query device timer
     *
     * @param deviceid
     * @param jsonObject
     * @param extra
     * @return
     */
    public static BLCouldTimerQueryResult queryTimerList(String deviceid, String jsonObject, String extra) {
        if (impl != null) {
            return impl.queryDeviceTimers(deviceid, jsonObject, extra);
        }
        return null;
    }

}
