/*
 * Reports user actions on the device's screen cards back to the device in the "dlp.screen"
 * namespace: button clicks, link clicks and radio-button selections. Each action is sent with the
 * card's token. The raw BaseController type leaves observers untyped here.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClickedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.LinkClickedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClickedPayload;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;

public class ScreenController extends BaseController {

    /**
     * 屏幕按钮被点击
     */
    public void clickButton(String deviceId, ButtonClicked clickedButton, String token, SendMessageCallback callback) {

        Header header = createHeader("dlp.screen", "ButtonClicked");
        ButtonClickedPayload payload = new ButtonClickedPayload();
        // The enum constant's name is sent, so clickedButton must not be null.
        payload.setName(clickedButton.name());
        payload.setToken(token);
        sendRequest(deviceId, header, toJsonObject(payload, ButtonClickedPayload.class), callback);
    }

    /**
     * 屏幕链接被点击
     */
    public void clickLink(String deviceId, String url, String token, SendMessageCallback callback) {
        Header header = createHeader("dlp.screen", "LinkClicked");
        LinkClickedPayload payload = new LinkClickedPayload();
        payload.setToken(token);
        // The url is sent as given; BaseController serializes the final message with HTML escaping
        // off, so characters such as '&' stay literal.
        payload.setUrl(url);
        sendRequest(deviceId, header, toJsonObject(payload, LinkClickedPayload.class), callback);
    }

    /**
     * 选择按钮被选中
     */
    public void selectRadioButton(String deviceId, RadioButtonClicked clickedButton, String token, String selectedValue, SendMessageCallback callback) {
        Header header = createHeader("dlp.screen", "RadioButtonClicked");
        RadioButtonClickedPayload payload = new RadioButtonClickedPayload();
        payload.setName(clickedButton.name());
        payload.setToken(token);
        // selectedValue is passed as given; with default Gson settings a null value leaves the
        // field out of the message.
        payload.setSelectedValue(selectedValue);
        sendRequest(deviceId, header, toJsonObject(payload, RadioButtonClickedPayload.class), callback);
    }

    /**
     * Screen actions have no status request: nothing is sent and the callback is not called.
     */
    @Override
    public void requestStatus(String deviceId, SendMessageCallback callback) {

    }

}
