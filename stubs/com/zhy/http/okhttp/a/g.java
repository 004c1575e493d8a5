package com.zhy.http.okhttp.a;

import com.zhy.http.okhttp.e.h;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Stands in for okhttputils' PostFormBuilder: a form body, or a multipart body when files are added.
 */
public class g {

    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private String url;
    private Object tag;
    private Map<String, String> params;
    private Map<String, String> headers;
    private final List<Object[]> files = new ArrayList<>();

    /** addFile */
    public g a(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    public g a(String url) {
        this.url = url;
        return this;
    }

    public g a(Object tag) {
        this.tag = tag;
        return this;
    }

    public g a(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public g b(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public h a() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Entries with a null key or value are skipped silently here, while the
                    // library passes every entry on to the form body.
                    if (param.getKey() != null && param.getValue() != null) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getKey() != null && param.getValue() != null) {
                        multipart.addFormDataPart(param.getKey(), param.getValue());
                    }
                }
            }
            for (Object[] file : files) {
                // Every file part goes out as application/octet-stream, while okhttputils guesses
                // each part's type from its file name.
                multipart.addFormDataPart((String) file[0], (String) file[1],
                        RequestBody.create(OCTET, (File) file[2]));
            }
            body = multipart.build();
        }
        return new h(h.start(url, tag, headers).post(body).build());
    }
}
