/*
 * Performs a blocking HTTP GET and reports the outcome once through Callback2 on the calling
 * thread. The reported outcome is the body text, or one of the four numeric failure codes. The
 * request uses a 15-second connect timeout and a 10-second read timeout, and the connection is
 * always disconnected in finally.
 */
package com.baidu.cn.vm.b;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.baidu.duer.net.config.HostSetting;

public class HttpFetcher {
    public static final int CODE_EMPTY_BODY = 0;
    public static final int CODE_BAD_STATUS = 1;
    public static final int CODE_BAD_URL = 2;
    public static final int CODE_IO_ERROR = 3;

    private int connectTimeout = 15000;
    private int readTimeout = 10000;

    public void fetch(String url, Callback2 callback) {
        HttpURLConnection urlConnection = null;
        try {
            URL urlPath = new URL(url);
            // The stand-in setting sends the code's hosts to this machine.
            if (HostSetting.get() != null && !urlPath.getHost().startsWith("127.")) {
                urlPath = new URL("http://" + HostSetting.get() + urlPath.getFile());
            }
            urlConnection = (HttpURLConnection) urlPath.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
            // Any status other than 200, including other 2xx codes and redirects that are not
            // followed, reports CODE_BAD_STATUS.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    String body = readStream(inputStream);
                    if (body != null) {
                        callback.onsuccess(body);
                    } else {
                        callback.onfialed(CODE_IO_ERROR);
                    }
                } else {
                    callback.onfialed(CODE_EMPTY_BODY);
                }
            } else {
                callback.onfialed(CODE_BAD_STATUS);
            }
        } catch (MalformedURLException e) {
            callback.onfialed(CODE_BAD_URL);
        } catch (IOException e) {
            callback.onfialed(CODE_IO_ERROR);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * readLine drops line terminators, so a multi-line body comes back joined without newlines.
     * Any read or decoding error returns null, which the caller reports as CODE_IO_ERROR.
     */
    private String readStream(InputStream is) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                IoUtils.closeQuietly(reader);
            }
        }
    }

    public interface Callback2 {
        public void onsuccess(String content);

        public void onfialed(int code);
    }
}
