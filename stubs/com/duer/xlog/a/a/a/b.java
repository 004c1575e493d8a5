package com.duer.xlog.a.a.a;

import java.io.File;

/**
 * Stand-in for the xlog file-size backup strategy (obfuscated name): a file past the size is
 * moved aside.
 */
public class b {
    private final long maxSize;

    public b(long maxSize) {
        this.maxSize = maxSize;
    }

    public boolean a(File file) {
        return file.length() > maxSize;
    }
}
