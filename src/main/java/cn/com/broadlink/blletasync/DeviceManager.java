/*
 * Turns string commands with JSON bodies into calls on the device SDK's ControllerApi, and turns
 * the SDK results into JSON response strings through JsonResponses. getInstance hands out a shared
 * manager that holds a concurrent map of devices keyed by did. The two listeners added in
 * registerCallbacks are given this manager; parseDevice reads devices from the map, and the Wi-Fi
 * config thread watches it for a newly joined device. Device commands answer at once with a
 * returned string, while network setup, AP listing and sub-device add and list answer later
 * through a callback, mostly from their own threads. A device travels between caller and SDK as
 * JSON with plain did, pid, mac and name, plus an encrypted "cookie" holding its lock, type,
 * password, id, key and extend values. configThread marks the running EasyConfig session and
 * blocks a second start, and configActive keeps that session's polling loop going.
 */
package cn.com.broadlink.blletasync;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.com.broadlink.base.AppDirs;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.CommonUtils;
import cn.com.broadlink.base.FileHelper;
import cn.com.broadlink.base.TimeUtils;
import cn.com.broadlink.blirdaconlib.BLIrdaConLib;
import cn.com.broadlink.blirdaconlib.BLIrdaConState;
import cn.com.broadlink.blletasync.callback.ResultCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceResultCallback;
import cn.com.broadlink.sdk.SdkFacade.ControllerApi;
import cn.com.broadlink.sdk.data.controller.ApInfo;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.data.controller.BLStdData.Value;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.param.controller.ControlParams;
import cn.com.broadlink.sdk.param.controller.EasyConfigParam;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;
import cn.com.broadlink.sdk.result.controller.BLBaseBodyResult;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;
import cn.com.broadlink.sdk.result.controller.BLProfileStringResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.controller.BLSubDevListResult;
import cn.com.broadlink.sdk.result.controller.BLSubdevResult;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields devices, configThread and configActive are shared between the caller's thread and the
 * worker threads declared below, which read and write them directly.
 */
public class DeviceManager implements Serializable {

	/**
	 * Names of the four air-conditioner parameters that the type-10 IR path needs; a body without
	 * all four gets no IR code generated.
	 */
	private static final String AC_POWER_KEY = "rm_acpwr";
	private static final String AC_TEMPERATURE_KEY = "rm_actemperature";
	private static final String AC_MODE_KEY = "rm_acmode";
	private static final String AC_WIND_SPEED_KEY = "rm_acwindspeed";
	/**
	 * Age in milliseconds past which removeExpiredDevices drops a device from the map.
	 */
	private static final int DEVICE_TIMEOUT_MS = 15000;
	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static DeviceManager instance;
	/**
	 * Devices discovered by the listeners, keyed by did. The listeners change the map while the
	 * config threads walk it, so it is a ConcurrentHashMap.
	 */
	volatile ConcurrentHashMap<String, BLDNADevice> devices = new ConcurrentHashMap<String, BLDNADevice>();
	/**
	 * Set only by startEasyConfig and cleared by stopConfig; while it is non-null,
	 * startEasyConfig, startApConfig and scanDevices answer -3008 and do nothing else.
	 */
	Thread configThread;
	/**
	 * Keeps EasyConfigThread polling; it is set true just before the thread starts and set false
	 * when a device is found or stopConfig runs.
	 */
	private boolean configActive;

	public static DeviceManager getInstance() {
		// The null check and the creation happen under the same lock, so two threads calling at
		// once cannot each build a manager.
		synchronized (DeviceManager.class) {
			if(instance == null) instance = new DeviceManager();
		}
		return instance;
	}

	// Register SDK callbacks
	private void registerCallbacks() {
   		ControllerApi.stopDiscovery();
   		//SDK setLan packet timeout
   		ControllerApi.setTimeout(3000);
		ControllerApi.addListener(new DeviceListener(this));
		ControllerApi.addListener(new StaleDeviceCleaner(this));
	}

	/**
	 * Walks the concurrent map through its iterator and removes entries through that iterator,
	 * which ConcurrentHashMap allows while listeners keep adding entries. A lastUpdate of 0 keeps
	 * the device.
	 */
	void removeExpiredDevices() {
		Iterator<Map.Entry<String, BLDNADevice>> itr = devices.entrySet().iterator();
	    while(itr.hasNext()) {
    		Map.Entry<String, BLDNADevice> entry = itr.next();
    		Long lastUpdate = entry.getValue().getLastUpdateTime();
    		// Example: a device updated at 1000 and checked at 17000 gives 16000 > 15000, so it is
    		// removed; checked at 16000 it gives exactly 15000 and stays.
    		if( lastUpdate != 0 && System.currentTimeMillis() -lastUpdate > DEVICE_TIMEOUT_MS) {
    			itr.remove();
    		}
	    }
	}

	/**
	 * Starts SDK discovery again, undoing the stopDiscovery call made in registerCallbacks.
	 */
	public static void releaseSdk() {
		ControllerApi.startDiscovery();
	}

	/**
	 * Dispatches the network-setup and scan commands, all of which answer through the callback. A
	 * malformed body throws JSONException out of here before any handler runs. A null body reaches
	 * the handler as null: EasyConfig, APConfig and APList answer -3002 for it, while ScanDevices
	 * then lists every device.
	 */
	private void handleCommand(String command, String body, ResultCallback callback)
			throws Exception {
		JSONObject req = body != null ? new JSONObject(body) : null;
		if (command.equals("EasyConfig")) {
			startEasyConfig(req, callback);
		} else if (command.equals("EasyConfigCancel")) {
			cancelEasyConfig(callback);
		} else if (command.equals("APConfig")) {
			startApConfig(req, callback);
		} else if (command.equals("APList")) {
			startApList(req, callback);
		} else if (command.equals("ScanDevices")) {
			scanDevices(req, callback);
		} else {
			// An unknown command is answered with -3007, and only when a callback was given.
			if (callback != null) {
				callback.onResult(JsonResponses.statusResponse(-3007));
			}
		}
	}

	/**
	 * Runs one device command on the caller's thread and returns the response string. gatewayBody
	 * must be JSON with a "deviceInfo" object. subDeviceBody may be empty; when present, its
	 * "deviceInfo" names a sub-device that several branches target in place of the gateway. Both
	 * devices are resolved through parseDevice and handed to ControllerApi.removeDevice before the
	 * command runs.
	 */
	private String handleDeviceCommand(String command, String gatewayBody,
			String subDeviceBody, String body) throws Exception {
		JSONObject gatewayParam = new JSONObject(gatewayBody);
		JSONObject deviceInfo = gatewayParam.optJSONObject("deviceInfo");
		// Picks the control path. Types 1 and 3 send the body to the SDK as is, type 10 builds an
		// IR code from a downloaded file, and any other type looks the IR code up by function name
		// in "context".
		int type = gatewayParam.optInt("type");
		if (deviceInfo == null) {
			return JsonResponses.statusResponse(-3002);
		} else {
			BLDNADevice device = parseDevice(deviceInfo);
			ControllerApi.removeDevice(device);
			BLDNADevice subDevice = null;
			if (!TextUtils.isEmpty(subDeviceBody)) {
				JSONObject temp = new JSONObject(subDeviceBody)
						.optJSONObject("deviceInfo");
				if (temp != null) {
					subDevice = parseDevice(temp);
					ControllerApi.removeDevice(subDevice);
				}
			}

			if (command.equals("DevControl")) {
				if(type == 3 || type == 1) {
					BLStdControlResult controlRet = ControllerApi.controlDevice(device.getDid(),
							subDevice == null ? null : subDevice.getDid(), body,
							(ControlParams) null);
					// Left null when the control fails, so the response then carries only the
					// status.
					HashMap<String, Object> res = null;
					if (controlRet.isSuccess()) {
						res = new HashMap<String, Object>();
						res.put("data", stdDataToJson(controlRet.getData()));
					}
					return JsonResponses.buildResponse(controlRet.getStatus(), res);
				} else {
					String context = gatewayParam.optString("context");
					if (device == null || body == null || context == null) {
						return JsonResponses.statusResponse(-3002);
					} else {
						if(gatewayParam.optInt("type") == 10) {
							return sendIrCodeFromUrl(device, context, body);
						} else {
							return controlByFunction(device, context, body);
						}
					}
				}
			} else if (command.equals("QueryProfile")) {
				// The optional "scriptPath" from the body is passed along with the pid; a
				// sub-device's pid is used in place of the gateway's.
				String sp = null;
				if(body != null) {
					sp = new JSONObject(body).optString("scriptPath", null);
				}
				String pid = device.getPid();
				if(subDevice != null) {
					pid = subDevice.getPid();
				}
				BLProfileStringResult result = ControllerApi.getProfileString(pid, sp);
				if(result.getStatus() == -3103) {// Not found: fetch by pid, then query again
					BLBaseResult deviceFind = ControllerApi.downloadScript(pid);
					if(deviceFind.isSuccess()) {
						result = ControllerApi.getProfileString(pid, sp);
					}
				}
				// "msg" is always sent; "profile" is added only on success.
				HashMap<String, Object> body1 = new HashMap<String, Object>();
				body1.put("msg", result.getMsg());
				if(result.isSuccess()) {
					body1.put("profile", result.getProfile());
				}
				return JsonResponses.buildResponse(result.getStatus(), body1);
			} else if (command.equals("DevPassthough")) {
				if (device == null || body == null) {
					return JsonResponses.statusResponse(-3002);
				} else {
					String data = new JSONObject(body).optString("data", null);
					BLPassthroughResult result = ControllerApi.passthrough(device.getDid(), subDevice == null ? null : subDevice.getDid(),
							Base64.decode(data, Base64.NO_WRAP), null);
					HashMap<String, Object> result1 = new HashMap<String, Object>();
					result1.put("msg", result.getMsg());
					if(result.isSuccess()) {
						result1.put("data", Base64.encodeToString(result.getData(), Base64.NO_WRAP));
					}
					return JsonResponses.buildResponse(result.getStatus(), result1);
				}
			} else if (command.equals("DevStateQuery")) {
				/*
				 * Query device state
				 */
				String did = device.getDid();
				if(subDevice != null)
					did = subDevice.getDid();
				// The response status is 0 whatever state comes back; the state value itself goes
				// into "state".
				int state = ControllerApi.queryDeviceOnline(did);
				HashMap<String, Object> body1 = new HashMap<String, Object>();
				body1.put("msg", "success");
				body1.put("state", state);
				return JsonResponses.buildResponse(0, body1);
			} else if (command.equals("GetDeviceHistory")) {
				/*
				 * Get device reports records
				 */
				if (device == null || body == null) {
					return JsonResponses.statusResponse(-3002);
				} else {
					String did = device.getDid();
					if(subDevice != null)
						did = subDevice.getDid();

					// The request fields are passed as they come, each null when absent, together
					// with the sub-device's did when there is one.
					JSONObject req = new JSONObject(body);
					String reportType = req.optString("reportType", null);
					String startDate = req.optString("startTime", null);
					String endDate = req.optString("endTime", null);
					BLBaseBodyResult result = ControllerApi.sendRawRequest(did,
							req.optString("familyId", null), startDate,
							endDate, reportType);
					// When the SDK returns no result, this method returns null rather than a JSON
					// string.
					if (result != null) {
						HashMap<String, Object> body1 = new HashMap<String, Object>();
						body1.put("msg", result.getMsg());
						if(result.isSuccess()) {
							body1.put("data", result.getBody());
						}
						return JsonResponses.buildResponse(result.getStatus(), body1);
					} else {
						return null;
					}
				}
			} else {
				return JsonResponses.statusResponse(-3007);
			}
		}
	}

	/**
	 * Runs the sub-device commands. gatewayBody must carry "deviceInfo", or the callback gets
	 * -3002. subDeviceBody is optional and becomes null when absent. Adding and listing continue
	 * on their own threads, while deleting finishes on this thread.
	 */
	private void handleSubDeviceCommand(String command, String gatewayBody,
			String subDeviceBody, SubDeviceResultCallback callback)
			throws Exception {
		JSONObject subDeviceParam = subDeviceBody != null ? new JSONObject(
				subDeviceBody) : null;
		JSONObject gatewayParam = new JSONObject(gatewayBody);
		JSONObject deviceInfo = gatewayParam.optJSONObject("deviceInfo");

		if (deviceInfo == null) {
			if (callback != null) {
				callback.onResult(JsonResponses.statusResponse(-3002));
			}
		} else {
			BLDNADevice device = parseDevice(deviceInfo);
			ControllerApi.removeDevice(device);
			if (command.equals("AddSubDevice")) {
				startSubDeviceAdd(device, subDeviceParam, callback);
			} else if (command.equals("DelSubDevice")) {
				deleteSubDevice(device, subDeviceParam, callback);
			} else if (command.equals("QuerySubDevice")) {
				startSubDeviceQuery(device, subDeviceParam, callback);
			} else {
				if (callback != null) {
					callback.onResult(JsonResponses.statusResponse(-3007));
				}
			}
		}
	}

	/**
	 * A null param answers -3002. The param's "pid" (null when absent) becomes the thread's
	 * filter; with null, any sub-device found is taken.
	 */
	private void startSubDeviceAdd(BLDNADevice gateway, JSONObject param,
			SubDeviceResultCallback callback) {
		if (param == null) {
			if (callback != null) {
				callback.onResult(JsonResponses.statusResponse(-3002));
			}
			return;
		}
		String pid = param.optString("pid", null);
		new SubDeviceAddThread(gateway.getDid(), pid, callback).start();
	}

	/**
	 * Removes the sub-device named by "sDid" from the gateway and answers on this thread with the
	 * SDK status and message.
	 */
	private static void deleteSubDevice(BLDNADevice gateway, JSONObject param,
			SubDeviceResultCallback callback) {
		if (param == null) {
			if (callback != null) {
				callback.onResult(JsonResponses.statusResponse(-3002));
			}
			return;
		}
		String sDid = param.optString("sDid", null);
		BLSubdevResult delRet = ControllerApi.removeSubdev(gateway.getDid(),
				sDid);
		HashMap<String, Object> body1 = new HashMap<String, Object>();
		body1.put("msg", delRet.getMsg());
		if (callback != null) {
			callback.onResult(JsonResponses.buildResponse(delRet.getStatus(), body1));
		}
	}

	/**
	 * The param's fields are not read; the listing needs only the gateway did.
	 */
	private void startSubDeviceQuery(BLDNADevice gateway, JSONObject param,
			SubDeviceResultCallback callback) {
		if (param == null && callback != null) {
			callback.onResult(JsonResponses.statusResponse(-3002));
			return;
		}
		new SubDeviceListThread(gateway.getDid(), callback).start();
	}

	/**
	 * Runs on the caller's thread and is refused with -3008 while an EasyConfig session is active.
	 * "ssid", "password" and "type" (default 0) go to apConfig; on success the new device's did
	 * and pid are added to the reply.
	 */
	private void startApConfig(JSONObject req, ResultCallback callback) {
		if (configThread != null) {
			if (callback != null) {
				callback.onResult(JsonResponses.statusResponse(-3008));
			}
			return;
		} else {
			if (req == null) {
				if (callback != null) {
					callback.onResult(JsonResponses.statusResponse(-3002));
				}
				return;
			} else {
				BLAPConfigResult apRet = ControllerApi
						.apConfig(req.optString("ssid"), req.optString("password"),
								req.optInt("type", 0), null);
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("msg", apRet.getMsg());
				if(apRet.isSuccess()) {
					body.put("did", apRet.getDid());
					body.put("pid", apRet.getPid());
				}
				if (callback != null) {
					callback.onResult(JsonResponses.buildResponse(apRet.getStatus(), body));
				}
			}
		}
	}

	/**
	 * Answers from the device map, not from a fresh network scan. The map is copied first, so the
	 * reply is built from one stable view while listeners keep changing it. With a "did" the list
	 * holds just that device; without one it holds every known device. Either way, finding nothing
	 * answers -3103. The callback is called here without a null check, so one must be given.
	 */
	final void scanDevices(JSONObject req, ResultCallback callback) {
		if (configThread != null) {
			if (callback != null) {
				callback.onResult(JsonResponses.statusResponse(-3008));
			}
			return;
		} else {
			String did = null;
			if (req != null) {
				did = req.optString("did", null);
			}
			HashMap<String, BLDNADevice> knownDevices = new HashMap<String, BLDNADevice>();
			knownDevices.putAll(devices);

			try {
				if (did != null) {
					BLDNADevice device = knownDevices.get(did);
					if (device != null) {
						JSONObject device1 = deviceToJson(device);
						JSONArray list1 = new JSONArray();
						list1.put(device1);
						HashMap<String, Object> body = new HashMap<String, Object>();
						body.put("list", list1);
						callback.onResult(JsonResponses.buildResponse(0, body));
					} else {
						callback.onResult(JsonResponses.statusResponse(-3103));
					}
				} else {
					if (knownDevices.isEmpty()) {
						callback.onResult(JsonResponses.statusResponse(-3103));
					} else {
						JSONArray list = new JSONArray();
						for (Map.Entry<String, BLDNADevice> entry: knownDevices.entrySet()) {
							list.put(deviceToJson(entry.getValue()));
						}
						HashMap<String, Object> body = new HashMap<String, Object>();
						body.put("list", list);
						callback.onResult(JsonResponses.buildResponse(0, body));
					}
				}
			} catch (JSONException e) {
				callback.onResult(JsonResponses.statusResponse(-3001));
			}
		}
	}

	/**
	 * The value from getControllerState is not used. The reply 0 is sent at once. stopConfig
	 * clears the flag, interrupts the thread and drops the reference, but does not wait, so the
	 * running EasyConfigThread still finishes its own steps and calls its own callback.
	 */
	private void cancelEasyConfig(ResultCallback callback) {
		ControllerApi.getControllerState();
		stopConfig();
		if (callback != null) {
			callback.onResult(JsonResponses.statusResponse(0));
		}
	}

	/**
	 * Validates the request, snapshots the known devices and starts EasyConfigThread, which
	 * answers through the callback. "timeout" (seconds, default 10) and "version" (default 2) are
	 * optional. "pid" is an optional array of product ids that limits which new device counts.
	 */
	final void startEasyConfig(JSONObject req, ResultCallback callback) {
		if (configThread != null) {
			if (callback != null) {
				callback.onResult(JsonResponses.statusResponse(-3008));
			}
			return;
		} else {
			if (req == null) {
				if (callback != null) {
					callback.onResult(JsonResponses.statusResponse(-3002));
				}
				return;
			}
			String ssid = req.optString("ssid");
			String password = req.optString("password");
			int timeout = req.optInt("timeout", 10);
			int version = req.optInt("version", 2);
			JSONArray pid = req.optJSONArray("pid");
			List<String> pids = new ArrayList<String>();
			if (pid != null) {
				for(int i = 0;i < pid.length();i++) {
					pids.add(pid.optString(i));
				}
			}
			// The timeout must exceed 10, because the thread gives the SDK call the timeout minus
			// 10 seconds. The default of 10 is therefore rejected, and a timeout of 60 leaves 50
			// seconds for the SDK call.
			if (ssid == null || timeout <= 10) {
				if (callback != null) {
					callback.onResult(JsonResponses.statusResponse(-3002));
				}
			} else {
				EasyConfigParam ecParams = new EasyConfigParam();
				ecParams.setSsid(ssid);
				ecParams.setPassword(password);
				ecParams.setVersion(version);
				// These are the devices known before the session starts; when the SDK returns no
				// did, findDevice treats any did outside this copy as new.
				HashMap<String, BLDNADevice> knownDevices = new HashMap<String, BLDNADevice>();
				knownDevices.putAll(devices);
				// Set before start so the thread's polling loop passes its first check.
				configActive = true;
				configThread = new EasyConfigThread(knownDevices, ecParams,
						timeout, pids, callback);
				configThread.start();
			}
		}
	}

	/**
	 * Carries one EasyConfig session: a blocking SDK config call, then polling of the device map,
	 * then pairing, then one callback with the device or -4000.
	 */
	private final class EasyConfigThread extends Thread {
		private EasyConfigParam configParam;
		private int timeoutSeconds;
		private HashMap<String, BLDNADevice> knownDevices;
		private ResultCallback callback;
		private List<String> productIds;
		private long startTime;

		public EasyConfigThread(HashMap<String, BLDNADevice> knownDevices,
				EasyConfigParam configParam, int timeoutSeconds,
				List<String> productIds, ResultCallback callback) {
			this.knownDevices = knownDevices;
			this.configParam = configParam;
			this.timeoutSeconds = timeoutSeconds;
			this.productIds = productIds;
			this.callback = callback;
		}

		public final void run() {
			super.run();
			startTime = System.currentTimeMillis();
			// startTime is taken before this call, so the polling below only gets what remains of
			// the whole timeout. With 60 seconds and an SDK call that uses its full 50, the checks
			// at 50, 53, 56 and 59 seconds pass, which allows four polls.
			BLDeviceConfigResult configRet = ControllerApi.sendDeviceCommand(configParam, timeoutSeconds-10);
			String did = configRet.getDid();
			// Holds the config id from the result, which findDevice compares with each device's
			// config id.
			String pid = configRet.getConfigId();
			if(did != null) {
				Log.d("BROADLINK_LET_SDK_LOG", "Serach Device:"+did);
			}
			BLDNADevice subdev = null;
			while(System.currentTimeMillis() - startTime <= timeoutSeconds * 1000 && configActive) {
				// SystemClock.sleep does not return early on interrupt, so a cancel is noticed
				// only at the next check of configActive after this sleep.
				SystemClock.sleep(3000);
				subdev = findDevice(pid, did, productIds, knownDevices);

				// Clearing the shared flag ends the loop, and subdev keeps the match.
				if (subdev != null) {
					configActive = false;
				}
			}
			BLDNADevice newDev = subdev;
			// Fallback over the live map, not the snapshot. It takes the first device flagged as
			// new whose pid passes the filter; an empty filter accepts any new device. Map order
			// decides which one wins when several qualify.
			if (newDev == null) {
				// Fall back to a new device that matches the product filter
				for (Map.Entry<String, BLDNADevice> entry : devices.entrySet()) {
					BLDNADevice value = entry.getValue();
					if ((productIds.isEmpty() && value.isNewDevice())
							|| (!productIds.isEmpty() && value.getPid() != null
									&& productIds.contains(value.getPid()) && value.isNewDevice())) {
						newDev = value;
						break;
					}
				}
			}
			if (callback != null) {
				if (newDev != null) {
					try {
						JSONObject json;
						// When pairing succeeds, the id and key are stored on the device so the
						// cookie built by deviceToJson carries them. When pairing fails, the
						// device is still reported with status 0 and its earlier id and key.
						BLPairResult pair = ControllerApi.pairDevice(newDev);
						if(pair.isSuccess()) {
							newDev.setId(pair.getId());
							newDev.setKey(pair.getKey());
						}
						ControllerApi.removeDevice(newDev);
						json = deviceToJson(newDev);
						HashMap<String, Object> body = new HashMap<String, Object>();
						body.put("deviceInfo", json);
						callback.onResult(JsonResponses.buildResponse(0, body));
					} catch (Exception e) {
						// A failure while pairing or building the JSON answers -3001.
						callback.onResult(JsonResponses.statusResponse(-3001));
					}
				} else {
					// Neither the polling nor the fallback found a device.
					callback.onResult(JsonResponses.statusResponse(-4000));
				}
			}
			// While this is still the current session, clears configThread, so EasyConfig,
			// APConfig and ScanDevices stop answering -3008.
			if (configThread == this) {
				stopConfig();
			}
		}
	}

	/**
	 * Returns the first device in the live map that matches one of two rules, both subject to the
	 * product filter (an empty filter lets every pid pass). First rule: with a did from the SDK,
	 * the device's did must equal it; with no did, the device must be missing from the snapshot
	 * taken when the session began. Second rule: the device's config id, cut at its last "@", must
	 * equal the session's config id.
	 */
	private BLDNADevice findDevice(String pid, String did, List<String> productIds,
			HashMap<String, BLDNADevice> knownedDevices) {
		for (Map.Entry<String, BLDNADevice> entry : devices.entrySet()) {
			BLDNADevice value = entry.getValue();
			if (((did == null && !knownedDevices.containsKey(value.getDid())) || 
					(did != null && value.getDid().equals(did))) && 
					((!productIds.isEmpty() && productIds.contains(value.getPid())) || productIds.isEmpty())) {
				return value;
			} else {
				if(value.getConfigId() != null && pid != null) {
					String devicePid = value.getConfigId();
					// Example: a config id "ab@3" is compared as "ab", while one with no "@" is
					// compared whole.
					int n = devicePid.lastIndexOf("@");
					if(n != -1) {
						devicePid = devicePid.substring(0, n);
					}
					if(devicePid.equals(pid) && 
							(productIds.contains(value.getPid()) || productIds.isEmpty())) {
						return value;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Ends the session from either side: cancelEasyConfig calls it, and the thread calls it when
	 * it finishes while still current. Clearing configThread lets a new session start at once,
	 * even while the old thread is still finishing.
	 */
	final void stopConfig() {
		configActive = false;
		if (configThread != null) {
			configThread.interrupt();
			configThread = null;
		}
	}

	/**
	 * "timeout" (0 when absent) is passed unchanged to getApList on a new thread, and the result
	 * comes back through the callback.
	 */
	private void startApList(JSONObject req, ResultCallback callback) {
		if (req == null) {
			if (callback != null) {
				callback.onResult(JsonResponses.statusResponse(-3002));
			}
			return;
		}
		int timeout = req.optInt("timeout");
		new ApListThread(timeout, callback).start();
	}

	/**
	 * Runs one AP list request and answers through the callback.
	 */
	final class ApListThread extends Thread {
		private ResultCallback callback;
		private int timeoutMs;

		public ApListThread(int timeoutMs, ResultCallback callback) {
			this.timeoutMs = timeoutMs;
			this.callback = callback;
		}

		/**
		 * On failure the reply carries the SDK status and message. On success, "APList" is added
		 * as an array of {ssid, type} objects only when the list is non-empty; an empty or null
		 * list still answers with the success status and just "msg".
		 */
		public final void run() {
			super.run();
			BLGetAPListResult apListRet = ControllerApi.getApList(
					timeoutMs);
			HashMap<String, Object> body = new HashMap<String, Object>();
			body.put("msg", apListRet.getMsg());
			if(!apListRet.isSuccess()) {
				if (callback != null) {
					callback.onResult(JsonResponses.buildResponse(
							apListRet.getStatus(), body));
				}
			} else {
				List<ApInfo> apList = apListRet.getList();
				if (apList != null && !apList.isEmpty()) {
					try {
						JSONArray apInfoList = new JSONArray();
						for(ApInfo ap : apList) {
							String ssid = ap.getSsid();
							int type = ap.getType();
							JSONObject apObj = new JSONObject();
							apObj.put("ssid", ssid);
							apObj.put("type", type);
							apInfoList.put(apObj);
						}
						body.put("APList", apInfoList);
					} catch (JSONException e) {
						if (callback != null) {
							callback.onResult(JsonResponses.statusResponse(-3001));
						}
					}
				}
				if (callback != null) {
					callback.onResult(JsonResponses.buildResponse(apListRet.getStatus(), body));
				}
			}
		}
	}

	/**
	 * Produces {"params":[names], "vals":[[{"val","idx"}, ...], ...]}, where the vals entry at
	 * index i belongs to the param at index i. A null input gives null; a JSONException is logged
	 * and the object built so far is returned.
	 */
	static JSONObject stdDataToJson(BLStdData stdData) {
		if (stdData == null) {
			return null;
		} else {
			JSONObject data = new JSONObject();
			try {
				JSONArray params = new JSONArray();
				for (String param : stdData.getParams()) {
					params.put(param);
				}
				data.put("params", params);
				JSONArray vals2 = new JSONArray();
				for (ArrayList<BLStdData.Value> vals : stdData.getVals()) {
					JSONArray vals1 = new JSONArray();
					for (Value val : vals) {
						JSONObject value2 = new JSONObject();
						value2.put("val", val.getVal());
						value2.put("idx", val.getIdx());
						vals1.put(value2);
					}
					vals2.put(vals1);
				}
				data.put("vals", vals2);
			} catch (JSONException e) {
				CommonUtils.logException(e);
			}
			return data;
		}
	}

	/**
	 * Reverses stdDataToJson. A missing "idx" becomes 0, and "val" keeps its JSON type. Any
	 * exception, such as a missing "params" or "vals" array, is swallowed, and the object is
	 * returned as filled so far. Example: {"params":["rm_acmode"],"vals":[[{"idx":1,"val":2}]]}
	 * gives one param with one value 2 at idx 1.
	 */
	private static BLStdData parseStdData(JSONObject data) {
		BLStdData stdData = new BLStdData();
		try {
			ArrayList<String> params = new ArrayList<String>();
			JSONArray params2 = data.optJSONArray("params");
			for (int i = 0; i < params2.length(); ++i) {
				params.add(params2.optString(i, null));
			}
			stdData.setParams(params);
			ArrayList<ArrayList<Value>> vals = new ArrayList<ArrayList<Value>>();
			JSONArray vals3 = data.optJSONArray("vals");
			for (int i = 0; i < vals3.length(); ++i) {
				JSONArray vals2 = vals3.optJSONArray(i);
				ArrayList<Value> vals1 = new ArrayList<Value>();
				for (int j = 0; j < vals2.length(); ++j) {
					BLStdData.Value val = new BLStdData.Value();
					JSONObject val2 = vals2.optJSONObject(j);
					val.setIdx(val2.optInt("idx"));
					val.setVal(val2.opt("val"));
					vals1.add(val);
				}
				vals.add(vals1);
			}
			stdData.setVals(vals);
		} catch (Exception e) {
		}
		return stdData;
	}

	/**
	 * A did already in the device map returns that live entry, and the other JSON fields are
	 * ignored. Otherwise a new device is built from the plain fields and from the cookie.
	 * JsonResponses.decrypt must turn the cookie into JSON, or a JSONException is thrown. Absent
	 * cookie keys become false, 0 or "".
	 */
	final BLDNADevice parseDevice(JSONObject jDev) throws JSONException {
		if (jDev == null) {
			return null;
		} else {
			String did = jDev.optString("did");
			BLDNADevice dev = devices.get(did);
			if (dev == null) { 
				// Unknown device: rebuild it from the JSON and its cookie
				dev = new BLDNADevice();
				dev.setDid(did);
				dev.setPid(jDev.optString("pid"));
				dev.setMac(jDev.optString("mac"));
				dev.setName(jDev.optString("name"));
				JSONObject cookie = new JSONObject(JsonResponses
						.decrypt(jDev.optString("cookie")));
				dev.setLock(cookie.optBoolean("lock"));
				dev.setType(cookie.optInt("type"));
				dev.setPassword(cookie.optLong("password"));
				dev.setId(cookie.optInt("id"));
				dev.setKey(cookie.optString("key"));
				dev.setExtend(cookie.optString("extend"));
			}
			return dev;
		}
	}

	/**
	 * Writes the form that parseDevice reads: plain did, pid, mac and name, with the remaining
	 * fields as a JSON cookie passed through JsonResponses.encrypt.
	 */
	private static JSONObject deviceToJson(BLDNADevice device)
			throws JSONException {
		JSONObject cookie = new JSONObject();
		cookie.put("lock", device.isLock());
		cookie.put("type", device.getType());
		cookie.put("password", device.getPassword());
		cookie.put("id", device.getId());
		cookie.put("key", device.getKey());
		cookie.put("extend", device.getExtend());
		JSONObject jDev = new JSONObject();
		jDev.put("did", device.getDid());
		jDev.put("pid", device.getPid());
		jDev.put("mac", device.getMac());
		jDev.put("name", device.getName());
		jDev.put("cookie", JsonResponses.encrypt(cookie.toString()));
		return jDev;
	}

	/**
	 * Same steps as the GetDeviceHistory branch of handleDeviceCommand, including the null return
	 * when the SDK gives no result.
	 */
	private static String getDeviceHistory(BLDNADevice device,
			BLDNADevice subDevice, String body) throws Exception {
		if (device == null || body == null) {
			return JsonResponses.statusResponse(-3002);
		} else {
			String did = device.getDid();
			if(subDevice != null)
				did = subDevice.getDid();

			JSONObject req = new JSONObject(body);
			String reportType = req.optString("reportType", null);
			String startDate = req.optString("startTime", null);
			String endDate = req.optString("endTime", null);
			BLBaseBodyResult result = ControllerApi.sendRawRequest(did,
					req.optString("familyId", null), startDate,
					endDate, reportType);
			if (result != null) {
				HashMap<String, Object> body1 = new HashMap<String, Object>();
				body1.put("msg", result.getMsg());
				if(result.isSuccess()) {
					body1.put("data", result.getBody());
				}
				return JsonResponses.buildResponse(result.getStatus(), body1);
			} else {
				return null;
			}
		}
	}

	/**
	 * Same steps as the DevStateQuery branch: the sub-device's did is queried when one is given,
	 * and the status is 0.
	 */
	private static String queryDeviceState(BLDNADevice device, BLDNADevice subDevice) throws Exception {
		/*
		 * Query device state
		 */
		String did = device.getDid();
		if(subDevice != null)
			did = subDevice.getDid();
		int state = ControllerApi.queryDeviceOnline(did);
		HashMap<String, Object> body1 = new HashMap<String, Object>();
		body1.put("msg", "success");
		body1.put("state", state);
		return JsonResponses.buildResponse(0, body1);
	}

	/**
	 * Same steps as the QueryProfile branch, including the download and second lookup when the
	 * first lookup answers -3103.
	 */
	private static String queryProfile(BLDNADevice device, BLDNADevice subDevice, String body) throws Exception {
		String sp = null;
		if(body != null) {
			sp = new JSONObject(body).optString("scriptPath", null);
		}
		String pid = device.getPid();
		if(subDevice != null) {
			pid = subDevice.getPid();
		}
		BLProfileStringResult result = ControllerApi.getProfileString(pid, sp);
		if(result.getStatus() == -3103) {// Not found: fetch by pid, then query again
			BLBaseResult deviceFind = ControllerApi.downloadScript(pid);
			if(deviceFind.isSuccess()) {
				result = ControllerApi.getProfileString(pid, sp);
			}
		}
		HashMap<String, Object> body1 = new HashMap<String, Object>();
		body1.put("msg", result.getMsg());
		if(result.isSuccess()) {
			body1.put("profile", result.getProfile());
		}
		return JsonResponses.buildResponse(result.getStatus(), body1);
	}

	/**
	 * Same steps as the DevPassthough branch, with Base64 NO_WRAP on both the request data and the
	 * reply data.
	 */
	private static String devicePassthrough(BLDNADevice device, BLDNADevice subDevice, String body) throws Exception {
		if (device == null || body == null) {
			return JsonResponses.statusResponse(-3002);
		} else {
			String data = new JSONObject(body).optString("data", null);
			BLPassthroughResult result = ControllerApi.passthrough(device.getDid(), subDevice == null ? null : subDevice.getDid(),
					Base64.decode(data, Base64.NO_WRAP), null);
			HashMap<String, Object> result1 = new HashMap<String, Object>();
			result1.put("msg", result.getMsg());
			if(result.isSuccess()) {
				result1.put("data", Base64.encodeToString(result.getData(), Base64.NO_WRAP));
			}
			return JsonResponses.buildResponse(result.getStatus(), result1);
		}
	}

	/**
	 * Takes the whole gateway request. Type 10 runs the same steps as sendIrCodeFromUrl inline,
	 * and other types go to controlByFunction with the "context" string.
	 */
	private static String controlDevice(BLDNADevice device, JSONObject req, String body) throws Exception {
		String context = req.optString("context");
		if (device == null || body == null || context == null) {
			return JsonResponses.statusResponse(-3002);
		} else {
			if(req.optInt("type") == 10) {
				JSONObject cont = new JSONObject(context);
				String codeUrl = cont.optString("codeUrl");
				if(codeUrl != null) {
					int downloadCode = AsyncRequestHelper.getInstance().downloadFile(codeUrl);
					if(downloadCode == 200) {
						BLStdData stdData = parseStdData(new JSONObject(body));

						// All four AC keys must be present; otherwise execution falls through to
						// the -3002 at the end.
						if(stdData.getParams().contains(AC_POWER_KEY) &&
								stdData.getParams().contains(AC_TEMPERATURE_KEY) && 
								stdData.getParams().contains(AC_MODE_KEY) &&
								stdData.getParams().contains(AC_WIND_SPEED_KEY)) {
							BLIrdaConState status = new BLIrdaConState();
							for(int i = 0;i < stdData.getParams().size();i++) {
								String key = stdData.getParams().get(i);
								ArrayList<Value> get = stdData.getVals().get(i);
								// The first value of each param must be an Integer, or the cast
								// throws ClassCastException out of this method.
								int val = (Integer) get.get(0).getVal();
								if(key.equals(AC_POWER_KEY)) {
									status.status = val;
								} else if(key.equals(AC_TEMPERATURE_KEY)) {
									status.temperature = val;
								} else if(key.equals(AC_MODE_KEY)) {
									status.mode = val;
								} else if(key.equals(AC_WIND_SPEED_KEY)) {
									status.wind_speed = val;
								}
							}
							status.hour = TimeUtils.getHour();
							status.minute = TimeUtils.getMinute();
							// The local file is named after the URL's file name inside
							// AppDirs.scriptDir, so it must match the name downloadFile used.
							String filename = FileHelper
									.getFileName(codeUrl);
							String ac_fh_file = AppDirs.scriptDir
									+ File.separator + filename;
							BLIrdaConLib irda_low_data = new BLIrdaConLib();
							// The state and the downloaded file give the raw IR bytes; a null
							// result answers -3002.
							byte[] ir_code = irda_low_data.irda_low_data_output(ac_fh_file, 0, 38, status);
							if(ir_code != null) {
								// The bytes go out as a hex string under the single param "irda"
								// with act "set", sent to the gateway's did only.
								String codeStr = CommonUtils.bytesToHex(ir_code);
								
								Log.d("BROADLINK_LET_SDK_LOG", "codeStr:"+codeStr);
								BLStdControlParam param = new BLStdControlParam();
								param.setAct("set");
								param.getParams().add("irda");
								Value value = new Value();
								value.setVal(codeStr);
	
								ArrayList<Value> value1 = new ArrayList<Value>();
								value1.add(value);
								param.getVals().add(value1);
								BLStdControlResult control = ControllerApi
										.controlStd(device.getDid(), null, param);
	
								return JsonResponses.statusResponse(control.getStatus());
							} else {
								return JsonResponses.statusResponse(-3002);
							}
						}
					} else {
						// Reached when the download did not answer 200.
						return JsonResponses.statusResponse(-3007);
					}
				}
				return JsonResponses.statusResponse(-3002);
			} else {
				return controlByFunction(device, context, body);
			}
		}
	}

	/**
	 * Looks up a stored IR code by function name. context is a JSON array of objects with
	 * "function" and "codeList". The body's first value of its first param names the function, and
	 * the "code" of the first codeList entry of the first matching object is sent. Example: body
	 * vals [[{"val":"on"}]] with context
	 * [{"function":"off",...},{"function":"on","codeList":[{"code":"C1"}]}] sends "C1"; no match
	 * answers -3002.
	 */
	static String controlByFunction(BLDNADevice device, String context, String body) throws Exception {
		JSONArray array = new JSONArray(context);
		JSONObject root2 = new JSONObject(body);
		String valFunction = null;
		BLStdData stdData = parseStdData(root2);
		// That value must be a String; any other type throws ClassCastException.
		valFunction = (String) stdData.getVals().get(0).get(0).getVal();
		CommonUtils.logDebug("deviceControl valFunction:"+valFunction);
		String irCode = null;
		for(int i = 0;i < array.length();i++) {
			JSONObject object = array.optJSONObject(i);
			String functionName = object.optString("function");
			if(functionName != null && functionName.equals(valFunction)) {
				JSONArray codeList = object.optJSONArray("codeList");
				object = codeList.getJSONObject(0);
				irCode = object.optString("code");
				break;
			}
		}

		if(irCode != null) {
			CommonUtils.logDebug("deviceControl ircode:"+irCode);
			BLStdControlParam param = new BLStdControlParam();
			param.setAct("set");
			param.getParams().add("irda");
			Value val = new Value();
			val.setVal(irCode);

			ArrayList<Value> vals = new ArrayList<Value>();
			vals.add(val);
			param.getVals().add(vals);
			BLStdControlResult control = ControllerApi.controlStd(device.getDid(), null, param);

			return JsonResponses.statusResponse(control.getStatus());
		} else {
			return JsonResponses.statusResponse(-3002);
		}
	}
	
	/**
	 * Builds an air-conditioner IR code. context is a JSON object whose "codeUrl" names a file
	 * fetched by AsyncRequestHelper.downloadFile; any result other than 200 answers -3007. The
	 * body's four AC params, plus the current hour and minute, form the state. The code made from
	 * that state and the file is sent to the gateway as "irda". A body missing any of the four
	 * params answers -3002.
	 */
	static String sendIrCodeFromUrl(BLDNADevice device, String context, String body) throws JSONException {
		JSONObject cont = new JSONObject(context);
		String codeUrl = cont.optString("codeUrl");
		if(codeUrl != null) {
			int downloadCode = AsyncRequestHelper.getInstance().downloadFile(codeUrl);
			if(downloadCode == 200) {
				BLStdData stdData = parseStdData(new JSONObject(body));

				if(stdData.getParams().contains(AC_POWER_KEY) &&
						stdData.getParams().contains(AC_TEMPERATURE_KEY) && 
						stdData.getParams().contains(AC_MODE_KEY) &&
						stdData.getParams().contains(AC_WIND_SPEED_KEY)) {
					BLIrdaConState status = new BLIrdaConState();
					for(int i = 0;i < stdData.getParams().size();i++) {
						String key = stdData.getParams().get(i);
						ArrayList<Value> get = stdData.getVals().get(i);
						int val = (Integer) get.get(0).getVal();
						if(key.equals(AC_POWER_KEY)) {
							status.status = val;
						} else if(key.equals(AC_TEMPERATURE_KEY)) {
							status.temperature = val;
						} else if(key.equals(AC_MODE_KEY)) {
							status.mode = val;
						} else if(key.equals(AC_WIND_SPEED_KEY)) {
							status.wind_speed = val;
						}
					}
					// The current hour and minute from TimeUtils become part of the state handed
					// to the IR library.
					status.hour = TimeUtils.getHour();
					status.minute = TimeUtils.getMinute();
					String filename = FileHelper
							.getFileName(codeUrl);
					String ac_fh_file = AppDirs.scriptDir
							+ File.separator + filename;
					BLIrdaConLib irda_low_data = new BLIrdaConLib();
					byte[] ir_code = irda_low_data.irda_low_data_output(ac_fh_file, 0, 38, status);
					if(ir_code != null) {
						String codeStr = CommonUtils.bytesToHex(ir_code);

						Log.d("BROADLINK_LET_SDK_LOG", "codeStr:"+codeStr);
						BLStdControlParam param = new BLStdControlParam();
						param.setAct("set");
						param.getParams().add("irda");
						Value value = new Value();
						value.setVal(codeStr);

						ArrayList<Value> value1 = new ArrayList<Value>();
						value1.add(value);
						param.getVals().add(value1);
						BLStdControlResult control = ControllerApi
								.controlStd(device.getDid(), null, param);

						return JsonResponses.statusResponse(control.getStatus());
					} else {
						return JsonResponses.statusResponse(-3002);
					}
				}
			} else {
				return JsonResponses.statusResponse(-3007);
			}
		}
		return JsonResponses.statusResponse(-3002);
	}

	/**
	 * Same steps as the type 1 and type 3 branch of DevControl: the body goes to controlDevice
	 * unchanged, and the parsed data is returned on success.
	 */
	private static String devControl(BLDNADevice device, BLDNADevice subDevice,
			String body) {
		/*
		 * Control device
		 */
		HashMap<String, Object> res = null;
		BLStdControlResult controlRet = ControllerApi
				.controlDevice(device.getDid(), subDevice == null ? null : subDevice.getDid(), body,
						(ControlParams) null);
		if (controlRet.isSuccess()) {
			res = new HashMap<String, Object>();
			res.put("data", stdDataToJson(controlRet.getData()));
		}
		return JsonResponses.buildResponse(controlRet.getStatus(), res);
	}

	/**
	 * Adds one sub-device to a gateway and reports it through the callback.
	 */
	final class SubDeviceAddThread extends Thread {
		private SubDeviceResultCallback callback;
		private String gatewayDid, subDeviceId;

		public SubDeviceAddThread(String gatewayDid, String subDeviceId,
				SubDeviceResultCallback callback) {
			this.gatewayDid = gatewayDid;
			this.subDeviceId = subDeviceId;
			this.callback = callback;
		}

		/**
		 * The querySubdev call must succeed first. Then the gateway's sub-device list for the
		 * given id is polled until it is non-empty, one matching device is picked and passed to
		 * addSubdev, and the reply carries that device as "subDeviceInfo".
		 */
		public final void run() {
			super.run();
			BLBaseResult addRet = ControllerApi.querySubdev(
					gatewayDid, subDeviceId);
			List<BLDNADevice> devices = null;
			if (!addRet.isSuccess() && callback!= null) {
				callback.onResult(JsonResponses.statusResponse(addRet.getStatus()));
			} else {
				BLSubDevListResult list = null;
				// Makes up to five queries, each miss followed by a 3-second sleep, so a gateway
				// that lists nothing costs about 15 seconds of sleep.
				for (int i = 0; i < 5; i++) {
					String d = gatewayDid;
					String s = subDeviceId;
					list = querySubDevicesById(d, s);
					if (list != null && list.isSuccess() && list.getData() != null
							&& !list.getData().getList().isEmpty()) {
						break;
					}
					SystemClock.sleep(3000);
				}
				// A non-empty list stops the gateway's scan. Otherwise the last list's status, or
				// -4000 when there was no list, is sent.
				if (list != null && list.isSuccess() && list.getData() != null
						&& !list.getData().getList().isEmpty()) {
					ControllerApi.stopSubdevScan(gatewayDid);
					devices = list.getData().getList();
				} else {
					if (callback != null) {
						callback.onResult(JsonResponses.statusResponse(list != null ? 
								list.getStatus() : -4000));
					}
					return;
				}
				BLDNADevice newSub = null;
				// A list of one, or any list when no pid was asked for, preselects its first
				// device; the loop then takes the first device whose pid matches. Example: asking
				// for "P2" with [P1] still adds P1, while [P1, P3] finds nothing and answers
				// -3103.
				if ((devices.size() == 1)
						|| (subDeviceId == null && devices.size() > 0)) {
					newSub = devices.get(0);
				}
				for (BLDNADevice sub : devices) {
					if (subDeviceId == null
							|| (subDeviceId != null && sub.getPid()
									.equals(subDeviceId))) {
						newSub = sub;
						break;
					}
				}

				if (newSub == null) {
					if (callback != null) {
						callback.onResult(JsonResponses.statusResponse(-3103));
					}
				} else {
					BLBaseResult addDevRet = ControllerApi.addSubdev(
							gatewayDid, newSub);
					if (addDevRet.isSuccess()) {
						if (callback != null) {
							try {
								// Builds the same JSON and encrypted cookie as deviceToJson, plus
								// "gatewayId" when the device has one.
								JSONObject cookie = new JSONObject();
								cookie.put("lock", newSub.isLock());
								cookie.put("type", newSub.getType());
								cookie.put("password", newSub.getPassword());
								cookie.put("id", newSub.getId());
								cookie.put("key", newSub.getKey());
								cookie.put("extend", newSub.getExtend());
								JSONObject dev1 = new JSONObject();
								dev1.put("did", newSub.getDid());
								dev1.put("pid", newSub.getPid());
								dev1.put("mac", newSub.getMac());
								dev1.put("name", newSub.getName());
								dev1.put("cookie",
										JsonResponses.encrypt(cookie.toString()));
								if (newSub.getGatewayId() != null) {
									dev1.put("gatewayId", newSub.getGatewayId());
								}
								HashMap<String, Object> body = new HashMap<String, Object>();
								body.put("subDeviceInfo", dev1);
								callback.onResult(JsonResponses.buildResponse(0, body));
							} catch (Exception e) {
								callback.onResult(JsonResponses.statusResponse(-3001));
							}
						}
					} else {
						if (callback != null) {
							callback.onResult(JsonResponses.statusResponse(addDevRet.getStatus()));
						}
					}
				}
			}
		}
		
		/**
		 * Reads the list in pages of 5 and appends the later pages to the first page's list in
		 * place. The number of pages after the first is total/5, less one when total divides
		 * evenly. Example: total 12 gives 2 more pages at offsets 5 and 10; total 10 gives 1 more
		 * page at offset 5. A page that fails is skipped without notice.
		 */
		private BLSubDevListResult querySubDevicesById(String gatewayDid, String subDeviceId) {
			BLSubDevListResult subDevicesById = ControllerApi.querySubdevList(gatewayDid, subDeviceId, 0, 5);
			if(subDevicesById != null && subDevicesById.isSuccess() && subDevicesById.getData() != null
					&& subDevicesById.getData().getList() != null) {
				int total = subDevicesById.getData().getTotal();
				if(total > 5) {//Need query more
					int totalpage = total % 5 == 0 ? total / 5 - 1 : total / 5;
					for(int j = 0;j < totalpage;j++) {
						BLSubDevListResult subdevbypage = ControllerApi.querySubdevList(gatewayDid, subDeviceId, 5 + (5*j), 5);
						if(subdevbypage != null && subdevbypage.isSuccess() && subdevbypage.getData() != null
								&& subdevbypage.getData().getList() != null) {
							subDevicesById.getData().getList().addAll(subdevbypage.getData().getList());
						}
					}
				}
			}
			return subDevicesById;
		}
	}

	/**
	 * Lists a gateway's sub-devices and reports them through the callback.
	 */
	final class SubDeviceListThread extends Thread {
		private SubDeviceResultCallback callback;
		private String gatewayDid;

		public SubDeviceListThread(String gatewayDid,
				SubDeviceResultCallback callback) {
			this.gatewayDid = gatewayDid;
			this.callback = callback;
		}

		/**
		 * Retries up to five times, 3 seconds apart, until a non-empty list arrives. A successful
		 * but still empty result after the last try answers 0 with an empty "list"; a failed one
		 * answers its status.
		 */
		public final void run() {
			super.run();
			BLSubDevListResult list = null;
			List<BLDNADevice> devices = null;
			for (int i = 0; i < 5; i++) {
				list = querySubDevices(gatewayDid);
				if (list != null && list.isSuccess() && list.getData() != null
						&& !list.getData().getList().isEmpty()) {
					break;
				}
				SystemClock.sleep(3000);
			}
			if (!list.isSuccess()) {
				if (callback != null) {
					callback.onResult(JsonResponses.statusResponse(list.getStatus()));
				}
			} else {
				devices = list.getData().getList();
				if (callback != null) {
					try {
						JSONArray devList = new JSONArray();
						if (devices != null && !devices.isEmpty()) {
							for (BLDNADevice device : devices) {
								devList.put(deviceToJson(device));
							}
						}
						HashMap<String, Object> body = new HashMap<String, Object>();
						body.put("list", devList);
						callback.onResult(JsonResponses.buildResponse(0, body));
					} catch (Exception e) {
						callback.onResult(JsonResponses.statusResponse(-3001));
					}
				}
			}
		}
		
		/**
		 * Same paging as querySubDevicesById, using the range query without a sub-device id.
		 */
		private BLSubDevListResult querySubDevices(String gatewayDid) {
			BLSubDevListResult subDevices = ControllerApi.querySubdevListRange(gatewayDid, 0, 5);
			if(subDevices != null && subDevices.isSuccess() && subDevices.getData() != null
					&& subDevices.getData().getList() != null) {
				int total = subDevices.getData().getTotal();
				if(total > 5) {//Need query more
					int totalpage = total % 5 == 0 ? total / 5 - 1 : total / 5;
					for(int j = 0;j < totalpage;j++) {
						BLSubDevListResult subdevbypage = ControllerApi.querySubdevListRange(gatewayDid, 5 + (5*j), 5);
						if(subdevbypage != null && subdevbypage.isSuccess() && subdevbypage.getData() != null
								&& subdevbypage.getData().getList() != null) {
							subDevices.getData().getList().addAll(subdevbypage.getData().getList());
						}
					}
				}
			}
			return subDevices;
		}
	}
}
