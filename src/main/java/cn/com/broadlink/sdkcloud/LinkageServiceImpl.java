/*
 * Sends linkage-rule requests to the cloud through a CloudRequestClient and turns each JSON reply
 * into a result object. LinkageService.init fills appKey, license and httpClient, and onLogin
 * later supplies the user id and session. Every public method follows one pattern: -3003 when not
 * logged in, -3002 when a required argument is null, otherwise it posts a JSON body with familyid
 * as a request parameter and copies the reply's error and msg. A null reply becomes -3006 and any
 * thrown exception becomes -3001.
 */
package cn.com.broadlink.sdkcloud;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.LoginListener;
import cn.com.broadlink.sdkcloud.Result.BLCloudLinkageDataResult;
import cn.com.broadlink.sdkcloud.Result.BLLinkageInfoResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LinkageServiceImpl implements LoginListener {
	private static final String NOT_LOGIN_MSG = "not login";
	private static final String PARAMS_ERROR_MSG = "params input error";
	private static final String NO_DATA_MSG = "Server has no return data";
	/**
	 * LinkageService.init assigns these directly from the same package and also copies appKey into
	 * the client's lid; only submitLicense reads license.
	 */
	String appKey;
	String license;
	/**
	 * Null until onLogin runs, so every request made before login returns -3003 without reaching
	 * the network.
	 */
	private String userId = null;
	private String token = null;
	/**
	 * 30000 ms, that is 30 seconds, is passed unchanged to every sendRequest call.
	 */
	private int timeoutMs = 30000; // ms
	/**
	 * This must be assigned, normally by LinkageService.init, before onLogin, because onLogin
	 * writes into it and would throw on null.
	 */
	CloudRequestClient httpClient = null;

	@Override
	public final void onLogin(BLLoginResult loginResult) {
		// The user id and session are kept here and also copied onto the client's userId and
		// loginSession fields; a later login overwrites both.
		userId = loginResult.getUserId();
		token = loginResult.getLoginSession();
		httpClient.userId = userId;
		httpClient.loginSession = token;
	}

	/**
	 * Sets the same values that LinkageService.init assigns directly: app key, license, the client
	 * from getInstance, and the client's lid set to the app key.
	 */
	private void configure(String license, String appKey) {
		this.appKey = appKey;
		this.license = license;
		httpClient = CloudRequestClient.getInstance();
		httpClient.lid = this.appKey;
	}

	public final BLLinkageInfoResult addLinkage(JSONObject rule,
			String familyid) {
		BLLinkageInfoResult result = new BLLinkageInfoResult();
		// The login check runs before the argument check, so a null rule while logged out still
		// gives -3003, not -3002.
		if (this.userId == null) {
			result.setError(-3003);
			result.setMsg(NOT_LOGIN_MSG);
			return result;
		}

		if (rule != null && familyid != null) {
			try {
				Map<String, String> parameters = new HashMap<String, String>(1);
				parameters.put("familyid", familyid);

				// The rule itself is the request body, serialized with toString; familyid travels
				// only in the parameter map.
				String callFunction = cn.com.broadlink.base.config.CloudUrls.addLinkageUrl();
				String str = this.httpClient.sendRequest(callFunction, parameters,
						rule.toString(), this.timeoutMs);
				if (str != null) {
					// A reply that is not valid JSON throws here and ends as -3001, with the
					// exception text as msg.
					JSONObject jsonObject = new JSONObject(str);
					// optInt gives 0 when "error" is absent, and the null default leaves msg null
					// when "msg" is absent.
					result.setError(jsonObject.optInt("error"));
					result.setMsg(jsonObject.optString("msg", null));

					if (result.isSuccess()) {
						// The reply's "ruleid" is stored only when isSuccess reports success, and
						// it is null if the key is missing.
						result.setLinkageInfo(jsonObject.optString("ruleid",
								null));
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

	public final BLBaseResult deleteLinkage(String ruleid, String familyid) {
		BLBaseResult result = new BLBaseResult();
		if (this.userId == null) {
			result.setError(-3003);
			result.setMsg(NOT_LOGIN_MSG);
			return result;
		}

		if (ruleid != null && familyid != null) {
			try {
				// The body is just {"ruleid": ruleid}; familyid goes in the parameters.
				JSONObject json = new JSONObject();
				json.put("ruleid", ruleid);

				Map<String, String> parameters = new HashMap<String, String>(1);
				parameters.put("familyid", familyid);

				String callFunction = cn.com.broadlink.base.config.CloudUrls.deleteLinkageUrl();
				String str = this.httpClient.sendRequest(callFunction, parameters,
						json.toString(), this.timeoutMs);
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

	public final BLCloudLinkageDataResult getLinkageData(String familyid) {
		BLCloudLinkageDataResult result = new BLCloudLinkageDataResult();
		if (this.userId == null) {
			result.setError(-3003);
			result.setMsg(NOT_LOGIN_MSG);
			return result;
		}

		if (familyid != null) {
			try {
				// Left empty, so the body sent is "{}" and familyid is the only input.
				JSONObject json = new JSONObject();

				Map<String, String> parameters = new HashMap<String, String>(1);
				parameters.put("familyid", familyid);

				String callFunction = cn.com.broadlink.base.config.CloudUrls.linkageDataUrl();
				String str = this.httpClient.sendRequest(callFunction, parameters,
						json.toString(), this.timeoutMs);
				if (str != null) {
					JSONObject jsonObject = new JSONObject(str);
					result.setError(jsonObject.optInt("error"));
					result.setMsg(jsonObject.optString("msg", null));

					if (result.isSuccess()) {
						// The reply arrays map as devinfo to input, linkages to condition and
						// modules to action; optJSONArray passes null for any that is missing or
						// not an array.
						result.setInputArray(jsonObject
								.optJSONArray("devinfo"));
						result.setConditionArray(jsonObject
								.optJSONArray("linkages"));
						result.setActionArray(jsonObject
								.optJSONArray("modules"));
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

	public final BLBaseResult submitLicense(String familyid) {
		BLBaseResult result = new BLBaseResult();
		if (this.userId == null) {
			result.setError(-3003);
			result.setMsg(NOT_LOGIN_MSG);
			return result;
		}

		if (familyid != null) {
			try {
				JSONObject json = new JSONObject();
				// If license was never set, put with a null value removes the key, so the body
				// becomes "{}" rather than failing.
				json.put("license", license);

				Map<String, String> parameters = new HashMap<String, String>(1);
				parameters.put("familyid", familyid);

				String callFunction = cn.com.broadlink.base.config.CloudUrls.submitLicenseUrl();
				String str = this.httpClient.sendRequest(callFunction, parameters,
						json.toString(), this.timeoutMs);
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

	public final BLBaseResult updateFamilyUser(String familyid) {
		BLBaseResult result = new BLBaseResult();
		if (this.userId == null) {
			result.setError(-3003);
			result.setMsg(NOT_LOGIN_MSG);
			return result;
		}

		if (familyid != null) {
			try {
				JSONObject json = new JSONObject();
				// familyid is sent twice: in the body next to the logged-in userid, and in the
				// parameter map.
				json.put("userid", userId);
				json.put("familyid", familyid);

				Map<String, String> parameters = new HashMap<String, String>(1);
				parameters.put("familyid", familyid);

				String callFunction = cn.com.broadlink.base.config.CloudUrls.updateFamilyUserUrl();
				String str = this.httpClient.sendRequest(callFunction, parameters,
						json.toString(), this.timeoutMs);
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
}
