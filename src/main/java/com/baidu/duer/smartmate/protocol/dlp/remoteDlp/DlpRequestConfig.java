/*
 * Holds a settable token and shared constants for the remote DLP HTTP requests; the connection
 * class uses the bearer prefix, the JSON media type and the one-day timeout.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

public class DlpRequestConfig {
    private String token;
    public static final String BEARER_PREFIX = "Bearer ";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String MULTIPART_FORM_DATA_TYPE = "multipart/form-data; boundary=dumi-boundory";
    public static final String BOUNDARY_PARAM = "boundary";
    public static final String JSON_MEDIA_TYPE = "application/json";
    public static final String JSON_UTF8_MEDIA_TYPE = "application/json; charset=UTF-8";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. This fits in int arithmetic before it is widened to
     * long, so the product does not overflow.
     */
    public static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
    public static final int BUFFER_SIZE = 8192;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
