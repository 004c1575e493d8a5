/*
 * Sends scene-module, scene-history and scene-task requests to the cloud through a
 * CloudRequestClient and converts each JSON reply into a scene result object. SceneService.init
 * assigns appKey, license and httpClient, and onLogin later stores the user id and session and
 * copies them onto the client. Every public method checks login first (-3003), then its required
 * arguments (-3002), builds a JSON body and passes familyId as the "familyid" parameter. A null
 * reply gives -3006, and any exception, including a malformed reply or a missing nested object,
 * gives -3001. Otherwise error and msg are copied, and the method-specific fields are read only
 * when isSuccess reports success.
 */
package cn.com.broadlink.sdkcloud;

import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.LoginListener;
import cn.com.broadlink.sdkcloud.Result.BLSceneBaseResult;
import cn.com.broadlink.sdkcloud.Result.BLSceneControlResult;
import cn.com.broadlink.sdkcloud.Result.BLSceneData;
import cn.com.broadlink.sdkcloud.Result.BLSceneDetail;
import cn.com.broadlink.sdkcloud.Result.BLSceneDetailResult;
import cn.com.broadlink.sdkcloud.Result.BLSceneHistroyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class SceneServiceImpl implements LoginListener {
	private static final String NOT_LOGIN_MSG = "not login";
	private static final String PARAMS_ERROR_MSG = "params input error";
	private static final String NO_DATA_MSG = "Server has no return data";
	/**
	 * SceneService.init writes these directly; only querySceneVersion puts license into a body.
	 */
	String appKey;
	String license;
	/**
	 * Null until onLogin runs, which makes every request return -3003; addSceneModule,
	 * updateSceneVersion, updateSceneModule and bindSceneRoom also send it as "userid".
	 */
	private String userId = null;
	/**
	 * Held only to be forwarded to the client as loginSession; no request body reads it.
	 */
	private String token = null;
	/**
	 * 30000 ms, or 30 seconds, is handed to every sendRequest call.
	 */
	private int timeoutMs = 30000; // ms
	/**
	 * onLogin dereferences this, so SceneService.init has to run before the first login callback
	 * reaches this object.
	 */
	CloudRequestClient httpClient = null;

	@Override
	public final void onLogin(BLLoginResult loginResult) {
		// A later login replaces both values here and on the client.
		this.userId = loginResult.getUserId();
		this.token = loginResult.getLoginSession();
		this.httpClient.userId = this.userId;
		this.httpClient.loginSession = this.token;
	}

	/**
	 * Sets the same values that SceneService.init assigns directly, including the client's lid
	 * taken from the app key.
	 */
	private void configure(String license, String appKey) {
		this.appKey = appKey;
		this.license = license;
		this.httpClient = CloudRequestClient.getInstance();
		this.httpClient.lid = this.appKey;
	}

    public final BLSceneBaseResult addSceneModule(JSONObject moduleInfo, JSONObject devInfo, JSONObject subDevInfo,
            String familyId, String version) {
        BLSceneBaseResult result = new BLSceneBaseResult();
        if (this.userId == null) {
            result.setError(-3003);
            result.setMsg(NOT_LOGIN_MSG);
            return result;
        }
        // devInfo and subDevInfo are optional and the other three are required; for example, a
        // null version gives -3002 even with valid module info.
        if (moduleInfo != null && familyId != null && version != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("userid", this.userId);
                json.put("version", version);
                // moduleinfo is nested as a JSON object, not as a string.
                json.put("moduleinfo", moduleInfo);

                // When null, the optional parts are left out, so the body has no devinfo or
                // subdevinfo key at all.
                if (devInfo != null) {
                    json.put("devinfo", devInfo);
                }

                if (subDevInfo != null) {
                    json.put("subdevinfo", subDevInfo);
                }

                Map<String, String> parameters = new HashMap<String, String>(1);
                // Unlike updateSceneVersion and bindSceneRoom, the family id goes only into the
                // parameters here, not into the body.
                parameters.put("familyid", familyId);

                String callFunction = cn.com.broadlink.base.config.CloudUrls.addSceneModuleUrl();
                String str = this.httpClient.sendRequest(callFunction, parameters, json.toString(),
                        this.timeoutMs);
                if (str != null) {
                    JSONObject jsonObject = new JSONObject(str);
                    result.setError(jsonObject.optInt("error"));
                    result.setMsg(jsonObject.optString("msg", null));
                    if (result.isSuccess()) {
                        // The reply's "moduleid" becomes the scene id, and the returned version is
                        // stored too; each is null if its key is missing.
                        result.setSceneId(jsonObject.optString("moduleid", null));
                        result.setVersion(jsonObject.optString("version", null));
                    }
                } else {
                    result.setError(-3006);
                    result.setMsg(NO_DATA_MSG);
                }
            } catch (Exception e) {
                result.setError(-3001);
                result.setMsg(e.toString());
            }
        } else {
            result.setError(-3002);
            result.setMsg(PARAMS_ERROR_MSG);
        }
        return result;
    }

    public final BLSceneBaseResult updateSceneVersion(String moduleId, String familyId, String version) {
        BLSceneBaseResult result = new BLSceneBaseResult();
        if (this.userId == null) {
            result.setError(-3003);
            result.setMsg(NOT_LOGIN_MSG);
            return result;
        }

        if (moduleId != null && familyId != null && version != null) {
            try {
                JSONObject json = new JSONObject();
                // Example: userid "u1", moduleid "m1", familyid "f1" and version "2" give a body
                // holding all four keys, while "f1" is also sent as the familyid parameter.
                json.put("userid", this.userId);
                json.put("moduleid", moduleId);
                json.put("familyid", familyId);
                json.put("version", version);

                Map<String, String> parameters = new HashMap<String, String>(1);
                parameters.put("familyid", familyId);

                String callFunction = cn.com.broadlink.base.config.CloudUrls.updateSceneVersionUrl();
                String str = this.httpClient.sendRequest(callFunction, parameters, json.toString(),
                        this.timeoutMs);
                if (str != null) {
                    JSONObject jsonObject = new JSONObject(str);
                    result.setError(jsonObject.optInt("error"));
                    result.setMsg(jsonObject.optString("msg", null));
                    if (result.isSuccess()) {
                        // Only the version is read back from this reply; no module id is taken.
                        result.setVersion(jsonObject.optString("version", null));
                    }
                } else {
                    result.setError(-3006);
                    result.setMsg(NO_DATA_MSG);
                }
            } catch (Exception e) {
                result.setError(-3001);
                result.setMsg(e.toString());
            }
        } else {
            result.setError(-3002);
            result.setMsg(PARAMS_ERROR_MSG);
        }
        return result;
    }

    public final BLSceneBaseResult updateSceneModule(JSONObject moduleInfo, String familyId, String version) {
        BLSceneBaseResult result = new BLSceneBaseResult();
        if (this.userId == null) {
            result.setError(-3003);
            result.setMsg(NOT_LOGIN_MSG);
            return result;
        }
        // There is no module id argument; the scene id is filled from the reply's "moduleid".
        if (moduleInfo != null && familyId != null && version != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("userid", this.userId);
                json.put("version", version);
                json.put("moduleinfo", moduleInfo);

                Map<String, String> parameters = new HashMap<String, String>(1);
                parameters.put("familyid", familyId);

                String callFunction = cn.com.broadlink.base.config.CloudUrls.updateSceneModuleUrl();
                String str = this.httpClient.sendRequest(callFunction, parameters, json.toString(),
                        this.timeoutMs);
                if (str != null) {
                    JSONObject jsonObject = new JSONObject(str);
                    result.setError(jsonObject.optInt("error"));
                    result.setMsg(jsonObject.optString("msg", null));

                    if (result.isSuccess()) {
                        result.setSceneId(jsonObject.optString("moduleid", null));
                        result.setVersion(jsonObject.optString("version", null));
                    }
                } else {
                    result.setError(-3006);
                    result.setMsg(NO_DATA_MSG);
                }
            } catch (Exception e) {
                result.setError(-3001);
                result.setMsg(e.toString());
            }
        } else {
            result.setError(-3002);
            result.setMsg(PARAMS_ERROR_MSG);
        }
        return result;
    }

    public final BLSceneBaseResult bindSceneRoom(String moduleId, String roomId, String familyId, String version) {
        BLSceneBaseResult result = new BLSceneBaseResult();
        if (this.userId == null) {
            result.setError(-3003);
            result.setMsg(NOT_LOGIN_MSG);
            return result;
        }
        // All four arguments are required; roomId appears only in the body.
        if (moduleId != null && roomId != null && familyId != null && version != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("userid", this.userId);
                json.put("moduleid", moduleId);
                json.put("roomid", roomId);
                json.put("familyid", familyId);
                json.put("version", version);

                Map<String, String> parameters = new HashMap<String, String>(1);
                parameters.put("familyid", familyId);

                String callFunction = cn.com.broadlink.base.config.CloudUrls.bindSceneRoomUrl();
                String str = this.httpClient.sendRequest(callFunction, parameters, json.toString(),
                        this.timeoutMs);
                if (str != null) {
                    JSONObject jsonObject = new JSONObject(str);
                    result.setError(jsonObject.optInt("error"));
                    result.setMsg(jsonObject.optString("msg", null));

                    if (result.isSuccess()) {
                        result.setVersion(jsonObject.optString("version", null));
                    }
                } else {
                    result.setError(-3006);
                    result.setMsg(NO_DATA_MSG);
                }
            } catch (Exception e) {
                result.setError(-3001);
                result.setMsg(e.toString());
            }
        } else {
            result.setError(-3002);
            result.setMsg(PARAMS_ERROR_MSG);
        }
        return result;
    }

    public final BLSceneControlResult querySceneVersion(String moduleId, String familyId) {
        BLSceneControlResult result = new BLSceneControlResult();
        if (this.userId == null) {
            result.setError(-3003);
            result.setMsg(NOT_LOGIN_MSG);
            return result;
        }

        if (moduleId != null && familyId != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("moduleid", moduleId);
                // This body carries the license instead of the user id; if license is null the key
                // is dropped, leaving only moduleid.
                json.put("license", this.license);

                Map<String, String> parameters = new HashMap<String, String>(1);
                parameters.put("familyid", familyId);

                String callFunction = cn.com.broadlink.base.config.CloudUrls.querySceneVersionUrl();
                String str = this.httpClient.sendRequest(callFunction, parameters, json.toString(),
                        this.timeoutMs);
                if (str != null) {
                    JSONObject jsonObject = new JSONObject(str);
                    result.setError(jsonObject.optInt("error"));
                    result.setMsg(jsonObject.optString("msg", null));

                    if (result.isSuccess()) {
                        // The version sits inside a nested "data" object; if "data" is absent,
                        // optJSONObject returns null, the call on it throws, and the catch sets
                        // -3001.
                        result.setControlData(jsonObject.optJSONObject("data").optString("version", null));
                    }
                } else {
                    result.setError(-3006);
                    result.setMsg(NO_DATA_MSG);
                }
            } catch (Exception e) {
                result.setError(-3001);
                result.setMsg(e.toString());
            }
        } else {
            result.setError(-3002);
            result.setMsg(PARAMS_ERROR_MSG);
        }
        return result;
    }

    public final BLSceneControlResult deleteSceneTask(String taskId, String familyId) {
        BLSceneControlResult result = new BLSceneControlResult();
        if (this.userId == null) {
            result.setError(-3003);
            result.setMsg(NOT_LOGIN_MSG);
            return result;
        }

        if (taskId != null && familyId != null) {
            try {
                JSONObject json = new JSONObject();
                // The body holds only the task id, and success sets nothing beyond error and msg.
                json.put("taskid", taskId);

                Map<String, String> parameters = new HashMap<String, String>(1);
                parameters.put("familyid", familyId);

                String callFunction = cn.com.broadlink.base.config.CloudUrls.deleteSceneTaskUrl();
                String str = this.httpClient.sendRequest(callFunction, parameters, json.toString(),
                        this.timeoutMs);
                if (str != null) {
                    JSONObject jsonObject = new JSONObject(str);
                    result.setError(jsonObject.optInt("error"));
                    result.setMsg(jsonObject.optString("msg", null));
                } else {
                    result.setError(-3006);
                    result.setMsg(NO_DATA_MSG);
                }
            } catch (Exception e) {
                result.setError(-3001);
                result.setMsg(e.toString());
            }
        } else {
            result.setError(-3002);
            result.setMsg(PARAMS_ERROR_MSG);
        }
        return result;
    }

    public final BLSceneHistroyResult getSceneHistory(String sceneId, int skip, int step, String familyId) {
        BLSceneHistroyResult result = new BLSceneHistroyResult();
        if (this.userId == null) {
            result.setError(-3003);
            result.setMsg(NOT_LOGIN_MSG);
            return result;
        }
        // Zero passes for skip and step, and any negative value gives -3002; for example, skip 20
        // and step 10 send {"moduleid": sceneId, "skip": 20, "step": 10}.
        if (sceneId != null && familyId != null && skip >= 0 && step >= 0) {
            try {
                JSONObject json = new JSONObject();
                // The scene id is sent under the "moduleid" key.
                json.put("moduleid", sceneId);
                json.put("skip", skip);
                json.put("step", step);

                Map<String, String> parameters = new HashMap<String, String>(1);
                parameters.put("familyid", familyId);

                String callFunction = cn.com.broadlink.base.config.CloudUrls.sceneHistoryUrl();
                String str = this.httpClient.sendRequest(callFunction, parameters, json.toString(),
                        this.timeoutMs);
                if (str != null) {
                    JSONObject jsonObject = new JSONObject(str);
                    result.setError(jsonObject.optInt("error"));
                    result.setMsg(jsonObject.optString("msg", null));

                    if (result.isSuccess()) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // A missing "data" object throws here and yields -3001; a missing "count"
                        // sets 0.
                        result.setCount(dataObject.optInt("count"));
                        JSONArray sceneListArray = dataObject.optJSONArray("scenelist");
                        // An absent or empty "scenelist" adds no scenes, and the result still
                        // reports the server's success.
                        if (sceneListArray != null && sceneListArray.length() > 0) {
                            for (int i = 0; i < sceneListArray.length(); i++) {
                                // getJSONObject throws when an entry is not an object; entries
                                // added before it stay in the result while the error becomes
                                // -3001.
                                JSONObject sceneData = sceneListArray.getJSONObject(i);
                                BLSceneData data = new BLSceneData(sceneData);
                                result.getScenes().add(data);
                            }
                        }
                    }
                } else {
                    result.setError(-3006);
                    result.setMsg(NO_DATA_MSG);
                }
            } catch (Exception e) {
                result.setError(-3001);
                result.setMsg(e.toString());
            }
        } else {
            result.setError(-3002);
            result.setMsg(PARAMS_ERROR_MSG);
        }
        return result;
    }

    public final BLSceneDetailResult getSceneDetails(List<String> sceneIdList, String familyId) {
        BLSceneDetailResult result = new BLSceneDetailResult();
        if (this.userId == null) {
            result.setError(-3003);
            result.setMsg(NOT_LOGIN_MSG);
            return result;
        }

        // An empty id list is rejected with -3002, the same as a null one.
        if (sceneIdList != null && familyId != null && !sceneIdList.isEmpty()) {
            try {
                // The ids are sent as a bare JSON array, for example ["s1","s2"], not wrapped in
                // an object.
                JSONArray json = new JSONArray(sceneIdList);

                Map<String, String> parameters = new HashMap<String, String>(1);
                parameters.put("familyid", familyId);

                String callFunction = cn.com.broadlink.base.config.CloudUrls.sceneDetailsUrl();
                String str = this.httpClient.sendRequest(callFunction, parameters, json.toString(),
                        this.timeoutMs);
                if (str != null) {
                    JSONObject jsonObject = new JSONObject(str);
                    result.setError(jsonObject.optInt("error"));
                    result.setMsg(jsonObject.optString("msg", null));

                    if (result.isSuccess()) {
                        // Details come from the top-level "scenedetail" array, whereas
                        // getSceneTasks reads under "data".
                        JSONArray sceneListArray = jsonObject.optJSONArray("scenedetail");
                        if (sceneListArray != null && sceneListArray.length() > 0) {
                            for (int i = 0; i < sceneListArray.length(); i++) {
                                // A non-object entry throws midway, keeping the details parsed so
                                // far alongside a -3001 error.
                                JSONObject sceneData = sceneListArray.getJSONObject(i);
                                BLSceneDetail data = new BLSceneDetail(sceneData);
                                result.getDetails().add(data);
                            }
                        }
                    }
                } else {
                    result.setError(-3006);
                    result.setMsg(NO_DATA_MSG);
                }
            } catch (Exception e) {
                result.setError(-3001);
                result.setMsg(e.toString());
            }
        } else {
            result.setError(-3002);
            result.setMsg(PARAMS_ERROR_MSG);
        }
        return result;
    }

    public final BLSceneDetailResult getSceneTasks(String familyId) {
        BLSceneDetailResult result = new BLSceneDetailResult();
        if (this.userId == null) {
            result.setError(-3003);
            result.setMsg(NOT_LOGIN_MSG);
            return result;
        }

        if (familyId != null) {

            try {
                // The body is "{}"; the family id parameter is the only input.
                JSONObject json = new JSONObject();

                Map<String, String> parameters = new HashMap<String, String>(1);
                parameters.put("familyid", familyId);

                String callFunction = cn.com.broadlink.base.config.CloudUrls.sceneTasksUrl();
                String str = this.httpClient.sendRequest(callFunction, parameters, json.toString(),
                        this.timeoutMs);
                if (str != null) {
                    JSONObject jsonObject = new JSONObject(str);
                    result.setError(jsonObject.optInt("error"));
                    result.setMsg(jsonObject.optString("msg", null));

                    if (result.isSuccess()) {
                        // Tasks come from data.tasklist and are parsed with the same BLSceneDetail
                        // type as getSceneDetails; a missing "data" throws and ends as -3001.
                        JSONArray sceneListArray = jsonObject.optJSONObject("data").optJSONArray("tasklist");
                        if (sceneListArray != null && sceneListArray.length() > 0) {
                            for (int i = 0; i < sceneListArray.length(); i++) {
                                // As in getSceneDetails, a non-object entry stops the loop,
                                // leaving earlier tasks in the result with error -3001.
                                JSONObject sceneData = sceneListArray.getJSONObject(i);
                                BLSceneDetail data = new BLSceneDetail(sceneData);
                                result.getDetails().add(data);
                            }
                        }
                    }
                } else {
                    result.setError(-3006);
                    result.setMsg(NO_DATA_MSG);
                }
            } catch (Exception e) {
                result.setError(-3001);
                result.setMsg(e.toString());
            }
        } else {
            result.setError(-3002);
            result.setMsg(PARAMS_ERROR_MSG);
        }
        return result;
    }
}
