/*
 * Turns a page command and its JSON parameters into a JSON reply string through the SDK facade's
 * account calls, using one lazily made shared instance. handleRequest picks the SDK call by
 * command name and copies the result's msg into the reply map. After a successful login it also
 * copies the user id and session. JsonResponses.buildResponse then puts the result's status first.
 */
package cn.com.broadlink.blletasync;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.sdk.SdkFacade;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account commands of the page, on the SDK's account API: Login {username, password} answers the
 * user id and session, Logout {reason}. Other commands answer -3007; an SDK that is not set up -3001.
 */
final class AccountRequestHandler {
    private static AccountRequestHandler instance;

    private AccountRequestHandler() {
    }

    static synchronized AccountRequestHandler getInstance() {
        if (instance == null) {
            instance = new AccountRequestHandler();
        }
        return instance;
    }

    String handleRequest(String command, JSONObject params) throws JSONException {
        BLBaseResult result;
        HashMap<String, Object> response = new HashMap<String, Object>();
        try {
            // Command names match case-sensitively; a null command throws inside the try and so
            // answers -3001.
            if (command.equals("Login")) {
                BLLoginResult login = SdkFacade.AccountApi.login(params.optString("username", null),
                        params.optString("password", null));
                // A failed login still answers its own status and msg, only without userId and
                // loginSession.
                if (login != null && login.succeed()) {
                    response.put("userId", login.getUserId());
                    response.put("loginSession", login.getLoginSession());
                }
                result = login;
            } else if (command.equals("Logout")) {
                result = SdkFacade.AccountApi.logoutAccount(params.optString("reason", null));
            } else {
                return JsonResponses.statusResponse(-3007);
            }
        } catch (RuntimeException e) {
            return JsonResponses.statusResponse(-3001);
        }
        // A null SDK result gives a null reply instead of a status JSON, which callers must
        // handle.
        if (result == null) {
            return null;
        }
        // A null msg is dropped by buildResponse, so the reply then carries only status and any
        // login fields.
        response.put("msg", result.getMsg());
        return JsonResponses.buildResponse(result.getStatus(), response);
    }
}
