/*
 * Answers named remote-control catalogue requests by calling the SDK's ServiceApi, parsing the
 * JSON body it returns and reshaping it into a map handed to JsonResponses.buildResponse, or into
 * a status-only response on failure. handleRequest picks the handler from the request type string.
 * The set-top-box and TV handlers make two passes over the server's download list: they first
 * fetch any script file missing from AppDirs.scriptDir, then read each file and turn its function
 * codes into encoded strings. The set-top-box handler also adds a channel list to each product.
 * The air-conditioner handler instead builds and pre-downloads a code URL for each product, and
 * every file path is first checked to lie inside the script directory.
 */
package cn.com.broadlink.blletasync;

import android.text.TextUtils;

import cn.com.broadlink.base.AppDirs;
import cn.com.broadlink.base.ByteConverter;
import cn.com.broadlink.base.FileHelper;
import cn.com.broadlink.base.ServerConfig;
import cn.com.broadlink.sdk.SdkFacade;
import cn.com.broadlink.sdk.result.controller.BLBaseBodyResult;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步请求帮助类
 * 
 */
public final class AsyncRequestHelper {

    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_SECOND = 2;
    private static final int TYPE_THIRD = 3;
    
    /**
     * Passed as the first argument to getBodyByPage when listing TV products.
     */
    public static final int TYPE_TV = 1;
    
    public static final int TYPE_STB = 2;
    
    /**
     * Passed as the first argument to getBodyByRange when listing air-conditioner products.
     */
    public static final int TYPE_AC = 3;

    /**
     * Lazily created by getInstance; the handlers themselves are static and keep no state in it.
     */
    private static AsyncRequestHelper instance;

    private AsyncRequestHelper() {
    }

    /**
     * Checks and creates the instance while holding the monitor of ProductCatalogHandler.class, so
     * concurrent first callers end up sharing one object.
     */
    public static AsyncRequestHelper getInstance() {

        synchronized (ProductCatalogHandler.class) {
            if (instance == null) {
                instance = new AsyncRequestHelper();
            }
        }

        return instance;
    }

    /**
     * Matches the type exactly and case-sensitively; an unknown type yields a -3007 status
     * response. Exceptions from the handlers propagate to the caller, and a handler returns null
     * when the SDK gives no result at all.
     */
    private static String handleRequest(String type, JSONObject remoteJsonObject) throws Exception {
        if (type.equals("GetBrandList")) {
            return getBrandList(remoteJsonObject);
        }
        if (type.equals("GetOperatorList")) {
            return getOperatorList(remoteJsonObject);
        }
        if (type.equals("GetSTBListByOperator")) {
            return getRemoteProductList(remoteJsonObject);
        }
        if (type.equals("GetTVListByBrand")) {
            return getTvProductList(remoteJsonObject);
        }
        if (type.equals("GetACListByBrand")) {
            return getAcProductList(remoteJsonObject);
        }
        if (type.equals("IRCommonHttpRequest")) {
            return sendHttpRequest(remoteJsonObject);
        }
        return JsonResponses.statusResponse(-3007);
    }

    /**
     * 获取品牌列表
     * 
     */
    private static String getBrandList(JSONObject remoteJsonObject) throws Exception {
        // optInt falls back to -1 when categoryId is absent or not a number, so both cases return
        // a -3002 status response before any SDK call.
        int remoteBody = remoteJsonObject.optInt("categoryId", -1);
        if (-1 == remoteBody) {
            return JsonResponses.statusResponse(-3002);
        }
        BLBaseBodyResult result = SdkFacade.ServiceApi.getBodyByType(remoteBody);
        if (result != null) {
            int status = result.getStatus();
            if (result.succeed()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                String remoteStr = result.getBody();
                JSONObject remoteObject = new JSONObject(remoteStr);
                // The server's "brand" array is exposed to callers under the key "brands"; the SDK
                // status is reused as the response status.
                map.put("brands", remoteObject.optJSONArray("brand"));
                
                return JsonResponses.buildResponse(status, map);
            } else {
                return JsonResponses.statusResponse(status);
            }
        }
        // Reached only when the SDK returns no result object, so the caller receives null rather
        // than a status string.
        return null;
    }

    /**
     * 获取运营商列表
     * 
     */
    private static String getOperatorList(JSONObject remoteJsonObject) throws Exception {
        String country = remoteJsonObject.optString("country");
        String province = remoteJsonObject.optString("province");
        String city = remoteJsonObject.optString("city");
        if(province == null || city == null){
            return JsonResponses.statusResponse(-3002);
        }
        
        // The three location strings are passed in this order; optString supplies an empty string
        // for any key that is missing.
        BLBaseBodyResult result = SdkFacade.ServiceApi.getBodyByKeys(country, province, city);
        if (result != null) {
            int status = result.getStatus();
            if (result.succeed()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                String remoteStr = result.getBody();
                JSONObject remoteObject = new JSONObject(remoteStr);
                // The server's "providerlist" array is exposed under the key "operators".
                map.put("operators", remoteObject.optJSONArray("providerlist"));
                
                return JsonResponses.buildResponse(status, map);
            } else {
                return JsonResponses.statusResponse(status);
            }
        }
        return null;
    }

    /**
     * Always returns an array, empty when the SDK result is null, unsuccessful or has no
     * "tvchannel" entries, so callers can append its contents unconditionally. The long ids are
     * narrowed back to int for the SDK call.
     */
    private static JSONArray getTvChannelList(long locationId, long operatorId) throws Exception {
        JSONArray channelArray = new JSONArray();
        BLBaseBodyResult result = SdkFacade.ServiceApi.getBodyByOffset((int)locationId, (int)operatorId);
        if(result != null){
            if (result.succeed()) {
                String remoteStr = result.getBody();
                JSONObject remoteObject = new JSONObject(remoteStr);
                JSONArray channelList = remoteObject.optJSONArray("tvchannel");
                if (channelList != null && channelList.length() > 0) {
                    for (int i = 0; i < channelList.length(); i++) {
                        JSONObject remoteProductJsonObject = channelList.optJSONObject(i);

                        JSONObject channelObject = new JSONObject();
                        channelObject.put("backgroud", remoteProductJsonObject.optString("icon"));
                        channelObject.put("name", remoteProductJsonObject.optString("name"));
                        // serialnum is stored as a string, and optInt gives 0 when it is missing,
                        // so a channel with serialnum 12 gets extend "12" and one without gets
                        // "0".
                        channelObject.put("extend", String.valueOf(remoteProductJsonObject.optInt("serialnum")));
                        channelObject.put("type", 3);

                        channelArray.put(channelObject);
                    }
                }
            }
        }
        return channelArray;
    }

    /**
     * 获取机顶盒产品列表
     * 
     */
    static String getRemoteProductList(JSONObject remoteJsonObject) throws Exception {
        // Only locationId and operatorId are required; brandId keeps its -1 fallback and is passed
        // to the SDK as -1 when absent.
        int locationId = remoteJsonObject.optInt("locationId", -1);
        int operatorId = remoteJsonObject.optInt("operatorId", -1);
        int brandId = remoteJsonObject.optInt("brandId", -1);
        if (-1 == locationId || -1 == operatorId) {
            return JsonResponses.statusResponse(-3002);
        }

        // Channels are fetched once, before the product list, and the same channel objects are
        // appended to every product built below.
        JSONArray tvChannelArray = getTvChannelList(locationId, operatorId);
        
        BLBaseBodyResult result = SdkFacade.ServiceApi.getBodyByTriple(locationId, operatorId, brandId);
        if (result != null) {
            int status = result.getStatus();
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (result.succeed()) {
                String remoteStr = result.getBody();
                JSONObject remoteObject = new JSONObject(remoteStr);
                JSONArray productJsonArray = remoteObject.optJSONArray("downloadinfo");
                // Without a "downloadinfo" array the map stays empty and the success response
                // carries no "products" key.
                if (productJsonArray != null) {

                    JSONArray remoteProductsArray = new JSONArray();
                    
                    // download file if not exist.
                    for (int i = 0; i < productJsonArray.length(); i++) {
                        JSONObject remoteProductJsonObject = productJsonArray.getJSONObject(i);

                        String remoteName = remoteProductJsonObject.optString("name");
                        String remoteRandKey = remoteProductJsonObject.optString("randkey");
                        String remoteDownloadUrl = remoteProductJsonObject.optString("downloadurl");

                        // The name comes from the server; isInScriptDir drops any entry whose
                        // resolved path leaves the script directory, such as a name starting with
                        // "../".
                        String remoteFilePath = AppDirs.scriptDir + File.separator + remoteName;
                        if (!isInScriptDir(remoteFilePath)) {
                            continue;
                        }

                        File f = new File(remoteFilePath);
                        if (!f.exists()) {
                            // The download status is not checked here; a failed download shows up
                            // only as a missing file, which the read pass skips.
                            SdkFacade.ServiceApi.getScript(remoteDownloadUrl, remoteFilePath, remoteRandKey);
                        }
                    }

                    // read file
                    for (int i = 0; i < productJsonArray.length(); i++) {
                        JSONObject remoteProductJsonObject = productJsonArray.getJSONObject(i);

                        String remoteName = remoteProductJsonObject.optString("name");
                        String remoteFilePath = AppDirs.scriptDir + File.separator + remoteName;
                        if (!isInScriptDir(remoteFilePath)) {
                            continue;
                        }

                        File f = new File(remoteFilePath);
                        if (f.exists()) {
                            String jsonStr = FileHelper.readText(remoteFilePath);
                            if (TextUtils.isEmpty(jsonStr) || jsonStr.contains("error")) {
                                continue;
                            }
                            JSONObject jsonObject = new JSONObject(jsonStr);

                            JSONArray firmwareArray = new JSONArray();

                            JSONArray functionListArray = jsonObject.optJSONArray("functionList");
                            // Each function becomes an object with index, name, function and a
                            // one-element codeList holding the encoded code string; optInt makes a
                            // missing index 0.
                            for (int j = 0; j < functionListArray.length(); j++) {
                                JSONObject functionObject = functionListArray.optJSONObject(j);
                                JSONArray codeArray = functionObject.optJSONArray("code");
                                String function = functionObject.optString("function");
                                String functionName = functionObject.optString("name");
                                int index = functionObject.optInt("index");

                                JSONArray codeArr = new JSONArray();
                                JSONObject codeObject = new JSONObject();
                                String activeString = encodeCodeBytes(codeArray);
                                codeObject.put("code", activeString);
                                codeArr.put(codeObject);

                                JSONObject functionObj = new JSONObject();
                                functionObj.put("index", index);
                                functionObj.put("name", functionName);
                                functionObj.put("function", function);
                                functionObj.put("codeList", codeArr);

                                firmwareArray.put(functionObj);
                            }

                            // Channel entries follow the functions in the same array, after the
                            // last function.
                            for (int j = 0; j < tvChannelArray.length(); j++) {
                                firmwareArray.put(tvChannelArray.optJSONObject(j));
                            }

                            JSONObject remoteObject1 = new JSONObject();
                            remoteObject1.put("name", remoteProductJsonObject.optString("name"));
                            // context holds the array serialised as a JSON string, not as a nested
                            // array.
                            remoteObject1.put("context", firmwareArray.toString());

                            remoteProductsArray.put(remoteObject1);
                        }
                    }
                    map.put("products", remoteProductsArray);
                }
                return JsonResponses.buildResponse(status, map);
            } else {
                return JsonResponses.statusResponse(status);
            }
        }

        return null;
    }

    /**
     * 获取电视产品列表
     * 
     */
    static String getTvProductList(JSONObject remoteJsonObject) throws Exception {
        // brandId is required here; when it is missing or not numeric, a -3002 status response is
        // returned.
        int brandId = remoteJsonObject.optInt("brandId", -1);
        if (-1 == brandId) {
            return JsonResponses.statusResponse(-3002);
        }
        BLBaseBodyResult result = SdkFacade.ServiceApi.getBodyByPage(TYPE_TV, brandId);
        if (result != null) {
            int status = result.getStatus();
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (result.succeed()) {
                String remoteStr = result.getBody();
                JSONObject remoteObject = new JSONObject(remoteStr);
                JSONArray productJsonArray = remoteObject.optJSONArray("downloadinfo");
                if (productJsonArray != null) {
                    JSONArray remoteProductsArray = new JSONArray();
                    
                    // download file if not exist.
                    for (int i = 0; i < productJsonArray.length(); i++) {
                        JSONObject remoteProductJsonObject = productJsonArray.getJSONObject(i);

                        String remoteName = remoteProductJsonObject.optString("name");
                        String remoteRandKey = remoteProductJsonObject.optString("randkey");
                        String remoteDownloadUrl = remoteProductJsonObject.optString("downloadurl");

                        String remoteFilePath = AppDirs.scriptDir + File.separator + remoteName;
                        if (!isInScriptDir(remoteFilePath)) {
                            continue;
                        }

                        File f = new File(remoteFilePath);
                        if (!f.exists()) {
                            SdkFacade.ServiceApi.getScript(remoteDownloadUrl, remoteFilePath, remoteRandKey);
                        }
                    }

                    // read file
                    for (int i = 0; i < productJsonArray.length(); i++) {
                        JSONObject remoteProductJsonObject = productJsonArray.getJSONObject(i);

                        String remoteName = remoteProductJsonObject.optString("name");
                        String remoteFilePath = AppDirs.scriptDir + File.separator + remoteName;
                        if (!isInScriptDir(remoteFilePath)) {
                            continue;
                        }

                        File f = new File(remoteFilePath);
                        if (f.exists()) {
                            String jsonStr = FileHelper.readText(remoteFilePath);
                            if (TextUtils.isEmpty(jsonStr) || jsonStr.contains("error")) {
                                continue;
                            }
                            JSONObject jsonObject = new JSONObject(jsonStr);

                            JSONArray firmwareArray = new JSONArray();

                            JSONArray functionListArray = jsonObject.optJSONArray("functionList");
                            for (int j = 0; j < functionListArray.length(); j++) {
                                JSONObject functionObject = functionListArray.optJSONObject(j);
                                JSONArray codeArray = functionObject.optJSONArray("code");
                                String function = functionObject.optString("function");
                                String functionName = functionObject.optString("name");
                                int index = functionObject.optInt("index");

                                JSONArray codeArr = new JSONArray();
                                JSONObject codeObject = new JSONObject();
                                String activeString = encodeCodeBytes(codeArray);
                                codeObject.put("code", activeString);
                                codeArr.put(codeObject);

                                JSONObject functionObj = new JSONObject();
                                functionObj.put("index", index);
                                functionObj.put("name", functionName);
                                functionObj.put("function", function);
                                functionObj.put("codeList", codeArr);

                                firmwareArray.put(functionObj);
                            }
                            // Unlike the set-top-box list, no channel entries are appended, so
                            // context holds only the function objects.
                            JSONObject remoteObject1 = new JSONObject();
                            remoteObject1.put("name", remoteProductJsonObject.optString("name"));
                            remoteObject1.put("context", firmwareArray.toString());

                            remoteProductsArray.put(remoteObject1);
                        }
                    }
                    map.put("products", remoteProductsArray);
                }

                return JsonResponses.buildResponse(status, map);
            } else {
                return JsonResponses.statusResponse(status);
            }
        }

        return null;
    }

    /**
     * 获取AC产品列表
     * 
     */
    static String getAcProductList(JSONObject remoteJsonObject) throws Exception {
        // brandId is required; -1 from optInt means missing or not numeric.
        int brandId = remoteJsonObject.optInt("brandId", -1);
        if (-1 == brandId) {
            return JsonResponses.statusResponse(-3002);
        }
        BLBaseBodyResult result = SdkFacade.ServiceApi.getBodyByRange(TYPE_AC, brandId);
        if (result != null) {
            int status = result.getStatus();
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (result.succeed()) {
                String remoteStr = result.getBody();
                JSONObject remoteObject = new JSONObject(remoteStr);
                JSONArray jsonArray = remoteObject.optJSONArray("downloadinfo");
                
                if (jsonArray != null) {
                    JSONArray remoteProductsArray = new JSONArray();
                    // Each product's code URL is built from the configured base URL, its
                    // downloadurl and its fixkey, then downloaded synchronously. downloadFile's
                    // status is ignored, so the product is listed even when its download fails.
                    // context is a JSON string of the form {"codeUrl": url}.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject remoteProductJsonObject = jsonArray.getJSONObject(i);
                        String fixKey = remoteProductJsonObject.optString("fixkey");
                        String downloadUrl = remoteProductJsonObject.optString("downloadurl");
                        String baseUrl = ServerConfig.getBaseUrl();
                        String productUrl = buildProductUrl(baseUrl, downloadUrl, fixKey);
                        downloadFile(productUrl);

                        JSONObject remoteObject2 = new JSONObject();
                        remoteObject2.put("codeUrl", productUrl);

                        JSONObject remoteObject1 = new JSONObject();
                        remoteObject1.put("name", remoteProductJsonObject.optString("name"));
                        remoteObject1.put("context", remoteObject2.toString());

                        remoteProductsArray.put(remoteObject1);
                    }
                    map.put("products", remoteProductsArray);
                }

                return JsonResponses.buildResponse(status, map);
            } else {
                return JsonResponses.statusResponse(status);
            }
        }

        return null;
    }

    /**
     * Http请求
     * 
     */
    static String sendHttpRequest(JSONObject remoteJsonObject) throws Exception {
        // head, body and a non-empty urlPath are all required, otherwise a -3002 status response
        // is returned. Header values are converted to strings with toString, the body is sent as
        // its JSON text, and the SDK's response string is returned unchanged.
        JSONObject headObject = remoteJsonObject.optJSONObject("head");
        JSONObject bodyObject = remoteJsonObject.optJSONObject("body");
        // The null fallback makes a missing urlPath null, which TextUtils.isEmpty treats as empty.
        String urlPath = remoteJsonObject.optString("urlPath", null);
        if (headObject != null && bodyObject != null && !TextUtils.isEmpty(urlPath)) {
            Map<String, String> head = new HashMap<String, String>();
            Iterator<?> keys = headObject.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                String value = headObject.get(key).toString();
                head.put(key, value);
            }
            String content = bodyObject.toString();
            return SdkFacade.ServiceApi.request(urlPath, head, content);
        }
        return JsonResponses.statusResponse(-3002);
    }

    //////////////////////////////////////////////////////////////////////////////
    // 下载文件
    //////////////////////////////////////////////////////////////////////////////
    public static int downloadFile(String changeUrl) {
        // FileHelper derives both the rand key and the local file name from the URL. Returns -3002
        // when the resulting path leaves the script directory, and 200 when the file already
        // exists without contacting the server. Otherwise it returns the status of the SDK
        // download.
        String randkey = FileHelper.getRandKey(changeUrl);
        String fileUrl = FileHelper.getFileName(changeUrl);
        String localPath = AppDirs.scriptDir + File.separator + fileUrl;
        if (!isInScriptDir(localPath)) {
            return -3002;
        }
        File f = new File(localPath);
        if (f.exists()) {
            return 200;
        }

        BLBaseBodyResult result = SdkFacade.ServiceApi.getScript(changeUrl, localPath, randkey);
        return result.getStatus();
    }

    /**
     * 将码值数组转换为编码字符串
     */
    private static String encodeCodeBytes(JSONArray codeBytes) throws JSONException {
        // Each integer is cast to byte, keeping only its low 8 bits, so 200 becomes -56 and 256
        // becomes 0. getInt throws JSONException for an element that is not numeric, and that
        // exception propagates out of the product handlers.
        byte[] bytes = new byte[codeBytes.length()];
        for (int value = 0; value < codeBytes.length(); value++) {
            bytes[value] = (byte) (codeBytes.getInt(value));
        }
        return ByteConverter.encode(bytes);
    }

    /**
     * downloadUrl is appended directly to baseUrl in either branch, the key goes after "&" or "?"
     * depending on whether a query already exists, and "&mtag=gz" always ends the URL. Example:
     * base "B", downloadUrl "/d?x=1" and fixkey "K" give "B/d?x=1&mkey=K&mtag=gz", while "/d"
     * alone gives "B/d?mkey=K&mtag=gz".
     */
    private static String buildProductUrl(String baseUrl, String downloadUrl, String fixkey) {

        String productUrl = null;
        if (downloadUrl.startsWith("/")) {
            productUrl = baseUrl + downloadUrl;
        } else {
            productUrl = baseUrl + "" + downloadUrl;
        }

        if (productUrl.contains("?")) {
            productUrl = productUrl + "" + "&mkey=" + fixkey;
        } else {
            productUrl = productUrl + "" + "?mkey=" + fixkey;
        }
        return productUrl + "&mtag=gz";
    }

    /**
     * Both paths are canonicalised, which resolves ".." and symbolic links, before the prefix
     * test. The separator appended to the base stops a sibling such as "scripts2" from matching
     * "scripts". A path equal to the directory itself, for example from an empty name, fails the
     * test. An IOException while resolving either path rejects the path.
     */
    private static boolean isInScriptDir(String filePath) {
        try {
            String base = new File(AppDirs.scriptDir + File.separator).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static String joinUrl(String fullUrl, String param) {
        if (fullUrl.contains("?")) {
            return fullUrl + "" + param;
        } else {
            return fullUrl + "" + param;
        }
    }
}
