/*
 * Turns a URL caught from a web page into a BridgeRequest naming a native action, or returns null
 * when the URL is not one it handles. parse checks tel: first, then parses the string with Uri and
 * dispatches on scheme. A xiaoduapp URL is routed by host and by the action query parameter,
 * baidushare by a JSON options parameter, and bnsdk or compxiaodu as SDK links, while any other
 * non-web scheme becomes an external intent. Query values are copied into a JSONObject payload or
 * a callback name, and any exception is printed and turned into null.
 */
package com.baidu.duer.view.webview.url;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.duer.view.webview.BridgeRequest;
import com.baidu.duer.view.webview.event.WebViewModel;

import org.json.JSONObject;

public class UrlParser {

    public UrlParser(WebViewModel webViewModel) {

    }

    public static BridgeRequest parse(String url) {
        try {
            if(TextUtils.isEmpty(url)) {
                return null;
            }
            // tel: links are handled before Uri parsing and carry the whole string as data. For
            // example, tel:10086 becomes ext_call_tel with data "tel:10086".
            if(url.startsWith("tel:")) {
                BridgeRequest bridgeRequest = new BridgeRequest();
                bridgeRequest.setAction("ext_call_tel");
                bridgeRequest.setData((Object)url);
                return bridgeRequest;
            }

            Uri mUri = Uri.parse(url);
            if(mUri != null) {
                BridgeRequest bridgeRequest = new BridgeRequest();
                bridgeRequest.setUrl(url);
                String scheme = mUri.getScheme();
                String host = mUri.getHost();
                String action = mUri.getQueryParameter("action");
                String callback = mUri.getQueryParameter("callback");
                String on = mUri.getQueryParameter("on");
                if("xiaoduapp".equals(scheme)) {
                    if("getStaticInfo".equals(host)) {
                        bridgeRequest.setAction("getClientInfo");
                        // The callback is passed through exactly as given and is null when the
                        // parameter is absent.
                        bridgeRequest.setCallback(callback);
                        return bridgeRequest;
                    } else if("getNetStatus".equals(host)) {
                        bridgeRequest.setAction("getNetwork");
                        bridgeRequest.setCallback(callback);
                        return bridgeRequest;
                    } else if("nativeTTS".equals(host)) {
                        if("ttsPlay".equals(action)) {
                            String query = mUri.getQueryParameter("query");
                            JSONObject data = new JSONObject();
                            data.put("query",query);
                            bridgeRequest.setAction("startTTS");
                            bridgeRequest.setData(data);
                            return bridgeRequest;
                        } else if("ttsStop".equals(action)) {
                            bridgeRequest.setAction("stopTTS");
                            return bridgeRequest;
                        }
                    } else if("nativeVoice".equals(host)) {
                        if("callVoiceTouchReco".equals(action)) {
                            bridgeRequest.setAction("startListen");
                            return bridgeRequest;
                        } else if("stopVoiceRecognition".equals(action)) {
                            bridgeRequest.setAction("endListen");
                            return bridgeRequest;
                        } else if("cancelVoiceRecognition".equals(action)) {
                            bridgeRequest.setAction("stopListen");
                            return bridgeRequest;
                        } else if("callVoiceRecognition".equals(action)) {
                            bridgeRequest.setAction("startListenAutoEnd");
                            return bridgeRequest;
                        }
                    } else if("sendMessage".equals(host)) {
                        bridgeRequest.setAction("sendMsgToChat");
                        // Instead of a data payload, the parsed Uri itself is attached, leaving
                        // the receiver to read its parameters.
                        bridgeRequest.setUri(mUri);
                        return bridgeRequest;
                    } else if("xiaodu.baidu.com".equals(host)) {
                        if("backToChatView".equals(action)) {
                            bridgeRequest.setAction("closeWebviewToChat");
                            return bridgeRequest;
                        } else if("back".equals(action)) {
                            bridgeRequest.setAction("closeWebview");
                            return bridgeRequest;
                        } else if("backToLogin".equals(action)) {
                            bridgeRequest.setAction("login");
                            return bridgeRequest;
                        } else if("pay".equals(action)) {
                            bridgeRequest.setAction("openpay");
                            // Of the four actions on this host, only pay forwards the callback
                            // parameter.
                            bridgeRequest.setCallback(callback);
                            return bridgeRequest;
                        }
                    } else if("openapp".equals(host)) {
                        bridgeRequest.setAction("openapp");
                        String ios_scheme = mUri.getQueryParameter("ios_scheme");
                        String appstore_url = mUri.getQueryParameter("appstore_url");
                        String android_package = mUri.getQueryParameter("android_package");
                        String android_url = mUri.getQueryParameter("android_url");
                        // Every parameter is put even if absent. Null values are dropped, so a URL
                        // with only android_package=x yields {"android_package":"x"}.
                        JSONObject data = new JSONObject();
                        data.put("ios_scheme",ios_scheme);
                        data.put("appstore_url",appstore_url);
                        data.put("android_package",android_package);
                        data.put("android_url",android_url);
                        bridgeRequest.setData(data);
                        return bridgeRequest;
                    } else if("flashlight".equals(host)) {
                        bridgeRequest.setAction("flashlight");
                        JSONObject data = new JSONObject();
                        // on is stored as the raw query string, for example on=1 stores "1", and
                        // is not converted to a boolean. The three system-setting hosts below
                        // build the same payload shape.
                        data.put("on",on);
                        bridgeRequest.setData(data);
                        return bridgeRequest;
                    } else if("opensystemsetting-bluetooth".equals(host)) {
                        bridgeRequest.setAction("opensystemsettingBluetooth");
                        JSONObject data = new JSONObject();
                        data.put("on",on);
                        bridgeRequest.setData(data);
                        return bridgeRequest;
                    } else if("opensystemsetting-wifi".equals(host)) {
                        bridgeRequest.setAction("opensystemsettingWifi");
                        JSONObject data = new JSONObject();
                        data.put("on",on);
                        bridgeRequest.setData(data);
                        return bridgeRequest;
                    } else if("opensystemsetting-general".equals(host)) {
                        bridgeRequest.setAction("opensystemsettingGeneral");
                        JSONObject data = new JSONObject();
                        data.put("on",on);
                        bridgeRequest.setData(data);
                        return bridgeRequest;
                    } else if("phone".equals(host)) {
                        bridgeRequest.setAction("phone");
                        String number = mUri.getQueryParameter("number");
                        String pinyin = mUri.getQueryParameter("pinyin");
                        String name = mUri.getQueryParameter("name");
                        JSONObject data = new JSONObject();
                        data.put("number",number);
                        data.put("pinyin",pinyin);
                        data.put("name",name);
                        bridgeRequest.setData(data);
                        return bridgeRequest;
                    } else if("sms".equals(host)) {
                        bridgeRequest.setAction("sms");
                        String number = mUri.getQueryParameter("number");
                        String pinyin = mUri.getQueryParameter("pinyin");
                        String name = mUri.getQueryParameter("name");
                        String content = mUri.getQueryParameter("content");
                        JSONObject data = new JSONObject();
                        data.put("number",number);
                        data.put("pinyin",pinyin);
                        data.put("name",name);
                        data.put("content",content);
                        bridgeRequest.setData(data);
                        return bridgeRequest;
                    } else if("contacts".equals(host)) {
                        bridgeRequest.setAction("contacts");
                        return bridgeRequest;
                    } else if("opensystemmemo".equals(host)) {
                        bridgeRequest.setAction("opensystemmemo");
                        return bridgeRequest;
                    } else if("usercenter".equals(host)) {
                        // The usercenter host maps five action values to distinct page actions.
                        // Any other action falls through to null.
                        if("userinfo".equals(action)) {
                            bridgeRequest.setAction("openUserInfo");
                            return bridgeRequest;
                        } else if("order".equals(action)) {
                            bridgeRequest.setAction("openOrder");
                            return bridgeRequest;
                        } else if("help".equals(action)) {
                            bridgeRequest.setAction("openHelp");
                            return bridgeRequest;
                        } else if("qianbao".equals(action)) {
                            bridgeRequest.setAction("openQianbao");
                            return bridgeRequest;
                        } else if("setting".equals(action)) {
                            bridgeRequest.setAction("openSettings");
                            return bridgeRequest;
                        }
                    } else if("opennewweb".equals(host) && "opennewurl".equals(action)) {
                        bridgeRequest.setAction("openurl");
                        String newUrl = mUri.getQueryParameter("url");
                        JSONObject data = new JSONObject();
                        data.put("url",newUrl);
                        bridgeRequest.setData(data);
                        return bridgeRequest;
                    } else if("opensubscribe".equals(host) && "opennewurl".equals(action)) {
                        // Maps to the same action that backToDiscovery produces further down.
                        bridgeRequest.setAction("openDiscoveryCenter");
                        return bridgeRequest;
                    } else if("isLogin".equals(action)) {
                        String isLoginCallBack = mUri.getQueryParameter("isLoginCallBack");
                        bridgeRequest.setAction("isLogin");
                        bridgeRequest.setCallback(isLoginCallBack);
                        return bridgeRequest;
                    } else if("getLocation".equals(action)) {
                        String getLocationCallBack = mUri.getQueryParameter("getLocationCallBack");
                        bridgeRequest.setAction("getLocation");
                        bridgeRequest.setCallback(getLocationCallBack);
                        return bridgeRequest;
                    } else if("backToDiscovery".equals(action)) {
                        bridgeRequest.setAction("openDiscoveryCenter");
                        return bridgeRequest;
                    } else if("gotowebview".equals(action)) {
                        String gotoUrl = mUri.getQueryParameter("gotourl");
                        // An empty or absent gotourl still takes this branch but returns nothing
                        // inside it, so the method ends with null.
                        if(!TextUtils.isEmpty(gotoUrl)) {
                            bridgeRequest.setAction("openurl");
                            JSONObject data = new JSONObject();
                            data.put("url",gotoUrl);
                            bridgeRequest.setData(data);
                            return bridgeRequest;
                        }
                    } else if("showloading".equals(action)) {
                        bridgeRequest.setAction("showloading");
                        return bridgeRequest;
                    } else if("hideloading".equals(action)) {
                        bridgeRequest.setAction("hideloading");
                        return bridgeRequest;
                    } else if("servicname".equals(action)) {
                        String callBack = mUri.getQueryParameter("getServiceName");
                        bridgeRequest.setAction("serviceName");
                        bridgeRequest.setCallback(callBack);
                        return bridgeRequest;
                    }
                }else if("baidushare".equals(scheme)) {
                    bridgeRequest.setAction("share");
                    String optionsString = mUri.getQueryParameter("options");
                    // options must hold a JSON object string. If it is absent or malformed, this
                    // constructor throws and parse returns null.
                    JSONObject optionsObject = new JSONObject(optionsString);
                    // optString returns "" for missing keys, so all five data keys are always
                    // present. Keys are renamed on the way: shareTitle to title, shareDes to
                    // content, imageUrl to img and linkUrl to url.
                    String shareTitle = optionsObject.optString("shareTitle");
                    String shareDes = optionsObject.optString("shareDes");
                    String linkUrl = optionsObject.optString("linkUrl");
                    String imageUrl = optionsObject.optString("imageUrl");
                    String type = optionsObject.optString("type");
                    JSONObject data = new JSONObject();
                    data.put("title",shareTitle);
                    data.put("content",shareDes);
                    data.put("img",imageUrl);
                    data.put("url",linkUrl);
                    data.put("type",type);
                    bridgeRequest.setData(data);
                    return bridgeRequest;
                }else if("bnsdk".equals(scheme) || "compxiaodu".equals(scheme)) {
                    // The full original URL is stored under sdk_url, unlike the url key used for
                    // web links above, so a handler of openurl must check both keys.
                    bridgeRequest.setAction("openurl");
                    JSONObject data = new JSONObject();
                    data.put("sdk_url", url);
                    bridgeRequest.setData(data);
                    return bridgeRequest;
                } else if(!url.startsWith("https://")&& !url.startsWith("http://")
                        && !url.startsWith("content") && !url.startsWith("yy://")) {
                    bridgeRequest.setAction("ext_open_intent");
                    bridgeRequest.setData((Object)url);
                    return  bridgeRequest;
                }
            }
        }catch (Exception e) {
            // Exceptions from query parsing or JSON building are printed and swallowed, so callers
            // only ever see a request or null.
            e.printStackTrace();
        }
        return null;
    }
}
