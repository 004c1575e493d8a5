/*
 * Each method joins a fixed path to CloudHost's host. CloudHost has no setter, so that host stays
 * null and build returns just the path. For example, getTimerAddUrl gives "/timer/add", not a full
 * address.
 */
package cn.com.broadlink.base.config;

import cn.com.broadlink.base.ServerConfig;

/** Stand-in for the BroadLink SDK's timer, scene and linkage cloud addresses, on the cloud host. */
public final class CloudUrls {

    private CloudUrls() {
    }

    public static String addLinkageUrl() {
        return ServerConfig.CloudHost.buildUrl("/add/linkage");
    }

    public static String deleteLinkageUrl() {
        return ServerConfig.CloudHost.buildUrl("/delete/linkage");
    }

    public static String linkageDataUrl() {
        return ServerConfig.CloudHost.buildUrl("/linkage/data");
    }

    public static String submitLicenseUrl() {
        return ServerConfig.CloudHost.buildUrl("/submit/license");
    }

    public static String updateFamilyUserUrl() {
        return ServerConfig.CloudHost.buildUrl("/update/family/user");
    }

    public static String getTimerAddUrl() {
        return ServerConfig.CloudHost.buildUrl("/timer/add");
    }

    public static String getTimerActionUrl() {
        return ServerConfig.CloudHost.buildUrl("/timer/action");
    }

    public static String getTimerModifyUrl() {
        return ServerConfig.CloudHost.buildUrl("/timer/modify");
    }

    public static String getTimerQueryUrl() {
        return ServerConfig.CloudHost.buildUrl("/timer/query");
    }

    public static String addSceneModuleUrl() {
        return ServerConfig.CloudHost.buildUrl("/add/scene/module");
    }

    public static String updateSceneVersionUrl() {
        return ServerConfig.CloudHost.buildUrl("/update/scene/version");
    }

    public static String updateSceneModuleUrl() {
        return ServerConfig.CloudHost.buildUrl("/update/scene/module");
    }

    public static String bindSceneRoomUrl() {
        return ServerConfig.CloudHost.buildUrl("/bind/scene/room");
    }

    public static String querySceneVersionUrl() {
        return ServerConfig.CloudHost.buildUrl("/query/scene/version");
    }

    public static String deleteSceneTaskUrl() {
        return ServerConfig.CloudHost.buildUrl("/delete/scene/task");
    }

    public static String sceneHistoryUrl() {
        return ServerConfig.CloudHost.buildUrl("/scene/history");
    }

    public static String sceneDetailsUrl() {
        return ServerConfig.CloudHost.buildUrl("/scene/details");
    }

    public static String sceneTasksUrl() {
        return ServerConfig.CloudHost.buildUrl("/scene/tasks");
    }
}
