/*
 * Reads an InputStream to its end in 512-byte chunks and returns all the bytes; the caller keeps
 * ownership of the stream and must close it.
 */
package com.baidu.duer.smartmate.main.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int read;
        byte[] bufferData = new byte[512];
        for (;;) {
            read = inputStream.read(bufferData);
            // read returns -1 only at end of stream; a 1300-byte stream that fills the buffer on
            // each read gives chunks of 512, 512 and 276.
            if (-1 == read) {
                break;
            }
            byteArrayOutputStream.write(bufferData, 0, read);
        }
        return byteArrayOutputStream.toByteArray();
    }
}
