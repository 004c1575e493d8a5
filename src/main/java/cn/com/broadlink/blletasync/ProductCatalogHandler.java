/*
 * Answers the app's product catalog requests by forwarding them to cloud HTTP endpoints through
 * CloudHttp. The brand-list and product-list requests post a small JSON body built from the app's
 * category and brand to a URL from ServerUrls. They then repackage the cloud's status, message and
 * list through JsonResponses. The generic request forwards app-supplied headers and body to an
 * app-supplied path and returns the cloud's text as it is. handleRequest dispatches on the
 * function name and repeats inline the steps of the static methods; a null HTTP result becomes a
 * null response string.
 */
package cn.com.broadlink.blletasync;

import android.text.TextUtils;

import cn.com.broadlink.base.config.ServerUrls;
import cn.com.broadlink.sdk.SdkFacade.CloudHttp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProductCatalogHandler {

	private static ProductCatalogHandler instance;

	private ProductCatalogHandler() {
	}

	/**
	 * The instance is created under a lock on the class object; the request methods are static and
	 * hold no state.
	 */
	public static ProductCatalogHandler getInstance() {
		synchronized (ProductCatalogHandler.class) {
			if (instance == null) {
				instance = new ProductCatalogHandler();
			}
		}
		return instance;
	}

	/**
	 * 请求处理
	 * @return 可直接返回给 app 的响应结果字符串，如果不能立即得到返回 null 值
	 */
	private static String handleRequest(String f, JSONObject reqData)
			throws Exception {
		// Names are matched exactly; any other name gets the -3007 status response.
		if (f.equals("GetBrandList")) {
			int errorCode;

			String category = reqData.optString("category");

			if (TextUtils.isEmpty(category)) {
				return JsonResponses.statusResponse(-3002);
			}

			JSONObject req = new JSONObject();
			req.put("categoryid", category);
			final String r = CloudHttp.request(
					ServerUrls.brandListUrl(), null,
					req.toString());

			if (r != null) {
				JSONObject clRespObj = new JSONObject(r);
				JSONArray brands = clRespObj.optJSONArray("brandnamelist");
				errorCode = clRespObj.optInt("status");
				String msg = clRespObj.optString("msg");

				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("msg", msg);
				data.put("brands", brands);

				return JsonResponses.buildResponse(errorCode, data);
			}
			return null;
		} else if (f.equals("GetProductListByBrand")) {
			int errorCode;

			String category = reqData.optString("category");
			String brand = reqData.optString("brand");

			if (TextUtils.isEmpty(category)) {
				return JsonResponses.statusResponse(-3002);
			}

			JSONObject req = new JSONObject();
			req.put("categoryid", category);
			req.put("brandname", brand);
			final String r = CloudHttp.request(
					ServerUrls.productListUrl(), null,
					req.toString());

			if (r != null) {
				JSONObject clRespObj = new JSONObject(r);
				JSONArray products = clRespObj.optJSONArray("productlist");
				errorCode = clRespObj.optInt("status");
				String msg = clRespObj.optString("msg");

				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("msg", msg);
				data.put("products", products);

				return JsonResponses.buildResponse(errorCode, data);
			}
			return null;
		} else if (f.equals("ProductCommonHttpRequest")) {

			return productCommonHttpRequest(reqData);

		} else {
			int errorCode = -3007;
			return JsonResponses.statusResponse(errorCode);
		}
	}

	static String getBrandList(JSONObject reqData)
			throws Exception {
		int errorCode;

		String category = reqData.optString("category");

		// TextUtils.isEmpty catches both an absent category (optString yields an empty string) and
		// an empty one, so -3002 is returned without contacting the cloud.
		if (TextUtils.isEmpty(category)) {
			return JsonResponses.statusResponse(-3002);
		}

		JSONObject req = new JSONObject();
		req.put("categoryid", category);
		final String r = CloudHttp.request(
				ServerUrls.brandListUrl(), null,
				req.toString());

		if (r != null) {
			JSONObject clRespObj = new JSONObject(r);
			JSONArray brands = clRespObj.optJSONArray("brandnamelist");
			// The cloud's own status and message are passed through as they are; if the reply
			// lacks "brandnamelist", the map holds null under "brands".
			errorCode = clRespObj.optInt("status");
			String msg = clRespObj.optString("msg");

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("msg", msg);
			data.put("brands", brands);

			return JsonResponses.buildResponse(errorCode, data);
		}
		return null;

	}

	static String getProductListByBrand(JSONObject reqData)
			throws Exception {
		int errorCode;

		String category = reqData.optString("category");
		// Only category is validated, so an absent brand is sent as an empty brand name.
		String brand = reqData.optString("brand");

		if (TextUtils.isEmpty(category)) {
			return JsonResponses.statusResponse(-3002);
		}

		JSONObject req = new JSONObject();
		req.put("categoryid", category);
		req.put("brandname", brand);
		final String r = CloudHttp.request(
				ServerUrls.productListUrl(), null,
				req.toString());

		if (r != null) {
			JSONObject clRespObj = new JSONObject(r);
			JSONArray products = clRespObj.optJSONArray("productlist");
			errorCode = clRespObj.optInt("status");
			String msg = clRespObj.optString("msg");

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("msg", msg);
			data.put("products", products);

			return JsonResponses.buildResponse(errorCode, data);
		}
		return null;
	}

	/**
	 * Requires a "head" object, a "body" object and a non-empty "urlPath", and otherwise returns
	 * -3002. Unlike the other handlers, it returns the cloud reply unwrapped, or null when
	 * CloudHttp returns null.
	 */
	static String productCommonHttpRequest(JSONObject reqData)
			throws Exception {

		JSONObject head = reqData.optJSONObject("head");
		JSONObject body = reqData.optJSONObject("body");

		String urlPath = reqData.optString("urlPath", null);

		if (head == null || body == null || TextUtils.isEmpty(urlPath)) {
			return JsonResponses.statusResponse(-3002);
		}

		// copy the request's "head" entries into HTTP headers
		Iterator<?> keys;
		String key;
		Map<String, String> reqHeaders = new HashMap<String, String>();
		keys = head.keys();
		while (keys.hasNext()) {
			key = keys.next().toString();
			// Each header value is the string form of the JSON value, so the number 5 becomes "5"
			// and a nested object becomes its JSON text.
			reqHeaders.put(key, head.get(key).toString());
		}

		return CloudHttp.request(urlPath, reqHeaders,
				body.toString());
	}

}
