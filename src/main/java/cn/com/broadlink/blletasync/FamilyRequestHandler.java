/*
 * Translates JSON family commands into calls on SdkFacade.FamilyApi, and uses ControllerApi for
 * pairing. JsonResponses turns each SDK result back into a JSON string. handleRequest dispatches
 * by command name, and the static handlers keep no state. The instance handlers are reached
 * through the singleton sInstance, so getInstance must have run before any of those commands
 * arrive. Instance handlers store the family version from each successful change in familyVersion,
 * and the detail query also stores familyId. A null SDK result makes a handler return null rather
 * than a status, and a missing required input returns status -3002 before any SDK call.
 */
package cn.com.broadlink.blletasync;

import android.text.TextUtils;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.SdkFacade;
import cn.com.broadlink.sdk.data.family.ModuleTypes;
import cn.com.broadlink.sdk.param.family.BLFamilyAllInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyBaseInfo;
import cn.com.broadlink.sdk.param.family.FamilyInfoParam;
import cn.com.broadlink.sdk.param.family.ModuleEndpoint;
import cn.com.broadlink.sdk.param.family.ModuleType;
import cn.com.broadlink.sdk.param.family.RoomInfo;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.family.BLAllFamilyInfoResult;
import cn.com.broadlink.sdk.result.family.BLFamilyBaseInfoListResult;
import cn.com.broadlink.sdk.result.family.BLFamilyInfoResult;
import cn.com.broadlink.sdk.result.family.BLManageRoomResult;
import cn.com.broadlink.sdk.result.family.BLModuleControlResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes family commands from JSON to the Broadlink SDK.
 */
final class FamilyRequestHandler {

    /**
     * Created lazily by getInstance. handleRequest reads it directly for every instance-handled
     * command, so it must already be set or those commands throw NullPointerException.
     */
    private static FamilyRequestHandler sInstance;
    /**
     * Set by getFamilyDetailInfo to the requested id before the SDK call, so it holds that id even
     * when the request fails.
     */
    String familyId;
    /**
     * Overwritten with the version string from each successful detail query, endpoint change or
     * room change. Static handlers such as modifyFamilyInfo leave it untouched.
     */
    String familyVersion;

    /**
     * Private so that getInstance is the only way to create the shared instance.
     */
    private FamilyRequestHandler() {}

    /**
     * The null check and the creation run under a lock on the class, so concurrent first calls
     * still build only one instance.
     */
    public static FamilyRequestHandler getInstance() {
        synchronized (FamilyRequestHandler.class) {
            if (sInstance == null) {
                sInstance = new FamilyRequestHandler();
            }
        }
        return sInstance;
    }

    /**
     * Handle family request routed by command name.
     * @param command the command name (e.g., "GetFamilyList", "CreateFamily")
     * @param params  the request parameters
     * @return JSON response string
     */
    public static String handleRequest(String command, JSONObject params) throws Exception {
        // Names are compared case-sensitively with equals, and a null command throws
        // NullPointerException here. Any name not listed falls through to status -3007.
        if (command.equals("CreateFamily")) {
            return createFamily(params);
        } else if (command.equals("GetFamilyList")) {
            return getFamilyList();
        } else if (command.equals("GetFamilyDetailInfo")) {
            return sInstance.getFamilyDetailInfo(params);
        } else if (command.equals("ModifyFamilyInfo")) {
            return modifyFamilyInfo(params);
        } else if (command.equals("DelFamily")) {
            return deleteFamily(params);
        } else if (command.equals("DeleteEndpoint")) {
            return sInstance.deleteEndpoint(params);
        } else if (command.equals("UpdateEndpoint")) {
            return sInstance.updateEndpoint(params);
        } else if (command.equals("UpdateEndpointLocation")) {
            return sInstance.updateEndpointLocation(params);
        } else if (command.equals("AddEndpoint")) {
            return sInstance.addEndpoint(params);
        } else if (command.equals("ManageRoom")) {
            return sInstance.manageRoom(params);
        } else if (command.equals("FamilyCommonHttpRequest")) {
            return familyCommonHttpRequest(params);
        } else {
            return JsonResponses.statusResponse(-3007);
        }
    }

    /**
     * CreateFamily — creates a new family with name, country, province, city.
     */
    private static String createFamily(JSONObject params) throws Exception {
        // optString with a null fallback gives null, not an empty string, for a missing field. No
        // field is checked before the SDK call.
        String name = params.optString("name", null);
        String country = params.optString("country", null);
        String province = params.optString("province", null);
        String city = params.optString("city", null);

        // The four values go straight to getFamilyInfo, and the family and its rooms are read from
        // the returned result.
        BLFamilyInfoResult result = SdkFacade.FamilyApi.getFamilyInfo(name, country, province, city);
        if (result == null) {
            return null;
        }

        if (result.succeed()) {
            JSONObject familyInfo = new JSONObject();
            JSONArray roomList = new JSONArray();

            FamilyInfoParam family = result.getFamilyInfo();
            familyInfo.put("familyId", family.familyId);
            familyInfo.put("name", family.name);
            familyInfo.put("icon", family.icon);
            familyInfo.put("version", family.version);
            familyInfo.put("country", family.country);
            familyInfo.put("province", family.province);
            familyInfo.put("city", family.city);

            List<RoomInfo> roomInfoList = result.getRoomList();
            // A null or empty room list still puts an empty roomList array into the response.
            if (roomInfoList != null && !roomInfoList.isEmpty()) {
                for (RoomInfo room : roomInfoList) {
                    JSONObject roomObj = new JSONObject();
                    roomObj.put("roomId", room.roomId);
                    roomObj.put("name", room.name);
                    roomObj.put("type", room.type);
                    roomList.put(roomObj);
                }
            }

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfo);
            infoMap.put("roomList", roomList);
            return JsonResponses.buildResponse(result.getStatus(), infoMap);
        } else {
            return JsonResponses.statusResponse(result.getStatus());
        }
    }

    /**
     * GetFamilyList — returns basic family info for all user's families.
     */
    private static String getFamilyList() throws Exception {
        BLFamilyBaseInfoListResult result = new BLFamilyBaseInfoListResult();
        result = SdkFacade.FamilyApi.getFamilyBaseInfoList();
        if (result == null) {
            return null;
        }

        if (result.succeed()) {
            JSONArray familyList = new JSONArray();
            List<BLFamilyBaseInfo> resultList = result.getFamilyList();
            // Only the id, name and icon of each family are copied. A null or empty list gives an
            // empty familyList array.
            if (resultList != null && !resultList.isEmpty()) {
                for (BLFamilyBaseInfo info : resultList) {
                    JSONObject familyObj = new JSONObject();
                    familyObj.put("familyId", info.familyInfo.familyId);
                    familyObj.put("name", info.familyInfo.name);
                    familyObj.put("icon", info.familyInfo.icon);
                    familyList.put(familyObj);
                }
            }

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyList", familyList);
            return JsonResponses.buildResponse(result.getStatus(), infoMap);
        } else {
            return JsonResponses.statusResponse(result.getStatus());
        }
    }

    /**
     * GetFamilyDetailInfo — returns full family details including rooms,
     * endpoints, and device cookie.
     */
    private String getFamilyDetailInfo(JSONObject params) throws Exception {
        // optString without a fallback returns an empty string for a missing key, so the equals
        // check catches both absent and blank ids.
        String familyId = params.optString("familyId");
        if (familyId == null || familyId.equals("")) {
            return JsonResponses.statusResponse(-3002);
        }
        this.familyId = familyId;

        // The SDK takes an array of ids. Only one is sent, and only the first entry of the
        // returned list is used.
        BLAllFamilyInfoResult result = SdkFacade.FamilyApi.getAllFamilyInfo(new String[]{familyId});
        if (result == null) {
            return null;
        }

        if (result.succeed()) {
            HashMap<String, Object> infoMap = new HashMap<>();
            List<BLFamilyAllInfo> familyInfoList = result.getAllFamilyInfoList();
            if (familyInfoList == null || familyInfoList.isEmpty()) {
                // If no family comes back, the response is the SDK status with an empty info map,
                // not an error status.
                return JsonResponses.buildResponse(result.getStatus(), infoMap);
            }

            BLFamilyAllInfo familyInfo = familyInfoList.get(0);

            // Family info
            JSONObject familyObj = new JSONObject();
            familyObj.put("familyId", familyInfo.familyInfo.familyId);
            familyObj.put("name", familyInfo.familyInfo.name);
            familyObj.put("icon", familyInfo.familyInfo.icon);
            familyObj.put("version", familyInfo.familyInfo.version);
            familyObj.put("country", familyInfo.familyInfo.country);
            familyObj.put("province", familyInfo.familyInfo.province);
            familyObj.put("city", familyInfo.familyInfo.city);
            infoMap.put("familyInfo", familyObj);
            // The version is read back from the JSON just built. If the SDK gave a null version,
            // put left the key out, so an empty string is stored.
            this.familyVersion = familyObj.optString("version");

            // Room list
            List<RoomInfo> roomInfoList = familyInfo.roomList;
            // Unlike createFamily, roomList is left out of the response entirely, rather than sent
            // empty, when the family has no rooms.
            if (roomInfoList != null && !roomInfoList.isEmpty()) {
                JSONArray roomList = new JSONArray();
                for (RoomInfo room : roomInfoList) {
                    JSONObject roomObj = new JSONObject();
                    roomObj.put("roomId", room.roomId);
                    roomObj.put("name", room.name);
                    roomObj.put("type", room.type);
                    roomList.put(roomObj);
                }
                infoMap.put("roomList", roomList);
            }

            // Endpoint list (gateways and sub-devices)
            List<ModuleType> endpointList = familyInfo.moduleList;
            // deviceList is searched for direct devices and subDeviceList for devices behind a
            // gateway.
            List<ModuleEndpoint> deviceListA = familyInfo.deviceList;
            List<ModuleEndpoint> deviceListB = familyInfo.subDeviceList;

            if (endpointList != null && !endpointList.isEmpty()) {
                JSONArray endpoints = new JSONArray();
                for (ModuleType endpoint : endpointList) {
                    JSONObject endpointObj = new JSONObject();
                    int endpointType = endpoint.moduleType;

                    // Only process supported endpoint types
                    if (!ModuleTypes.isDeviceType(endpointType)) {
                        continue;
                    }

                    List<ModuleType.ModuleDev> devices = endpoint.moduleDevs;
                    if (devices == null || devices.isEmpty()) {
                        continue;
                    }

                    // Only the first device entry of an endpoint is used, and its sdid decides
                    // which list is searched.
                    ModuleType.ModuleDev deviceInfo = devices.get(0);
                    String deviceId = deviceInfo.did;
                    String subDeviceId = deviceInfo.sdid;
                    String context = deviceInfo.content;

                    // Find matching device in list A or B
                    ModuleEndpoint matchDevice;
                    // Example: did "G1" with sdid "S1" is looked up in subDeviceList and must
                    // match both ids. did "D1" with an empty sdid is looked up in deviceList by
                    // did alone.
                    if (TextUtils.isEmpty(subDeviceId)) {
                        matchDevice = findMatchingDevice(deviceId, subDeviceId, deviceListA);
                    } else {
                        matchDevice = findMatchingDevice(deviceId, subDeviceId, deviceListB);
                    }
                    if (matchDevice == null) {
                        continue;
                    }

                    // Build complete endpoint JSON
                    JSONObject cookieObj = new JSONObject();
                    // The cookie gathers lock, type, password, id, key and extend from the matched
                    // device. It is passed through JsonResponses.encrypt before it goes into the
                    // response. addEndpoint reads the same keys back after JsonResponses.decrypt.
                    cookieObj.put("lock", matchDevice.lock);
                    cookieObj.put("type", matchDevice.type);
                    cookieObj.put("password", matchDevice.password);
                    cookieObj.put("id", matchDevice.id);
                    cookieObj.put("key", matchDevice.key);
                    cookieObj.put("extend", matchDevice.extend);

                    JSONObject deviceObj = new JSONObject();
                    // For a sub-device, the reported did is the sdid and gatewayId is the parent
                    // did. For a direct device, gatewayId is put as null, which org.json treats as
                    // no mapping, so the key is absent.
                    deviceObj.put("did", TextUtils.isEmpty(subDeviceId) ? deviceId : subDeviceId);
                    deviceObj.put("gatewayId", TextUtils.isEmpty(subDeviceId) ? null : deviceId);
                    deviceObj.put("pid", matchDevice.pid);
                    deviceObj.put("mac", matchDevice.mac);
                    deviceObj.put("name", matchDevice.name);
                    deviceObj.put("cookie", JsonResponses.encrypt(cookieObj.toString()));

                    endpointObj.put("endPointId", endpoint.moduleId);
                    endpointObj.put("roomId", endpoint.roomId);
                    endpointObj.put("icon", endpoint.icon);
                    endpointObj.put("name", endpoint.name);
                    endpointObj.put("order", endpoint.order);
                    endpointObj.put("type", endpointType);
                    // For type 10 the context comes from the endpoint's extend field. For every
                    // other type it comes from the first device entry's content, matching how
                    // addEndpoint and updateEndpoint store it.
                    if (endpointType == 10) {
                        endpointObj.put("context", endpoint.extend);
                    } else {
                        endpointObj.put("context", context);
                    }
                    endpointObj.put("deviceInfo", deviceObj);
                    endpoints.put(endpointObj);
                }
                // As with roomList, the key is omitted when moduleList is null or empty. An empty
                // array is still sent when every endpoint was skipped.
                infoMap.put("endPointList", endpoints);
            }

            return JsonResponses.buildResponse(result.getStatus(), infoMap);
        }
        return JsonResponses.statusResponse(result.getStatus());
    }

    /**
     * ModifyFamilyInfo — updates family info from the request parameters.
     */
    private static String modifyFamilyInfo(JSONObject params) throws Exception {
        // A blank familyId returns -3002. The whole params object is handed to the FamilyInfoParam
        // constructor, and familyId is then assigned from the checked value.
        String familyId = params.optString("familyId");
        if (familyId == null || familyId.equals("")) {
            return JsonResponses.statusResponse(-3002);
        }

        FamilyInfoParam familyInfo = new FamilyInfoParam(params);
        familyInfo.familyId = familyId;

        BLFamilyInfoResult result = SdkFacade.FamilyApi.modifyFamily(familyInfo);
        if (result == null) {
            return null;
        }

        if (result.succeed()) {
            JSONObject familyObj = new JSONObject();
            new JSONArray();

            // The response describes the family as the SDK returned it, not as the request sent
            // it.
            FamilyInfoParam info = result.getFamilyInfo();
            familyObj.put("familyId", info.familyId);
            familyObj.put("name", info.name);
            familyObj.put("icon", info.icon);
            familyObj.put("version", info.version);
            familyObj.put("country", info.country);
            familyObj.put("province", info.province);
            familyObj.put("city", info.city);

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyObj);
            return JsonResponses.buildResponse(result.getStatus(), infoMap);
        } else {
            return JsonResponses.statusResponse(result.getStatus());
        }
    }

    /**
     * DelFamily — deletes a family by familyId and version.
     */
    private static String deleteFamily(JSONObject params) throws Exception {
        String familyId = params.optString("familyId");
        String version = params.optString("version");
        if (familyId == null || version == null || familyId.equals("")) {
            return JsonResponses.statusResponse(-3002);
        }

        // Only familyId is sent. There is no success branch: the SDK message goes under msg next
        // to the status either way.
        BLBaseResult result = SdkFacade.FamilyApi.deleteFamily(familyId);
        if (result == null) {
            return null;
        }

        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("msg", result.getMsg());
        return JsonResponses.buildResponse(result.getStatus(), infoMap);
    }

    /**
     * Find the matching device in the given list by gateway or sub-device ID.
     */
    private static ModuleEndpoint findMatchingDevice(
            String gatewayOrDeviceId,
            String subDeviceId,
            List<ModuleEndpoint> deviceList) {
        // Returns null for a null or empty list, and also when no entry matches.
        if (deviceList == null || deviceList.isEmpty()) {
            return null;
        }
        for (ModuleEndpoint device : deviceList) {
            String did = device.did;
            String sdid = device.sdid;
            // With no sub-device id, only did must match, so the first entry with that did wins.
            // With a sub-device id, both did and sdid must match.
            if (TextUtils.isEmpty(subDeviceId) && did.equals(gatewayOrDeviceId)) {
                return device;
            }
            if (!TextUtils.isEmpty(subDeviceId) && did.equals(gatewayOrDeviceId) && sdid.equals(subDeviceId)) {
                return device;
            }
        }
        return null;
    }

    /**
     * AddEndpoint — adds a new endpoint. Decrypts cookie, builds family and endpoint structures.
     */
    private String addEndpoint(JSONObject params) throws Exception {
        // All three nested objects are required. If any is missing, -3002 is returned before
        // anything is sent.
        JSONObject familyInfoJson = params.optJSONObject("familyInfo");
        JSONObject endpointInfoJson = params.optJSONObject("endPointInfo");
        JSONObject roomInfoJson = params.optJSONObject("roomInfo");

        if (familyInfoJson == null || endpointInfoJson == null || roomInfoJson == null) {
            return JsonResponses.statusResponse(-3002);
        }

        String familyId = familyInfoJson.optString("familyId");
        String familyVersion = familyInfoJson.optString("version");
        // TextUtils.isEmpty treats both null and "" as empty, so absent keys fail this check.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(familyVersion)) {
            return JsonResponses.statusResponse(-3002);
        }

        // Build family info for the request
        FamilyInfoParam familyInfo = new FamilyInfoParam();
        familyInfo.familyId = familyId;
        familyInfo.version = familyVersion;

        // Parse room, endpoint, cookie, and device info
        String roomId = roomInfoJson.optString("roomId");
        int endpointType = endpointInfoJson.optInt("type");
        String endpointName = endpointInfoJson.optString("name");
        String endpointIcon = endpointInfoJson.optString("icon");
        String context = endpointInfoJson.optString("context");

        JSONObject deviceInfoJson = endpointInfoJson.optJSONObject("deviceInfo");
        if (deviceInfoJson == null) {
            return JsonResponses.statusResponse(-3002);
        }
        String did = deviceInfoJson.optString("did");
        String pid = deviceInfoJson.optString("pid");
        String gatewayId = deviceInfoJson.optString("gatewayId");
        String mac = deviceInfoJson.optString("mac");
        String deviceName = deviceInfoJson.optString("name");
        String cookie = deviceInfoJson.optString("cookie");

        // Decrypt cookie
        int password;
        boolean lock;
        int deviceType;
        String extend;
        int endpointDeviceId;
        String endpointDeviceKey;
        // When a cookie is given, its decrypted JSON seeds id, key, password, lock, type and
        // extend. Without one, each field takes a zero, false or null default and no pairing is
        // attempted.
        if (!TextUtils.isEmpty(cookie)) {
            String decrypted = JsonResponses.decrypt(cookie);
            JSONObject cookieJson = new JSONObject(decrypted);
            endpointDeviceId = cookieJson.optInt("id");
            endpointDeviceKey = cookieJson.optString("key");
            // The password is read as a long and narrowed to int, so a value beyond the int range
            // keeps only its low 32 bits.
            password = (int) cookieJson.optLong("password");
            lock = cookieJson.optBoolean("lock");
            deviceType = cookieJson.optInt("type");
            extend = cookieJson.optString("extend");

            // Retry pairing up to 5 times
            for (int i = 0; i < 5; i++) {
                BLPairResult pairResult = SdkFacade.ControllerApi.pairDevice(did);
                if (pairResult.succeed()) {
                    endpointDeviceKey = pairResult.getKey();
                    endpointDeviceId = pairResult.getId();
                    break;
                }
            }
        } else {
            lock = false;
            password = 0;
            endpointDeviceId = 0;
            deviceType = 0;
            endpointDeviceKey = null;
            extend = null;
        }

        // Build endpoint for the request
        ModuleType endpointInfo = new ModuleType();
        endpointInfo.familyId = familyId;
        endpointInfo.roomId = roomId;
        endpointInfo.icon = endpointIcon;
        endpointInfo.name = endpointName;
        endpointInfo.order = 0;
        endpointInfo.moduleType = endpointType;
        // flag is 1 for types that ModuleTypes.isDeviceType accepts and 0 otherwise. It later
        // decides whether the cloud device gets filled in.
        endpointInfo.flag = ModuleTypes.isDeviceType(endpointType) ? 1 : 0;
        // Type 10 keeps context on the endpoint's extend field. Every other type keeps it on the
        // device entry's content, the same split getFamilyDetailInfo reads back.
        if (endpointType == 10) {
            endpointInfo.extend = context;
        }

        // Build device entry for the endpoint
        List<ModuleType.ModuleDev> deviceEntries = new ArrayList<>();
        ModuleType.ModuleDev deviceEntry = new ModuleType.ModuleDev();
        // Example: gatewayId "G1" with did "S1" gives did G1 and sdid S1. An empty gatewayId with
        // did "S1" gives did S1 and a null sdid.
        deviceEntry.did = TextUtils.isEmpty(gatewayId) ? did : gatewayId;
        deviceEntry.sdid = TextUtils.isEmpty(gatewayId) ? null : did;
        if (endpointType != 10) {
            deviceEntry.content = context;
        }
        deviceEntries.add(deviceEntry);
        endpointInfo.moduleDevs = deviceEntries;

        // Build cloud device for the request; it is sent empty when not filled in
        ModuleEndpoint endpointCloudDevice = new ModuleEndpoint();
        // The same cloud device object goes in the third argument of controlModuleWithTarget when
        // there is no gateway, and in the fourth when there is. The other slot gets null.
        int controlType = endpointInfo.flag;

        // Fields are copied only for flag 1 types that ModuleTypes.isVirtual does not accept.
        // Otherwise the default-constructed ModuleEndpoint is passed unchanged.
        if (controlType == 1 && !ModuleTypes.isVirtual(endpointType)) {
            endpointCloudDevice.familyId = familyId;
            endpointCloudDevice.roomId = roomId;
            endpointCloudDevice.did = TextUtils.isEmpty(gatewayId) ? did : gatewayId;
            endpointCloudDevice.sdid = TextUtils.isEmpty(gatewayId) ? null : did;
            endpointCloudDevice.mac = mac;
            endpointCloudDevice.password = password;
            endpointCloudDevice.pid = pid;
            endpointCloudDevice.name = deviceName;
            endpointCloudDevice.type = deviceType;
            endpointCloudDevice.lock = lock;
            endpointCloudDevice.key = endpointDeviceKey;
            endpointCloudDevice.id = endpointDeviceId;
            endpointCloudDevice.extend = extend;
        }

        // Send request
        BLModuleControlResult result = SdkFacade.FamilyApi.controlModuleWithTarget(
                endpointInfo, familyInfo,
                TextUtils.isEmpty(gatewayId) ? endpointCloudDevice : null,
                TextUtils.isEmpty(gatewayId) ? null : endpointCloudDevice);

        if (result == null) {
            return null;
        }

        if (result.succeed()) {
            // On success, the new family version and the assigned endpoint id are written into the
            // request's own familyInfo and endPointInfo objects. Those objects are then echoed
            // back as the response, so the caller's params changes too.
            familyInfoJson.put("version", result.getVersion());
            endpointInfoJson.put("endPointId", result.getModuleId());
            this.familyVersion = familyInfoJson.optString("version");

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfoJson);
            infoMap.put("endPointInfo", endpointInfoJson);
            return JsonResponses.buildResponse(result.getStatus(), infoMap);
        }
        return JsonResponses.statusResponse(result.getStatus());
    }

    /**
     * DeleteEndpoint — deletes an endpoint from a family.
     */
    private String deleteEndpoint(JSONObject params) throws Exception {
        JSONObject familyInfoJson = params.optJSONObject("familyInfo");
        JSONObject endpointInfoJson = params.optJSONObject("endPointInfo");

        if (familyInfoJson == null || endpointInfoJson == null) {
            return JsonResponses.statusResponse(-3002);
        }

        String familyId = familyInfoJson.optString("familyId");
        String familyVersion = familyInfoJson.optString("version");
        // All three ids must be non-empty. The endpoint is named by id alone, and no device info
        // is read.
        String endpointId = endpointInfoJson.optString("endPointId");

        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(familyVersion) || TextUtils.isEmpty(endpointId)) {
            return JsonResponses.statusResponse(-3002);
        }

        // The endpoint id, family id and family version are passed to controlModuleByName in that
        // order.
        BLModuleControlResult result = SdkFacade.FamilyApi.controlModuleByName(endpointId, familyId, familyVersion);
        if (result == null) {
            return null;
        }

        if (result.succeed()) {
            // As in addEndpoint, the new version and module id are written into the request
            // objects, which are then returned.
            familyInfoJson.put("version", result.getVersion());
            endpointInfoJson.put("endPointId", result.getModuleId());
            this.familyVersion = familyInfoJson.optString("version");

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfoJson);
            infoMap.put("endPointInfo", endpointInfoJson);
            return JsonResponses.buildResponse(result.getStatus(), infoMap);
        }
        return JsonResponses.statusResponse(result.getStatus());
    }

    /**
     * UpdateEndpoint — updates an endpoint's properties.
     */
    private String updateEndpoint(JSONObject params) throws Exception {
        JSONObject familyInfoJson = params.optJSONObject("familyInfo");
        JSONObject endpointInfoJson = params.optJSONObject("endPointInfo");

        if (familyInfoJson == null || endpointInfoJson == null) {
            return JsonResponses.statusResponse(-3002);
        }

        String familyId = familyInfoJson.optString("familyId");
        String familyVersion = familyInfoJson.optString("version");
        String endpointId = endpointInfoJson.optString("endPointId");
        int endpointType = endpointInfoJson.optInt("type");
        String endpointName = endpointInfoJson.optString("name");
        String endpointIcon = endpointInfoJson.optString("icon");
        String context = endpointInfoJson.optString("context");
        String roomId = endpointInfoJson.optString("roomId");

        JSONObject deviceInfoJson = endpointInfoJson.optJSONObject("deviceInfo");
        // roomId here comes from endPointInfo. addEndpoint and updateEndpointLocation read it from
        // roomInfo instead.
        if (deviceInfoJson == null
                || TextUtils.isEmpty(familyId)
                || TextUtils.isEmpty(roomId)
                || TextUtils.isEmpty(familyVersion)
                || TextUtils.isEmpty(endpointId)) {
            return JsonResponses.statusResponse(-3002);
        }

        String did = deviceInfoJson.optString("did");
        String gatewayId = deviceInfoJson.optString("gatewayId");
        // gatewayId may be empty, but did may not; did becomes either the device id or the sdid
        // below.
        if (TextUtils.isEmpty(did)) {
            return JsonResponses.statusResponse(-3002);
        }

        // Build updated endpoint
        ModuleType endpoint = new ModuleType();
        endpoint.familyId = familyId;
        endpoint.roomId = roomId;
        endpoint.moduleId = endpointId;
        endpoint.icon = endpointIcon;
        endpoint.name = endpointName;
        // followDev and order are always sent as 0, whatever the request holds.
        endpoint.followDev = 0;
        endpoint.order = 0;
        endpoint.moduleType = endpointType;
        endpoint.flag = ModuleTypes.isDeviceType(endpointType) ? 1 : 0;
        if (endpointType == 10) {
            endpoint.extend = context;
        }

        List<ModuleType.ModuleDev> deviceEntries = new ArrayList<>();
        ModuleType.ModuleDev deviceEntry = new ModuleType.ModuleDev();
        // Uses the same gateway-versus-direct split as addEndpoint. No cloud device is built,
        // though, and the family goes as an id and a version rather than a FamilyInfoParam.
        deviceEntry.did = TextUtils.isEmpty(gatewayId) ? did : gatewayId;
        deviceEntry.sdid = TextUtils.isEmpty(gatewayId) ? null : did;
        if (endpointType != 10) {
            deviceEntry.content = context;
        }
        deviceEntries.add(deviceEntry);
        endpoint.moduleDevs = deviceEntries;

        BLModuleControlResult result = SdkFacade.FamilyApi.controlModuleWithTarget(endpoint, familyId, familyVersion);
        if (result == null) {
            return null;
        }

        if (result.succeed()) {
            familyInfoJson.put("version", result.getVersion());
            endpointInfoJson.put("endPointId", result.getModuleId());
            this.familyVersion = familyInfoJson.optString("version");

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfoJson);
            infoMap.put("endPointInfo", endpointInfoJson);
            return JsonResponses.buildResponse(result.getStatus(), infoMap);
        }
        return JsonResponses.statusResponse(result.getStatus());
    }

    /**
     * UpdateEndpointLocation — moves an endpoint to a different room.
     */
    private String updateEndpointLocation(JSONObject params) throws Exception {
        JSONObject familyInfoJson = params.optJSONObject("familyInfo");
        JSONObject endpointInfoJson = params.optJSONObject("endPointInfo");
        JSONObject roomInfoJson = params.optJSONObject("roomInfo");

        if (familyInfoJson == null || endpointInfoJson == null || roomInfoJson == null) {
            return JsonResponses.statusResponse(-3002);
        }

        String familyId = familyInfoJson.optString("familyId");
        String familyVersion = familyInfoJson.optString("version");
        String endpointId = endpointInfoJson.optString("endPointId");
        String roomId = roomInfoJson.optString("roomId");

        if (TextUtils.isEmpty(familyId)
                || TextUtils.isEmpty(familyVersion)
                || TextUtils.isEmpty(endpointId)
                || TextUtils.isEmpty(roomId)) {
            return JsonResponses.statusResponse(-3002);
        }

        // The endpoint id, target room id, family id and version are passed to queryModuleState. A
        // success is answered the same way as the other endpoint commands.
        BLModuleControlResult result = SdkFacade.FamilyApi.queryModuleState(endpointId, roomId, familyId, familyVersion);
        if (result == null) {
            return null;
        }

        if (result.succeed()) {
            familyInfoJson.put("version", result.getVersion());
            endpointInfoJson.put("endPointId", result.getModuleId());
            this.familyVersion = familyInfoJson.optString("version");

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfoJson);
            infoMap.put("endPointInfo", endpointInfoJson);
            return JsonResponses.buildResponse(result.getStatus(), infoMap);
        }
        return JsonResponses.statusResponse(result.getStatus());
    }

    /**
     * ManageRoom — adds, deletes, or updates a room within a family.
     */
    private String manageRoom(JSONObject params) throws Exception {
        JSONObject familyInfoJson = params.optJSONObject("familyInfo");
        JSONObject roomInfoJson = params.optJSONObject("roomInfo");
        // Only the presence of action is checked here. Its value is passed into the room entry
        // unchanged.
        String action = params.optString("action", null);

        if (familyInfoJson == null || roomInfoJson == null || TextUtils.isEmpty(action)) {
            return JsonResponses.statusResponse(-3002);
        }

        String familyId = familyInfoJson.optString("familyId");
        String familyVersion = familyInfoJson.optString("version");

        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(familyVersion)) {
            return JsonResponses.statusResponse(-3002);
        }

        // Build room entry
        RoomInfo room = new RoomInfo();
        // A missing type defaults to 0, and a missing name or roomId becomes null rather than an
        // empty string.
        room.type = roomInfoJson.optInt("type");
        room.name = roomInfoJson.optString("name", null);
        room.roomId = roomInfoJson.optString("roomId", null);
        room.action = action;

        // The SDK takes a list, but each request here changes exactly one room.
        List<RoomInfo> roomList = new ArrayList<>();
        roomList.add(room);

        BLManageRoomResult result = SdkFacade.FamilyApi.manageRoom(familyId, familyVersion, roomList);
        if (result == null) {
            return null;
        }

        if (result.succeed()) {
            // Only the family version is written back. The room JSON is not part of the response.
            familyInfoJson.put("version", result.getVersion());
            this.familyVersion = familyInfoJson.optString("version");

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfoJson);
            return JsonResponses.buildResponse(result.getStatus(), infoMap);
        }
        return JsonResponses.statusResponse(result.getStatus());
    }

    /**
     * FamilyCommonHttpRequest — proxies an HTTP request through the SDK.
     */
    private static String familyCommonHttpRequest(JSONObject params) throws Exception {
        // head, body and urlPath are all required, and an empty urlPath counts as missing.
        JSONObject headers = params.optJSONObject("head");
        JSONObject body = params.optJSONObject("body");
        String urlPath = params.optString("urlPath", null);

        if (headers == null || body == null || TextUtils.isEmpty(urlPath)) {
            return JsonResponses.statusResponse(-3002);
        }

        Map<String, String> headMap = new HashMap<>();
        Iterator<String> keys = headers.keys();
        while (keys.hasNext()) {
            // Each header value is converted with toString, so numbers and booleans are sent as
            // their text form.
            String key = keys.next().toString();
            headMap.put(key, headers.get(key).toString());
        }

        // The SDK's reply string is returned as is, without the JsonResponses status wrapping the
        // other handlers use.
        return SdkFacade.FamilyApi.request(urlPath, headMap, body.toString());
    }

    /**
     * Returns null until GetFamilyDetailInfo has been called with a non-blank id.
     */
    private String getFamilyId() {
        return this.familyId;
    }

    /**
     * Returns null until a detail query or a family change through an instance handler has
     * succeeded.
     */
    private String getFamilyVersion() {
        return this.familyVersion;
    }
}
