/*
 * Translates job requests between the app's JSON shape and the linkage cloud's rule shape, and
 * answers them through LinkageService. Create and update requests pass the app's "job" object
 * through toCloudJob and submit it with the family id held by FamilyRequestHandler. The returned
 * status, message and linkage info are then wrapped with JsonResponses. A query returns an array
 * of cloud rules, and toAppJob maps each one into an app job. handleRequest dispatches on the
 * function name and repeats inline the steps of createJob, updateJob, deleteJob and queryJob; a
 * null service result becomes a null response string rather than an error response.
 */
package cn.com.broadlink.blletasync;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdkcloud.Result.BLCloudLinkageDataResult;
import cn.com.broadlink.sdkcloud.Result.BLLinkageInfoResult;
import cn.com.broadlink.sdkcloud.LinkageService;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single lazily created instance; the job operations are static and never read the instance
 * fields.
 */
public final class LinkageJobHandler {

	/**
	 * Set only by storeCredentials, together with LinkageService.init; the request methods here
	 * take the family id from FamilyRequestHandler instead.
	 */
	String familyId;
	String userId;

	private static LinkageJobHandler instance;

	private LinkageJobHandler() {
	}

	/**
	 * The instance is created inside a lock on the class object, so concurrent first callers all
	 * receive the same instance.
	 */
	public static LinkageJobHandler getInstance() {
		synchronized (LinkageJobHandler.class) {
			if (instance == null) {
				instance = new LinkageJobHandler();
			}
		}
		return instance;
	}

	/**
	 * Keeps the pair and initializes LinkageService with the same two values.
	 */
	private void storeCredentials(final String familyId, final String userId) {
		this.familyId = familyId;
		this.userId = userId;
		LinkageService.init(this.familyId, this.userId);
	}

	/**
	 * 请求处理
	 * @return 可直接返回给 app 的响应结果字符串，如果不能立即得到返回 null 值
	 */
	private static String handleRequest(String f, JSONObject reqData)
			throws Exception {
		// Names are matched exactly and case-sensitively; an unrecognized name falls through to
		// the -3007 status response.
		if (f.equals("createJob")) {
			JSONObject clJob = null;
			String familyId = FamilyRequestHandler.getInstance().familyId;

			JSONObject appJob = reqData.optJSONObject("job");
			if (appJob != null) {
				clJob = toCloudJob(appJob, familyId);
			}
			// A missing "job" object and one that toCloudJob rejects (no event, no action, or an
			// action type other than 1) both produce -3002 before any service call.
			if (clJob == null) {
				return JsonResponses.statusResponse(-3002);
			}

			BLLinkageInfoResult r = LinkageService.addLinkage(clJob, familyId);
			if (r == null) {
				return null;
			}
			if (r.isSuccess()) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("msg", r.getMsg());
				data.put("jobId", r.getLinkageInfo());
				return JsonResponses.buildResponse(r.getStatus(), data);
			} else {
				return JsonResponses.statusResponse(r.getStatus());
			}
		} else if (f.equals("updateJob")) {
			JSONObject clJob = null;
			String familyId = FamilyRequestHandler.getInstance().familyId;

			JSONObject appJob = reqData.optJSONObject("job");
			if (appJob != null) {
				clJob = toCloudJob(appJob, familyId);
			}
			if (clJob == null) {
				return JsonResponses.statusResponse(-3002);
			}

			// Updates are submitted through addLinkage in the same way as creates; the app job's
			// "jobId" is carried into the rule as "ruleid".
			BLLinkageInfoResult r = LinkageService.addLinkage(clJob, familyId);
			if (r == null) {
				return null;
			}
			if (r.isSuccess()) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("msg", r.getMsg());
				data.put("jobId", r.getLinkageInfo());
				return JsonResponses.buildResponse(r.getStatus(), data);
			} else {
				return JsonResponses.statusResponse(r.getStatus());
			}
		} else if (f.equals("deleteJob")) {
			String familyId = FamilyRequestHandler.getInstance().familyId;
			String jobId = reqData.optString("jobId");
			// optString returns an empty string for an absent key, so the length check catches
			// both a missing and an empty jobId.
			if (jobId == null || jobId.length() == 0) {
				return JsonResponses.statusResponse(-3002);
			}
			BLBaseResult r = LinkageService.deleteLinkage(jobId, familyId);
			if (r == null) {
				return null;
			}
			if (r.isSuccess()) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("msg", r.getMsg());
				return JsonResponses.buildResponse(r.getStatus(), data);
			} else {
				return JsonResponses.statusResponse(r.getStatus());
			}
		} else if (f.equals("queryJob")) {

			return queryJob();
		} else if( f.equals("queryJobHistory")){
			// History queries are not handled here and always yield null.
			return null;
		}
		else {
			int errorCode = -3007;
			return JsonResponses.statusResponse(errorCode);
		}
	}

	/**
	 * Converts the app job, submits it with the current family id and, on success, returns the
	 * message and the returned linkage info under "msg" and "jobId".
	 */
	private static String createJob(JSONObject reqData) throws Exception {

		JSONObject clJob = null;
		String familyId = FamilyRequestHandler.getInstance().familyId;

		JSONObject appJob = reqData.optJSONObject("job");
		if (appJob != null) {
			clJob = toCloudJob(appJob, familyId);
		}
		if (clJob == null) {
			return JsonResponses.statusResponse(-3002);
		}

		BLLinkageInfoResult r = LinkageService.addLinkage(clJob, familyId);
		if (r == null) {
			return null;
		}
		if (r.isSuccess()) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("msg", r.getMsg());
			data.put("jobId", r.getLinkageInfo());
			return JsonResponses.buildResponse(r.getStatus(), data);
		} else {
			// On failure only the service status is returned, with no message or linkage info.
			return JsonResponses.statusResponse(r.getStatus());
		}
	}

	private static String updateJob(JSONObject reqData) throws Exception {

		JSONObject clJob = null;
		String familyId = FamilyRequestHandler.getInstance().familyId;

		JSONObject appJob = reqData.optJSONObject("job");
		if (appJob != null) {
			clJob = toCloudJob(appJob, familyId);
		}
		if (clJob == null) {
			return JsonResponses.statusResponse(-3002);
		}

		BLLinkageInfoResult r = LinkageService.addLinkage(clJob, familyId);
		if (r == null) {
			return null;
		}

		if (r.isSuccess()) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("msg", r.getMsg());
			data.put("jobId", r.getLinkageInfo());
			return JsonResponses.buildResponse(r.getStatus(), data);
		} else {
			return JsonResponses.statusResponse(r.getStatus());
		}
	}

	/**
	 * Success responses carry only the message, because a deletion returns no job data.
	 */
	static String deleteJob(JSONObject reqData) throws Exception {

		String familyId = FamilyRequestHandler.getInstance().familyId;
		String jobId = reqData.optString("jobId");
		if (jobId == null || jobId.length() == 0) {
			return JsonResponses.statusResponse(-3002);
		}
		BLBaseResult r = LinkageService.deleteLinkage(jobId, familyId);
		if (r == null) {
			return null;
		}

		if (r.isSuccess()) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("msg", r.getMsg());
			return JsonResponses.buildResponse(r.getStatus(), data);
		} else {
			return JsonResponses.statusResponse(r.getStatus());
		}
	}

	/**
	 * Fetches every linkage for the current family and converts each entry with toAppJob, keeping
	 * the cloud order.
	 */
	static String queryJob() throws Exception {

		BLCloudLinkageDataResult r = LinkageService
				.getLinkageData(FamilyRequestHandler.getInstance().familyId);
		if (r == null) {
			return null;
		}

		if (r.isSuccess()) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("msg", r.getMsg());
			JSONArray clLinkageArray = r.getConditionArray();
			// The "job" key is omitted when the cloud returns no linkages, so in that case the app
			// sees only "msg".
			if (clLinkageArray != null && clLinkageArray.length() > 0) {
				JSONArray jobs = new JSONArray();
				JSONObject job;
				for (int i = 0; i < clLinkageArray.length(); ++i) {
					job = toAppJob(clLinkageArray.getJSONObject(i));
					jobs.put(job);
				}
				data.put("job", jobs);
			}
			return JsonResponses.buildResponse(r.getStatus(), data);
		} else {
			return JsonResponses.statusResponse(r.getStatus());
		}
	}

	/**
	 * Reverses toCloudJob by renaming cloud keys to app keys, and omits any string field the cloud
	 * rule lacks. Numeric fields read with optInt default to 0 when absent, so they always appear
	 * in the output.
	 */
	private static JSONObject toAppJob(JSONObject clJob) throws Exception {

		JSONObject appJob = new JSONObject();

		String strTmp = clJob.optString("rulename", null);
		if (strTmp != null) {
			appJob.put("name", strTmp);
		}
		strTmp = clJob.optString("ruleid", null);
		if (strTmp != null) {
			appJob.put("jobId", strTmp);
		}

		JSONObject clJobRule = clJob.optJSONObject("characteristicinfo");
		if (clJobRule != null) {
			JSONObject appEvent = new JSONObject();

			JSONObject jsonObj, jsonObjTmp;
			int i;
			jsonObj = clJobRule.optJSONObject("conditionsinfo");
			if (jsonObj != null) {
				JSONArray jsonArr = jsonObj.optJSONArray("datetime");
				if (jsonArr != null && jsonArr.length() > 0) {
					// Only the first datetime entry is kept, which matches toCloudJob sending a
					// single-element array.
					appEvent.put("validTimeRange", jsonArr.getJSONObject(0));
				}
				jsonArr = jsonObj.optJSONArray("property");
				if (jsonArr != null && jsonArr.length() > 0) {
					JSONArray dst = new JSONArray();
					for (i = 0; i < jsonArr.length(); ++i) {
						jsonObjTmp = jsonArr.getJSONObject(i);
						JSONObject dstObj = new JSONObject();
						strTmp = jsonObjTmp.optString("idev_did", null);
						if (strTmp != null) {
							dstObj.put("did", strTmp);
						}
						strTmp = jsonObjTmp.optString("ikey", null);
						if (strTmp != null) {
							dstObj.put("attribute", strTmp);
						}
						dstObj.put("attributeValue",
								jsonObjTmp.optInt("ref_value"));
						dst.put(dstObj);
					}
					appEvent.put("requiredRelatedDeviceStatus", dst);
				}
			}
			JSONArray jsonArr = clJobRule.optJSONArray("events");
			if (jsonArr != null && jsonArr.length() > 0) {
				JSONArray dst = new JSONArray();
				for (i = 0; i < jsonArr.length(); ++i) {
					jsonObj = jsonArr.getJSONObject(i);
					JSONObject dstObj = new JSONObject();
					strTmp = jsonObj.optString("idev_did", null);
					if (strTmp != null) {
						dstObj.put("did", strTmp);
					}
					strTmp = jsonObj.optString("dev_name", null);
					if (strTmp != null) {
						dstObj.put("deviceName", strTmp);
					}
					strTmp = jsonObj.optString("ikey", null);
					if (strTmp != null) {
						dstObj.put("attribute", strTmp);
					}
					strTmp = jsonObj.optString("ref_value_name", null);
					if (strTmp != null) {
						dstObj.put("attributeValueName", strTmp);
					}
					dstObj.put("attributeValue", jsonObj.optInt("ref_value"));
					dstObj.put("attributeHoldTime", jsonObj.optInt("keeptime"));
					int triggerType = jsonObj.optInt("trend_type");
					String appTriggerType;
					// Trend codes 1, 2 and 3 map back to the change types that toCloudJob encodes;
					// any other code becomes an empty string.
					switch (triggerType) {
					case 1:
						appTriggerType = "changedUpTo";
						break;
					case 2:
						appTriggerType = "changedDownTo";
						break;
					case 3:
						appTriggerType = "changedTo";
						break;
					default:
						appTriggerType = "";
						break;
					}
					dstObj.put("attributeChangeType", appTriggerType);
					dst.put(dstObj);
				}
				appEvent.put("triggers", dst);
			}

			// The event object is attached even when it ends up with no fields.
			appJob.put("event", appEvent);

			// Only the first module's id is used, and the action is always reported as type 1, the
			// only action type toCloudJob accepts.
			jsonArr = clJobRule.optJSONArray("moduleinfo");
			String moduleId;
			if (jsonArr != null && jsonArr.length() > 0) {
				moduleId = jsonArr.getJSONObject(0)
						.optString("moduleid");

				JSONObject appAction = new JSONObject();
				int actionType = 1;
				appAction.put("type", actionType);
				appAction.put("sceneId", moduleId);

				appJob.put("action", appAction);
			}
		}

		return appJob;
	}

	/**
	 * Builds the cloud rule from an app job, returning null when the job has no event or action
	 * object or when the action type is not 1; callers treat that null as bad input. Name, job id
	 * and family id are added only when present. For example, the action {"type":1,"sceneId":"s1"}
	 * gives "moduleid":["s1"].
	 */
	static JSONObject toCloudJob(JSONObject appJob, String familyId)
			throws Exception {

		String name = appJob.optString("name", null);
		String jobId = appJob.optString("jobId", null);
		JSONObject appEvent = appJob.optJSONObject("event");
		JSONObject appAction = appJob.optJSONObject("action");

		if (appEvent == null || appAction == null) {
			return null;
		}

		JSONObject clJob = new JSONObject();
		String strTmp;
		if (familyId != null) {
			clJob.put("familyid", familyId);
		}
		if (name != null) {
			clJob.put("rulename", name);
		}
		if (jobId != null) {
			clJob.put("ruleid", jobId);
		}
		// These three rule fields are fixed for every job built here, whatever the app sends.
		clJob.put("ruletype", 1);
		clJob.put("enable", 0);
		clJob.put("delay", 2);

		// only scene actions (type 1) are supported
		int actionType = appAction.optInt("type");
		// optInt yields 0 for an absent type, so an action without a type is rejected as well.
		if (actionType == 1) {
			String sceneId = appAction.optString("sceneId", null);
			JSONArray modules = new JSONArray();
			modules.put(sceneId);
			clJob.put("moduleid", modules);

			JSONObject jobRule = new JSONObject();

			JSONObject jsonObjTmp, jsonObjTmp2;
			int i;

			JSONObject jobRuleCond = new JSONObject();

			// The time range object is passed through unchanged as the only element of "datetime".
			jsonObjTmp = appEvent.optJSONObject("validTimeRange");
			if (jsonObjTmp != null) {
				JSONArray dst = new JSONArray();
				dst.put(jsonObjTmp);
				jobRuleCond.put("datetime", dst);
			}
			JSONArray jsonArr = appEvent
					.optJSONArray("requiredRelatedDeviceStatus");
			if (jsonArr != null && jsonArr.length() > 0) {
				JSONArray dst = new JSONArray();
				String attributeName;
				int value;
				for (i = 0; i < jsonArr.length(); ++i) {
					jsonObjTmp = jsonArr.getJSONObject(i);
					strTmp = jsonObjTmp.optString("did", null);
					attributeName = jsonObjTmp.optString("attribute", null);
					value = jsonObjTmp.optInt("attributeValue");
					jsonObjTmp2 = new JSONObject();
					jsonObjTmp2.put("idev_did", strTmp);
					jsonObjTmp2.put("ikey", attributeName);
					jsonObjTmp2.put("ref_value", value);
					dst.put(jsonObjTmp2);
				}
				jobRuleCond.put("property", dst);
			}
			// conditionsinfo is always present, even when it is empty because neither a time range
			// nor required statuses were given.
			jobRule.put("conditionsinfo", jobRuleCond);

			jsonArr = appEvent.optJSONArray("triggers");
			if (jsonArr != null && jsonArr.length() > 0) {
				JSONArray dst = new JSONArray();
				for (i = 0; i < jsonArr.length(); ++i) {
					JSONObject tmp = jsonArr.getJSONObject(i);
					String deviceDid = tmp.optString("did", null);
					String deivceName = tmp.optString("deviceName", null);
					String attributeName = tmp.optString("attribute", null);
					int value = tmp.optInt("attributeValue");
					String valueName = tmp.optString("attributeValueName", null);
					String triggerType = tmp.optString(
							"attributeChangeType", null);
					int keepTime = tmp.optInt("attributeHoldTime");

					int appTriggerType;
					// Matching ignores case, so "changedupto" also maps to 1, and an absent or
					// unknown type becomes 0. For example, "changedTo" gives trend_type 3, which
					// toAppJob turns back into "changedTo".
					if ("changedUpTo".equalsIgnoreCase(triggerType)) {
						appTriggerType = 1;
					} else if ("changedDownTo".equalsIgnoreCase(triggerType)) {
						appTriggerType = 2;
					} else if ("changedTo".equalsIgnoreCase(triggerType)) {
						appTriggerType = 3;
					} else {
						appTriggerType = 0;
					}

					tmp = new JSONObject();
					tmp.put("idev_did", deviceDid);
					tmp.put("dev_name", deivceName);
					tmp.put("ikey", attributeName);
					tmp.put("ref_value", value);
					tmp.put("keeptime", keepTime);
					tmp.put("ref_value_name", valueName);
					tmp.put("trend_type", appTriggerType);
					// Every trigger is sent with a fixed type of 0.
					tmp.put("type", 0);

					dst.put(tmp);

				}
				jobRule.put("events", dst);

			}

			clJob.put("characteristicinfo", jobRule);
			return clJob;
		}

		// Reached for any action type other than 1.
		return null;
	}

}
