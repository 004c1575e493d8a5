package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import org.apache.commons.fileupload.MultipartStream;

import java.io.InputStream;

/**
 * Reader of the relay's multipart receive stream: commons-fileupload's MultipartStream.
 */
public class MultipartStreamCopy extends MultipartStream {

    public MultipartStreamCopy(InputStream input, byte[] boundary, int bufSize, ProgressNotifier notifier) {
        super(input, boundary, bufSize, notifier);
    }
}
