/*
 * Each catalogue and IR query here ignores its arguments and returns a fresh result passed through
 * Controller.noServer, without contacting the IR cloud as the BroadLink SDK's service does.
 * onLogin only stores the user id and the login session.
 */
package cn.com.broadlink.sdk;

import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.LoginListener;
import cn.com.broadlink.networkapi.NetworkAPI;
import cn.com.broadlink.sdk.param.controller.IRCodeQueryParam;
import cn.com.broadlink.sdk.result.controller.BLBaseBodyResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLIRCodeDataResult;
import cn.com.broadlink.sdk.result.controller.BLIRCodeInfoResult;

/** Stand-in for the BroadLink SDK's IR catalogue service; its cloud is not reached here (-3006). */
class ServiceManager implements LoginListener {
    NetworkAPI network;
    String loginSession;
    String userId;

    @Override
    public void onLogin(BLLoginResult result) {
        userId = result.getUserId();
        loginSession = result.getLoginSession();
    }

    private static BLBaseBodyResult none() {
        return Controller.noServer(new BLBaseBodyResult());
    }

    BLBaseBodyResult getBaseBody() {
        return none();
    }

    BLBaseBodyResult getBodyByType(int type) {
        return none();
    }

    BLBaseBodyResult getBodyByRange(int max, int min) {
        return none();
    }

    BLBaseBodyResult getBodyByPage(int size, int page) {
        return none();
    }

    BLBaseBodyResult getBodyById(int id) {
        return none();
    }

    BLBaseBodyResult getBodyByCode(int code) {
        return none();
    }

    BLBaseBodyResult getBodyByKeys(String a, String b, String c) {
        return none();
    }

    BLBaseBodyResult getBodyByOffset(int offset, int size) {
        return none();
    }

    BLBaseBodyResult getBodyByName(String name) {
        return none();
    }

    BLBaseBodyResult getBodyByTriple(int a, int b, int c) {
        return none();
    }

    BLDownloadScriptResult getScript(String url, String path, String key) {
        return Controller.noServer(new BLDownloadScriptResult());
    }

    BLIRCodeInfoResult getIrCodeInfo(String brand, int type) {
        return Controller.noServer(new BLIRCodeInfoResult());
    }

    BLIRCodeDataResult getIrCodeData(String brand, IRCodeQueryParam param) {
        return Controller.noServer(new BLIRCodeDataResult());
    }

    BLIRCodeDataResult getIrCodeDataByType(String brand, int type, String profile) {
        return Controller.noServer(new BLIRCodeDataResult());
    }
}
