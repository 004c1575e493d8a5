package cn.com.broadlink.blletasync;

import android.text.TextUtils;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.a.c.a;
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

    private static FamilyRequestHandler sInstance;
    String mFamilyId;
    String mFamilyVersion;

    private FamilyRequestHandler() {}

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
        String name = params.optString("name", null);
        String country = params.optString("country", null);
        String province = params.optString("province", null);
        String city = params.optString("city", null);

        BLFamilyInfoResult result = cn.com.broadlink.sdk.a_2.d.a(name, country, province, city);
        if (result == null) {
            return null;
        }

        if (result.d()) {
            JSONObject familyInfo = new JSONObject();
            JSONArray roomList = new JSONArray();

            cn.com.broadlink.sdk.param.family.f family = result.e();
            familyInfo.put("familyId", family.p());
            familyInfo.put("name", family.d());
            familyInfo.put("icon", family.c());
            familyInfo.put("version", family.b());
            familyInfo.put("country", family.h());
            familyInfo.put("province", family.i());
            familyInfo.put("city", family.j());

            List<cn.com.broadlink.sdk.param.family.i> roomInfoList = result.f();
            if (roomInfoList != null && !roomInfoList.isEmpty()) {
                for (cn.com.broadlink.sdk.param.family.i room : roomInfoList) {
                    JSONObject roomObj = new JSONObject();
                    roomObj.put("roomId", room.b());
                    roomObj.put("name", room.c());
                    roomObj.put("type", room.d());
                    roomList.put(roomObj);
                }
            }

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfo);
            infoMap.put("roomList", roomList);
            return JsonResponses.buildResponse(result.a(), infoMap);
        } else {
            return JsonResponses.statusResponse(result.a());
        }
    }

    /**
     * GetFamilyList — returns basic family info for all user's families.
     */
    private static String getFamilyList() throws Exception {
        BLFamilyBaseInfoListResult result = new BLFamilyBaseInfoListResult();
        result = cn.com.broadlink.sdk.a_2.d.b();
        if (result == null) {
            return null;
        }

        if (result.d()) {
            JSONArray familyList = new JSONArray();
            List<cn.com.broadlink.sdk.param.family.b> resultList = result.e();
            if (resultList != null && !resultList.isEmpty()) {
                for (cn.com.broadlink.sdk.param.family.b info : resultList) {
                    JSONObject familyObj = new JSONObject();
                    familyObj.put("familyId", info.c().p());
                    familyObj.put("name", info.c().d());
                    familyObj.put("icon", info.c().c());
                    familyList.put(familyObj);
                }
            }

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyList", familyList);
            return JsonResponses.buildResponse(result.a(), infoMap);
        } else {
            return JsonResponses.statusResponse(result.a());
        }
    }

    /**
     * GetFamilyDetailInfo — returns full family details including rooms,
     * endpoints, and device cookie.
     */
    private String getFamilyDetailInfo(JSONObject params) throws Exception {
        String familyId = params.optString("familyId");
        if (familyId == null || familyId.equals("")) {
            return JsonResponses.statusResponse(-3002);
        }
        mFamilyId = familyId;

        BLAllFamilyInfoResult result = cn.com.broadlink.sdk.a_2.d.a(new String[]{familyId});
        if (result == null) {
            return null;
        }

        if (result.d()) {
            HashMap<String, Object> infoMap = new HashMap<>();
            List<cn.com.broadlink.sdk.param.family.a> familyInfoList = result.e();
            if (familyInfoList == null || familyInfoList.isEmpty()) {
                return JsonResponses.buildResponse(result.a(), infoMap);
            }

            cn.com.broadlink.sdk.param.family.a familyInfo = familyInfoList.get(0);

            // Family info
            JSONObject familyObj = new JSONObject();
            familyObj.put("familyId", familyInfo.a().p());
            familyObj.put("name", familyInfo.a().d());
            familyObj.put("icon", familyInfo.a().c());
            familyObj.put("version", familyInfo.a().b());
            familyObj.put("country", familyInfo.a().h());
            familyObj.put("province", familyInfo.a().i());
            familyObj.put("city", familyInfo.a().j());
            infoMap.put("familyInfo", familyObj);
            mFamilyVersion = familyObj.optString("version");

            // Room list
            List<cn.com.broadlink.sdk.param.family.i> roomInfoList = familyInfo.b();
            if (roomInfoList != null && !roomInfoList.isEmpty()) {
                JSONArray roomList = new JSONArray();
                for (cn.com.broadlink.sdk.param.family.i room : roomInfoList) {
                    JSONObject roomObj = new JSONObject();
                    roomObj.put("roomId", room.b());
                    roomObj.put("name", room.c());
                    roomObj.put("type", room.d());
                    roomList.put(roomObj);
                }
                infoMap.put("roomList", roomList);
            }

            // Endpoint list (gateways and sub-devices)
            List<cn.com.broadlink.sdk.param.family.h> endpointList = familyInfo.c();
            List<cn.com.broadlink.sdk.param.family.c> deviceListA = familyInfo.d();
            List<cn.com.broadlink.sdk.param.family.c> deviceListB = familyInfo.e();

            if (endpointList != null && !endpointList.isEmpty()) {
                JSONArray endpoints = new JSONArray();
                for (cn.com.broadlink.sdk.param.family.h endpoint : endpointList) {
                    JSONObject endpointObj = new JSONObject();
                    int endpointType = endpoint.k();

                    // Only process supported endpoint types
                    if (!a.a(endpointType)) {
                        continue;
                    }

                    List<cn.com.broadlink.sdk.param.family.h.a> devices = endpoint.h();
                    if (devices == null || devices.isEmpty()) {
                        continue;
                    }

                    cn.com.broadlink.sdk.param.family.h.a deviceInfo = devices.get(0);
                    String deviceId = deviceInfo.a();
                    String subDeviceId = deviceInfo.b();
                    String context = deviceInfo.d();

                    // Find matching device in list A or B
                    cn.com.broadlink.sdk.param.family.c matchDevice;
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
                    cookieObj.put("lock", matchDevice.k());
                    cookieObj.put("type", matchDevice.j());
                    cookieObj.put("password", matchDevice.i());
                    cookieObj.put("id", matchDevice.m());
                    cookieObj.put("key", matchDevice.l());
                    cookieObj.put("extend", matchDevice.r());

                    JSONObject deviceObj = new JSONObject();
                    deviceObj.put("did", TextUtils.isEmpty(subDeviceId) ? deviceId : subDeviceId);
                    deviceObj.put("gatewayId", TextUtils.isEmpty(subDeviceId) ? null : deviceId);
                    deviceObj.put("pid", matchDevice.g());
                    deviceObj.put("mac", matchDevice.f());
                    deviceObj.put("name", matchDevice.h());
                    deviceObj.put("cookie", JsonResponses.encrypt(cookieObj.toString()));

                    endpointObj.put("endPointId", endpoint.d());
                    endpointObj.put("roomId", endpoint.c());
                    endpointObj.put("icon", endpoint.f());
                    endpointObj.put("name", endpoint.e());
                    endpointObj.put("order", endpoint.i());
                    endpointObj.put("type", endpointType);
                    if (endpointType == 10) {
                        endpointObj.put("context", endpoint.m());
                    } else {
                        endpointObj.put("context", context);
                    }
                    endpointObj.put("deviceInfo", deviceObj);
                    endpoints.put(endpointObj);
                }
                infoMap.put("endPointList", endpoints);
            }

            return JsonResponses.buildResponse(result.a(), infoMap);
        }
        return JsonResponses.statusResponse(result.a());
    }

    /**
     * ModifyFamilyInfo — updates family info from the request parameters.
     */
    private static String modifyFamilyInfo(JSONObject params) throws Exception {
        String familyId = params.optString("familyId");
        if (familyId == null || familyId.equals("")) {
            return JsonResponses.statusResponse(-3002);
        }

        cn.com.broadlink.sdk.param.family.f familyInfo = new cn.com.broadlink.sdk.param.family.f(params);
        familyInfo.k(familyId);

        BLFamilyInfoResult result = cn.com.broadlink.sdk.a_2.d.a(familyInfo);
        if (result == null) {
            return null;
        }

        if (result.d()) {
            JSONObject familyObj = new JSONObject();
            new JSONArray();

            cn.com.broadlink.sdk.param.family.f info = result.e();
            familyObj.put("familyId", info.p());
            familyObj.put("name", info.d());
            familyObj.put("icon", info.c());
            familyObj.put("version", info.b());
            familyObj.put("country", info.h());
            familyObj.put("province", info.i());
            familyObj.put("city", info.j());

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyObj);
            return JsonResponses.buildResponse(result.a(), infoMap);
        } else {
            return JsonResponses.statusResponse(result.a());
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

        BLBaseResult result = cn.com.broadlink.sdk.a_2.d.a(familyId, version);
        if (result == null) {
            return null;
        }

        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("msg", result.c());
        return JsonResponses.buildResponse(result.a(), infoMap);
    }

    /**
     * Find the matching device in the given list by gateway or sub-device ID.
     */
    private static cn.com.broadlink.sdk.param.family.c findMatchingDevice(
            String gatewayOrDeviceId,
            String subDeviceId,
            List<cn.com.broadlink.sdk.param.family.c> deviceList) {
        if (deviceList == null || deviceList.isEmpty()) {
            return null;
        }
        for (cn.com.broadlink.sdk.param.family.c device : deviceList) {
            String did = device.d();
            String sdid = device.e();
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
        JSONObject familyInfoJson = params.optJSONObject("familyInfo");
        JSONObject endpointInfoJson = params.optJSONObject("endPointInfo");
        JSONObject roomInfoJson = params.optJSONObject("roomInfo");

        if (familyInfoJson == null || endpointInfoJson == null || roomInfoJson == null) {
            return JsonResponses.statusResponse(-3002);
        }

        String familyId = familyInfoJson.optString("familyId");
        String familyVersion = familyInfoJson.optString("version");
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(familyVersion)) {
            return JsonResponses.statusResponse(-3002);
        }

        // Build family info for the request
        cn.com.broadlink.sdk.param.family.f familyInfo = new cn.com.broadlink.sdk.param.family.f();
        familyInfo.k(familyId);
        familyInfo.a(familyVersion);

        // Parse room, endpoint, cookie, and device info
        String roomId = roomInfoJson.optString("roomId");
        int endpointType = endpointInfoJson.optInt("type");
        String endpointName = endpointInfoJson.optString("name");
        String endpointIcon = endpointInfoJson.optString("icon");
        String context = endpointInfoJson.optString("context");

        JSONObject deviceInfoJson = endpointInfoJson.optJSONObject("deviceInfo");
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
        if (cookie != null) {
            String decrypted = JsonResponses.decrypt(cookie);
            JSONObject cookieJson = new JSONObject(decrypted);
            endpointDeviceId = cookieJson.optInt("id");
            endpointDeviceKey = cookieJson.optString("key");
            password = (int) cookieJson.optLong("password");
            lock = cookieJson.optBoolean("lock");
            deviceType = cookieJson.optInt("type");
            extend = cookieJson.optString("extend");

            // Retry pairing up to 5 times
            for (int i = 0; i < 5; i++) {
                BLPairResult pairResult = cn.com.broadlink.sdk.a_2.b.a(did);
                if (pairResult.d()) {
                    endpointDeviceKey = pairResult.f();
                    endpointDeviceId = pairResult.e();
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
        cn.com.broadlink.sdk.param.family.h endpointInfo = new cn.com.broadlink.sdk.param.family.h();
        endpointInfo.a(familyId);
        endpointInfo.b(roomId);
        endpointInfo.e(endpointIcon);
        endpointInfo.d(endpointName);
        endpointInfo.c(0);
        endpointInfo.d(endpointType);
        endpointInfo.a(a.a(endpointType) ? 1 : 0);
        if (endpointType == 10) {
            endpointInfo.g(context);
        }

        // Build device entry for the endpoint
        List<cn.com.broadlink.sdk.param.family.h.a> deviceEntries = new ArrayList<>();
        cn.com.broadlink.sdk.param.family.h.a deviceEntry = new cn.com.broadlink.sdk.param.family.h.a();
        deviceEntry.a(TextUtils.isEmpty(gatewayId) ? did : gatewayId);
        deviceEntry.b(TextUtils.isEmpty(gatewayId) ? null : did);
        if (endpointType != 10) {
            deviceEntry.c(context);
        }
        deviceEntries.add(deviceEntry);
        endpointInfo.a(deviceEntries);

        // Build cloud device for the request; it is sent empty when not filled in
        cn.com.broadlink.sdk.param.family.c endpointCloudDevice = new cn.com.broadlink.sdk.param.family.c();
        int controlType = endpointInfo.g();

        if (controlType == 1 && !a.b(endpointType)) {
            endpointCloudDevice.a(familyId);
            endpointCloudDevice.b(roomId);
            endpointCloudDevice.c(TextUtils.isEmpty(gatewayId) ? did : gatewayId);
            endpointCloudDevice.d(TextUtils.isEmpty(gatewayId) ? null : did);
            endpointCloudDevice.e(mac);
            endpointCloudDevice.a(password);
            endpointCloudDevice.f(pid);
            endpointCloudDevice.g(deviceName);
            endpointCloudDevice.b(deviceType);
            endpointCloudDevice.a(lock);
            endpointCloudDevice.h(endpointDeviceKey);
            endpointCloudDevice.c(endpointDeviceId);
            endpointCloudDevice.l(extend);
        }

        // Send request
        BLModuleControlResult result = cn.com.broadlink.sdk.a_2.d.a(
                endpointInfo, familyInfo,
                TextUtils.isEmpty(gatewayId) ? endpointCloudDevice : null,
                TextUtils.isEmpty(gatewayId) ? null : endpointCloudDevice);

        if (result == null) {
            return null;
        }

        if (result.d()) {
            familyInfoJson.put("version", result.f());
            endpointInfoJson.put("endPointId", result.e());
            mFamilyVersion = familyInfoJson.optString("version");

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfoJson);
            infoMap.put("endPointInfo", endpointInfoJson);
            return JsonResponses.buildResponse(result.a(), infoMap);
        }
        return JsonResponses.statusResponse(result.a());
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
        String endpointId = endpointInfoJson.optString("endPointId");

        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(familyVersion) || TextUtils.isEmpty(endpointId)) {
            return JsonResponses.statusResponse(-3002);
        }

        BLModuleControlResult result = cn.com.broadlink.sdk.a_2.d.b(endpointId, familyId, familyVersion);
        if (result == null) {
            return null;
        }

        if (result.d()) {
            familyInfoJson.put("version", result.f());
            endpointInfoJson.put("endPointId", result.e());
            mFamilyVersion = familyInfoJson.optString("version");

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfoJson);
            infoMap.put("endPointInfo", endpointInfoJson);
            return JsonResponses.buildResponse(result.a(), infoMap);
        }
        return JsonResponses.statusResponse(result.a());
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
        if (deviceInfoJson == null
                || TextUtils.isEmpty(familyId)
                || TextUtils.isEmpty(roomId)
                || TextUtils.isEmpty(familyVersion)
                || TextUtils.isEmpty(endpointId)) {
            return JsonResponses.statusResponse(-3002);
        }

        String did = deviceInfoJson.optString("did");
        String gatewayId = deviceInfoJson.optString("gatewayId");
        if (TextUtils.isEmpty(did)) {
            return JsonResponses.statusResponse(-3002);
        }

        // Build updated endpoint
        cn.com.broadlink.sdk.param.family.h endpoint = new cn.com.broadlink.sdk.param.family.h();
        endpoint.a(familyId);
        endpoint.b(roomId);
        endpoint.c(endpointId);
        endpoint.e(endpointIcon);
        endpoint.d(endpointName);
        endpoint.b(0);
        endpoint.c(0);
        endpoint.d(endpointType);
        endpoint.a(a.a(endpointType) ? 1 : 0);
        if (endpointType == 10) {
            endpoint.g(context);
        }

        List<cn.com.broadlink.sdk.param.family.h.a> deviceEntries = new ArrayList<>();
        cn.com.broadlink.sdk.param.family.h.a deviceEntry = new cn.com.broadlink.sdk.param.family.h.a();
        deviceEntry.a(TextUtils.isEmpty(gatewayId) ? did : gatewayId);
        deviceEntry.b(TextUtils.isEmpty(gatewayId) ? null : did);
        if (endpointType != 10) {
            deviceEntry.c(context);
        }
        deviceEntries.add(deviceEntry);
        endpoint.a(deviceEntries);

        BLModuleControlResult result = cn.com.broadlink.sdk.a_2.d.a(endpoint, familyId, familyVersion);
        if (result == null) {
            return null;
        }

        if (result.d()) {
            familyInfoJson.put("version", result.f());
            endpointInfoJson.put("endPointId", result.e());
            mFamilyVersion = familyInfoJson.optString("version");

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfoJson);
            infoMap.put("endPointInfo", endpointInfoJson);
            return JsonResponses.buildResponse(result.a(), infoMap);
        }
        return JsonResponses.statusResponse(result.a());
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

        BLModuleControlResult result = cn.com.broadlink.sdk.a_2.d.b(endpointId, roomId, familyId, familyVersion);
        if (result == null) {
            return null;
        }

        if (result.d()) {
            familyInfoJson.put("version", result.f());
            endpointInfoJson.put("endPointId", result.e());
            mFamilyVersion = familyInfoJson.optString("version");

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfoJson);
            infoMap.put("endPointInfo", endpointInfoJson);
            return JsonResponses.buildResponse(result.a(), infoMap);
        }
        return JsonResponses.statusResponse(result.a());
    }

    /**
     * ManageRoom — adds, deletes, or updates a room within a family.
     */
    private String manageRoom(JSONObject params) throws Exception {
        JSONObject familyInfoJson = params.optJSONObject("familyInfo");
        JSONObject roomInfoJson = params.optJSONObject("roomInfo");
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
        cn.com.broadlink.sdk.param.family.i room = new cn.com.broadlink.sdk.param.family.i();
        room.a(params.optInt("type"));
        room.c(params.optString("name", null));
        room.b(params.optString("roomId", null));
        room.d(action);

        List<cn.com.broadlink.sdk.param.family.i> roomList = new ArrayList<>();
        roomList.add(room);

        BLManageRoomResult result = cn.com.broadlink.sdk.a_2.d.a(familyId, familyVersion, roomList);
        if (result == null) {
            return null;
        }

        if (result.d()) {
            familyInfoJson.put("version", result.f());
            mFamilyVersion = familyInfoJson.optString("version");

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("familyInfo", familyInfoJson);
            return JsonResponses.buildResponse(result.a(), infoMap);
        }
        return JsonResponses.statusResponse(result.a());
    }

    /**
     * FamilyCommonHttpRequest — proxies an HTTP request through the SDK.
     */
    private static String familyCommonHttpRequest(JSONObject params) throws Exception {
        JSONObject headers = params.optJSONObject("head");
        JSONObject body = params.optJSONObject("body");
        String urlPath = params.optString("urlPath", null);

        if (headers == null || body == null || TextUtils.isEmpty(urlPath)) {
            return JsonResponses.statusResponse(-3002);
        }

        Map<String, String> headMap = new HashMap<>();
        Iterator<String> keys = headers.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            headMap.put(key, headers.get(key).toString());
        }

        return cn.com.broadlink.sdk.a_2.d.a(urlPath, headMap, body.toString());
    }

    private String getFamilyId() {
        return mFamilyId;
    }

    private String getFamilyVersion() {
        return mFamilyVersion;
    }
}
