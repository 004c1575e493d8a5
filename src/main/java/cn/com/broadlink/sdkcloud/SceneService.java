package cn.com.broadlink.sdkcloud;

import cn.com.broadlink.sdkcloud.Result.BLSceneBaseResult;
import cn.com.broadlink.sdkcloud.Result.BLSceneControlResult;
import cn.com.broadlink.sdkcloud.Result.BLSceneDetailResult;
import cn.com.broadlink.sdkcloud.Result.BLSceneHistroyResult;

import java.util.List;

import org.json.JSONObject;

/**
 * This class is used to provide the interfaces of operating the scene.
 * Before using the scene service, you must execute init() to initialize;
 */
public final class SceneService {
    /**
     * Created lazily by init(). Until then every method below returns null.
     */
    private static SceneServiceImpl impl = null;

    private SceneService() {
    }

    /**
     * Initialize the scene service.
     *
     * @param license
     * @param appKey
     */
    public static void init(String license, String appKey) {
        // Re-running init keeps the same instance, so a user already set by onLogin stays logged
        // in. Only the keys and the client are replaced.
        if (impl == null) {
            impl = new SceneServiceImpl();
        }
        impl.appKey = appKey;
        impl.license = license;
        impl.httpClient = CloudRequestClient.getInstance();
        // The client's lid receives the appKey, not the license.
        impl.httpClient.lid = impl.appKey;
    }

    /**
     * Add a scene module.
     *
     * @param moduleinfo
     * @param devinfo
     * @param subdevinfo
     * @param familyid
     * @param version
     * @return
     */
    public static BLSceneBaseResult addSceneModule(JSONObject moduleinfo,
                                                   JSONObject devinfo, JSONObject subdevinfo, String familyid,
                                                   String version) {
        if (impl != null) {
            return impl.addSceneModule(moduleinfo, devinfo, subdevinfo,
                    familyid, version);
        }
        // Null rather than a result with an error code means init() has not run. The same holds
        // for every method below.
        return null;
    }

    /**
     * Update the version of a scene module.
     * @param moduleId
     * @param familyid
     * @param version
     * @return
     */
    public static BLSceneBaseResult updateSceneVersion(String moduleId,
                                                       String familyid, String version) {
        if (impl != null) {
            return impl.updateSceneVersion(moduleId, familyid,
                    version);
        }
        return null;
    }

    /**
     * Update a scene module.
     *
     * @param moduleinfo
     * @param familyid
     * @param version
     * @return
     */
    public static BLSceneBaseResult updateSceneModule(JSONObject moduleinfo,
                                                      String familyid, String version) {
        if (impl != null) {
            return impl.updateSceneModule(moduleinfo, familyid, version);
        }
        return null;
    }

    /**
     * Bind a scene module to a room.
     * 
     * @param moduleId
     * @param roomId
     * @param familyId
     * @param version
     * @return
     */
    public static BLSceneBaseResult bindSceneRoom(String moduleId, String roomId,
                                              String familyId, String version) {
        if (impl != null) {
            return impl.bindSceneRoom(moduleId, roomId, familyId, version);
        }
        return null;
    }

    /**
     * query scene version.
     *
     * @param moduleid
     * @param familyid
     * @return
     */
    public static BLSceneControlResult querySceneVersion(String moduleid, String familyid) {
        if (impl != null) {
            return impl.querySceneVersion(moduleid, familyid);
        }
        return null;
    }

    /**
     * Delete a scene task.
     * @param taskId
     * @param familyid
     * @return
     */
    public static BLSceneControlResult deleteSceneTask(String taskId, String familyid) {
        if (impl != null) {
            return impl.deleteSceneTask(taskId, familyid);
        }
        return null;
    }

    /**
     * Query scene History
     *
     * @param sceneid
     * @param skip
     * @param step
     * @param familyid
     * @return
     */
    public static BLSceneHistroyResult getSceneHistory(String sceneid, int skip, int step,
                                                       String familyid) {
        // The implementation rejects a negative skip or step with -3002, while zero passes.
        if (impl != null) {
            return impl.getSceneHistory(sceneid, skip, step, familyid);
        }
        return null;
    }

    /**
     * get the scene details
     *
     * @param sceneidlist
     * @param familyid
     * @return
     */
    public static BLSceneDetailResult getSceneDetails(List<String> sceneidlist, String familyid) {
        // A null or empty list is answered with -3002 and no request is sent.
        if (impl != null) {
            return impl.getSceneDetails(sceneidlist, familyid);
        }
        return null;
    }

    /**
     * get the cloud scene task
     *
     * @param familyid
     * @return
     */
    public static BLSceneDetailResult getSceneTasks(String familyid) {
        // Tasks come back in the same result type as scene details, each parsed as a
        // BLSceneDetail.
        if (impl != null) {
            return impl.getSceneTasks(familyid);
        }
        return null;
    }
}
