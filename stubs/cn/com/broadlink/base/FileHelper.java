package cn.com.broadlink.base;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Stand-in for the BroadLink SDK's file helpers for IR code files named by their address. */
public final class FileHelper {

    private FileHelper() {
    }

    /** The "mkey" query value of a code file address. */
    public static String getRandKey(String url) {
        return Uri.parse(url).getQueryParameter("mkey");
    }

    /** The last path segment of a code file address. */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name != null ? name : url.substring(url.lastIndexOf('/') + 1);
    }

    public static String readText(String path) throws IOException {
        File f = new File(path);
        byte[] b = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        try {
            int off = 0;
            for (int n; off < b.length && (n = in.read(b, off, b.length - off)) > 0; ) {
                off += n;
            }
        } finally {
            in.close();
        }
        return new String(b, "UTF-8");
    }
}
