package com.duer.xlog.a.a.b;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the xlog date file name generator (obfuscated name): one log file per day.
 */
public class b {
    public String a(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
