/*
 * Custom Gson deserializer that builds a BindDeviceInfo from a reply whose status.device_status
 * field is a JSON string holding a DeviceStatus. It decodes that string first. It then turns the
 * entries of the reply's resource object into Resource objects and attaches one to the audio
 * player. Finally it deletes resource from the tree, parses the rest with a plain Gson, and copies
 * the parsed status and chosen resource into the result. DeviceInfoRequest registers it for
 * BindDeviceInfo.
 */
package com.baidu.duer.smartmate.protocol.dpp.deviceinfo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.smartmate.protocol.dpp.bean.BindDeviceInfo;
import com.baidu.duer.smartmate.protocol.dpp.bean.DeviceStatus;
import com.baidu.duer.smartmate.protocol.dpp.bean.Resource;
import com.baidu.duer.smartmate.proxy.bean.BotType;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoDeserializer implements JsonDeserializer<BindDeviceInfo> {

    private Context context;

    public DeviceInfoDeserializer(Context context) {
        this.context = context;
    }

    /**
     * 解析设备信息，并从音乐资源和单播资源中选出可播放的资源。
     *
     * @param json element
     * @param typeOfT element type
     * @param context deserialization context
     * @return BindDeviceInfo
     * @throws JsonParseException a parsing exception
     */
    @Override
    public BindDeviceInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Input that is not a JSON object yields null rather than an exception.
        boolean isJsonObject = json.isJsonObject();
        if (isJsonObject) {
            JsonObject jsonElement = json.getAsJsonObject();
            DeviceStatus deviceStatus = null;
            DeviceStatus.AudioPlayerBean audioPlayerBean = null;
            DeviceStatus finalStatus = null;
            List<Resource> resources = null;
            if (jsonElement.has("status")) {
                JsonElement obj = jsonElement.get("status");
                if (obj.isJsonObject()) {
                    JsonObject status = obj.getAsJsonObject();
                    if (status.has("device_status")) {
                        // device_status holds JSON text inside a string, so it is decoded a second
                        // time into a DeviceStatus; an empty string leaves deviceStatus null.
                        String statusStr = status.get("device_status").getAsString();
                        if (!TextUtils.isEmpty(statusStr)) {
                            Gson gson = new Gson();
                            deviceStatus = gson.fromJson(statusStr, DeviceStatus.class);
                        }
                    }
                }

            }

            // Resources are only handled when a device status was decoded, because they are
            // attached to its audio player.
            if (deviceStatus != null && jsonElement.has("resource")) {
                JsonObject resourceObj = jsonElement.get("resource").getAsJsonObject();
                boolean isSingleResource = false;
                // Example: {"music":{...}} has one entry, so the resource goes straight onto the
                // audio player. With both music and unicast the entries go into a list, and
                // findPlayableResource chooses between them.
                if (resourceObj.entrySet().size() == 1) {//只有一个资源时直接使用，否则需要进行播放判断
                    isSingleResource = true;
                }
                // finalStatus carries only an audio player; if none gets attached it stays an
                // empty DeviceStatus rather than null.
                finalStatus = new DeviceStatus();
                if (!isSingleResource) {
                    resources = new ArrayList<>();
                }
                if (resourceObj.has(BotType.music.Val())) {
                    audioPlayerBean = deviceStatus.getAudioPlayer();
                    JsonObject music = resourceObj.get(BotType.music.Val()).getAsJsonObject();
                    Resource resource = new Resource();
                    Gson gson = new Gson();
                    Resource.ResourceData data = gson.fromJson(music, Resource.ResourceData.class);
                    resource.setData(data);
                    resource.setType(BotType.music.Val());
                    // In the single-resource case the list is null, so a missing audio player
                    // drops the resource entirely.
                    if (isSingleResource && audioPlayerBean != null) {
                        deviceStatus.getAudioPlayer().setResource(resource);
                        finalStatus.setAudioPlayer(deviceStatus.getAudioPlayer());
                    } else if (resources != null) {
                        resources.add(resource);
                    }
                }
                if (resourceObj.has(BotType.unicast.Val())) {
                    audioPlayerBean = deviceStatus.getAudioPlayer();
                    JsonObject music = resourceObj.get(BotType.unicast.Val()).getAsJsonObject();
                    Resource resource = new Resource();
                    Gson gson = new Gson();
                    Resource.ResourceData data = gson.fromJson(music, Resource.ResourceData.class);
                    resource.setData(data);
                    resource.setType(BotType.unicast.Val());
                    if (isSingleResource && audioPlayerBean != null) {
                        deviceStatus.getAudioPlayer().setResource(resource);
                        finalStatus.setAudioPlayer(deviceStatus.getAudioPlayer());
                    } else if (resources != null) {
                        resources.add(resource);
                    }
                }

                // The audio player's token is passed as the id for the readiness checks; if no
                // resource qualifies, finalStatus keeps no audio player.
                if (resources != null && !resources.isEmpty() && audioPlayerBean != null) {
                    Resource resource = findPlayableResource(resources, audioPlayerBean.getToken());
                    if (resource != null) {
                        deviceStatus.getAudioPlayer().setResource(resource);
                        finalStatus.setAudioPlayer(deviceStatus.getAudioPlayer());
                    }
                }
            }
            // jsonElement is the same object as json, so removing resource here also hides it from
            // the fromJson call below, which otherwise would try to map it onto the
            // DeviceStatus-typed resource field.
            if (jsonElement.has("resource")) {
                jsonElement.remove("resource");
            }
            // A new Gson without this deserializer is used, so parsing BindDeviceInfo here does
            // not call back into this method.
            Gson gson = new Gson();
            BindDeviceInfo bindInfo = gson.fromJson(json, BindDeviceInfo.class);
            if (bindInfo != null) {
                // Replaces the status's device status with the decoded one, which is null when
                // device_status was absent or empty.
                bindInfo.getStatus().setDeviceStatus(deviceStatus);
                bindInfo.setResource(finalStatus);
            }
            return bindInfo;
        }

        return null;
    }

    /**
     * Scans in list order, and music is added before unicast, so a ready music resource wins.
     * Returns the first match, or null when none is ready.
     */
    private Resource findPlayableResource(List<Resource> resources, String resourceId) {
        for (Resource resource : resources) {
            if (BotType.music.getVal().equals(resource.getType())) {
                if (isMusicReady(resourceId)) {
                    //判断本地音乐是否存在。
                    return resource;
                }
            } else if (BotType.unicast.getVal().equals(resource.getType()) && isUnicastReady(resourceId)) {
                return resource;
            }
        }
        return null;
    }

    private boolean isMusicReady(String resourceId) {
        return false;
    }


    private boolean isUnicastReady(String resourceId) {
        return false;
    }


}
