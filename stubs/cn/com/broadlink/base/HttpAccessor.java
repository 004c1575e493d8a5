/*
 * Params become URL-encoded query pairs, options is ignored, and an encoding failure returns null.
 */
package cn.com.broadlink.base;

import java.net.URLEncoder;
import java.util.Map;

/** Stand-in for the BroadLink SDK's cloud HTTP accessor: params go in the query, body is POSTed. */
public class HttpAccessor {

    public String request(String url, Map<String, String> params, byte[] body, int timeout,
                          RequestOptions options) {
        StringBuilder full = new StringBuilder(url);
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                full.append(full.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
        return HttpUtils.post(full.toString(), null, body, timeout, new HttpRequestHandler());
    }
}
