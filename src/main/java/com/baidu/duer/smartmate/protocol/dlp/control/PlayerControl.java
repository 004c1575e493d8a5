/*
 * Sends playback and speaker commands to the most recent device that DuerApp holds, returning
 * false when there is none. sendCommand maps each Command to a controller call using its first
 * string argument, while play starts a URL with an empty second argument and zero as the long
 * argument.
 */
package com.baidu.duer.smartmate.protocol.dlp.control;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.proxy.Command;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.leon.parser.JsonHelper;

import java.lang.reflect.Type;

/**
 * 发送播放控制指令类
 */

public class PlayerControl {

    private static Header createHeader(String namespace, String name) {
        return new Header(namespace, name);
    }

    /**
     * Serialises through JsonHelper, then parses the text back into a Gson tree; getAsJsonObject
     * throws if the JSON is not an object.
     */
    private static JsonObject toJsonObject(Object obj, Type type) {
        String json = new JsonHelper().toJson(obj, type);
        JsonParser jsonParser = new JsonParser();
        return jsonParser.parse(json).getAsJsonObject();
    }

    public static boolean sendCommand(Command command, String... args) {
        DuerDevice device = DuerApp.getInstance().getLastDevice();
        if (device == null)
            return false;
        boolean result = true;
        // Every handled case reads args[0], so calling without arguments throws
        // ArrayIndexOutOfBoundsException; play and pause both send the same PLAY_PAUSE button.
        switch (command) {
            case play:
                device.getControllerManager().btnClickedCommand(ButtonClicked.PLAY_PAUSE, args[0]);
                break;
            case pause:
                device.getControllerManager().btnClickedCommand(ButtonClicked.PLAY_PAUSE, args[0]);
                break;
            case previous:
                device.getControllerManager().btnClickedCommand(ButtonClicked.PREVIOUS, args[0]);
                break;
            case next:
                device.getControllerManager().btnClickedCommand(ButtonClicked.NEXT, args[0]);
                break;
            case mute:
                // Boolean.valueOf is true only for "true" in any letter case, and Integer.valueOf
                // below throws NumberFormatException on non-numeric text.
                device.getControllerManager().setSpeakerMute(Boolean.valueOf(args[0]));
                break;
            case volume:
                device.getControllerManager().setVolume(Integer.valueOf(args[0]));
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public static boolean play(String url) {
        DuerDevice device = DuerApp.getInstance().getLastDevice();
        if (device == null)
            return false;
        device.getControllerManager().play(url, "", 0L);
        return true;
    }

}
