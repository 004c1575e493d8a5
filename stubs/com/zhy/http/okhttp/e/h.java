package com.zhy.http.okhttp.e;

import com.zhy.http.okhttp.b_2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stands in for okhttputils' RequestCall: one request, its own timeouts, run async or sync.
 */
public class h {

    private final Request request;
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;
    private Call call;
    private boolean canceled;

    public h(Request request) {
        this.request = request;
    }

    /** A request builder for url with tag and headers (null names or values are left out). */
    public static Request.Builder start(String url, Object tag, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }

    /** connect timeout, ms */
    public h a(long ms) {
        connectTimeout = ms;
        return this;
    }

    /** read timeout, ms */
    public h b(long ms) {
        readTimeout = ms;
        return this;
    }

    /** write timeout, ms */
    public h c(long ms) {
        writeTimeout = ms;
        return this;
    }

    /** the request */
    public c c() {
        return new c(request);
    }

    private synchronized Call newCall() {
        OkHttpClient client = b_2.a().getOkHttpClient();
        // Timeouts left at zero keep the shared client's value here, while okhttputils'
        // RequestCall resets them to its 10-second default once any one of them is set.
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connectTimeout > 0) {
                builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            }
            if (readTimeout > 0) {
                builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            }
            if (writeTimeout > 0) {
                builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        call = client.newCall(request);
        // A cancel made before the call existed still takes effect here, while in okhttputils
        // cancel does nothing until the call is built.
        if (canceled) {
            call.cancel();
        }
        return call;
    }

    /** execute async */
    public void b(final com.zhy.http.okhttp.b.b callback) {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                deliverError(callback, failed, e);
            }

            @Override
            public void onResponse(Call done, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final Object result = callback.a(response);
                    b_2.a().b().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(result);
                            callback.a();
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, done, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final com.zhy.http.okhttp.b.b callback, final Call failed, final Exception e) {
        b_2.a().b().post(new Runnable() {
            @Override
            public void run() {
                callback.a(failed, e);
                callback.a();
            }
        });
    }

    /** execute sync */
    public Response d() throws IOException {
        return newCall().execute();
    }

    /** cancel */
    public synchronized void e() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }
}
