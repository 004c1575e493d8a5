package cn.com.broadlink.sdkcloud;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdkcloud.Result.BLCloudLinkageDataResult;
import cn.com.broadlink.sdkcloud.Result.BLLinkageInfoResult;

import org.json.JSONObject;

/**
 * This class is used to provide the interfaces of operating the linkage.
 * Before using the linkage service, you must execute init() to initialize;
 */
public final class LinkageService {
    /**
     * Created lazily by init(). While it is null, every method below returns null instead of a
     * result object.
     */
    private static LinkageServiceImpl impl = null;

    private LinkageService() {
    }

    /**
     * Initialize the linkage service.
     *
     * @param license
     * @param appKey
     */
    public static void init(String license, String appKey) {
        // A repeated init keeps the existing instance, so the user set by onLogin stays in place.
        // Only the keys and the client are replaced.
        if (impl == null) {
            impl = new LinkageServiceImpl();
        }
        impl.appKey = appKey;
        impl.license = license;
        impl.httpClient = CloudRequestClient.getInstance();
        // The client's lid receives the appKey, not the license.
        impl.httpClient.lid = impl.appKey;
    }

    /**
     * Create linkage Rules
     *
     * @param rule
     * @param familyid
     * @return
     */
    public static BLLinkageInfoResult addLinkage(JSONObject rule, String familyid) {
        if (impl != null) {
            return impl.addLinkage(rule, familyid);
        }
        // Null here, rather than a result with an error code, means init() was never called, so
        // callers must check for it.
        return null;
    }

    /**
     * Delete Rules of Linkage
     *
     * @param ruleid
     * @param familyid
     * @return
     */
    public static BLBaseResult deleteLinkage(String ruleid, String familyid) {
        if (impl != null) {
            return impl.deleteLinkage(ruleid, familyid);
        }
        return null;
    }

    /**
     * get linkage data
     *
     * @param familyid
     * @return
     */
    public static BLCloudLinkageDataResult getLinkageData(String familyid) {
        if (impl != null) {
            return impl.getLinkageData(familyid);
        }
        return null;
    }

    /**
     * to submit the license to the server
     *
     * @param familyid
     * @return
     */
    public static BLBaseResult submitLicense(String familyid) {
        if (impl != null) {
            return impl.submitLicense(familyid);
        }
        return null;
    }

    /**
     * Update the user of the family.
     *
     * @param familyid
     * @return
     */
    public static BLBaseResult updateFamilyUser(String familyid) {
        if (impl != null) {
            return impl.updateFamilyUser(familyid);
        }
        return null;
    }
}
