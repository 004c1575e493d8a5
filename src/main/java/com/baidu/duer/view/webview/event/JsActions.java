/*
 * String identifiers for native actions that web content can request. UrlParser writes these same
 * spellings into BridgeRequest actions, so any comparison against these constants must match
 * exactly, including the mixed casing.
 */
package com.baidu.duer.view.webview.event;

public class  JsActions {

  /**
   * UrlParser produces this from the xiaoduapp host opensystemsetting-wifi, with the raw on
   * parameter as data. The general and bluetooth settings follow the same pattern.
   */
  public static final  String OPEN_SYSTEM_SETTING_WIFI = "opensystemsettingWifi";
  public static final  String OPEN_SYSTEM_SETTING_GENERAL ="opensystemsettingGeneral";
  public static final  String PHONE ="phone";
  public static final  String SMS = "sms";
  public static final  String CONTACTS = "contacts";
  public static final  String OPEN_SYSTEM_MEMO = "opensystemmemo";
  public static final  String OPEN_USER_CENTER = "openUserCenter";
  public static final  String OPEN_USER_INFO = "openUserInfo";
  public static final  String OPEN_REMINDER_CENTER = "openReminderCenter";
  public static final  String OPEN_DISCOVERY_CENTER = "openDiscoveryCenter";
  public static final  String OPEN_ORDER = "openOrder";
  public static final  String OPEN_HELP = "openHelp";
  public static final  String OPEN_QIANBAO = "openQianbao";
  public static final  String OPEN_SETTINGS = "openSettings";

  /**
   * Produced for opennewweb and gotowebview links, with the target under data key url. Also
   * produced for bnsdk and compxiaodu URLs, where the target sits under sdk_url.
   */
  public static final  String OPEN_URL = "openurl";

  /**
   * UrlParser emits this for the backToLogin action on host xiaodu.baidu.com.
   */
  public static final String LOGIN = "login";

  public static final String LOGOUT = "logout";
  public static final String OPEN_PAY = "openpay";
  public static final String SET_MENU_BAR = "setMenuBar";
  public static final String SET_BACK_ACTION="setBackAction";
  public static final String SET_CLOSE_ACTION = "setCloseAction";
  public static final String MIAOKAI_HIDE = "miaokaihide";
  public static final String MIAOKAI_SHOW = "miaokaishow";
  public static final String MIAOKAI_CLOSE = "miaokaiclose";

  public static final String DEBUG_MENU = "debugMenu";
  public static final String SHOW_LOADING="showloading";
  public static final String INIT="init";

  public static final String HIDE_LOADING="hideloading";
  public static final String GET_LOCATION="getLocation";
  /**
   * Requests with this action carry the callback name taken from the isLoginCallBack parameter.
   */
  public static final String IS_LOGIN="isLogin";


  //extension implementation
  public static final String EXT_CALL_TEL="ext_call_tel";
  /**
   * UrlParser uses the two ext_ values for tel: links and for other non-web schemes. Each one
   * carries the raw URL string as data.
   */
  public static final String EXT_OPEN_INTENT="ext_open_intent";

  /**
   * Matched from the action spelled servicname, with the callback taken from the getServiceName
   * parameter.
   */
  public static final String SERVICE_NAME="serviceName";
  public static final String  DEL_MSG="delMsg";
  public static final String  SEND_MSG= "sendMsg";
  public static final String  IMG_VIEWER= "imgviewer";
  public static final String CLOSE_TAB= "closeTab";
  public static final String RELOAD_MSG= "reloadMsg";
  public static final String ALERT = "alert";
  public static final String COPY = "copy";
  public static final String START_INPUT = "startInput";
  public static final String SHARE = "share";
  public static final String GET_SUPPORT_METHODS = "getSupportMethods";
  public static final String GET_CLIENT_INFO = "getClientInfo";
  public static final String GET_NETWORK = "getNetwork";
  public static final String HTTP_REQUEST = "httprequest";
  public static final String START_TTS = "startTTS";
  public static final String STOP_TTS = "stopTTS";
  /**
   * The four listen actions come from nativeVoice actions: callVoiceTouchReco gives start,
   * stopVoiceRecognition gives end, cancelVoiceRecognition gives stop, and callVoiceRecognition
   * gives auto-end.
   */
  public static final String START_LISTEN = "startListen";
  public static final String END_LISTEN = "endListen";
  public static final String STOP_LISTEN = "stopListen";
  public static final String START_LISTEN_AUTO_END = "startListenAutoEnd";
  public static final String SEND_MSG_TO_CHAT = "sendMsgToChat";
  public static final String CLOSE_WEBVIEW_TO_CHAT = "closeWebviewToChat";
  public static final String CLOSE_WEBVIEW = "closeWebview";
  public static final String OPEN_APP = "openapp";
  public static final String FLASHLIGHT = "flashlight";
  public static final String OPEN_SYSTEM_SETTING_BLUETOOTH = "opensystemsettingBluetooth";
}
