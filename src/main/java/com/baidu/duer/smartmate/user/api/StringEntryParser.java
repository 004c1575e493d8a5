/*
 * A parser that skips JSON mapping: parse wraps the raw response text, unchanged, as the data of
 * an EntryResponse whose status has code 0 and an empty message.
 */
package com.baidu.duer.smartmate.user.api;

import android.text.TextUtils;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.api.Status;

public class StringEntryParser extends BaseParser {

    public StringEntryParser() {
        super(String.class);
    }


    @Override
    public Object parse(String resJsonStr) {
        return wrapString(resJsonStr);
    }

    public EntryResponse<String> wrapString(final String json) {
        // Null or empty text yields null instead of a response, so an empty body produces no
        // success status.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        EntryResponse<String> result = new EntryResponse<>();
        result.setData(json);
        result.setStatus(new Status(0, ""));
        return result;
    }
}
