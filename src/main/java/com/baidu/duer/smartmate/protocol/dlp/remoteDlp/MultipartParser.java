/*
 * Splits a streamed multipart HTTP response into parts and hands each part's body to a
 * MultipartListener as a String. The caller takes the boundary from the Content-Type header with
 * getBoundary, then calls parse, which walks preamble, parts and boundaries through
 * MultipartStreamCopy; for each part, headers are read and parsed into a map, then the body is
 * buffered and dispatched. Failures during the walk are reported through onError instead of being
 * thrown.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.libcore.util.ConsoleLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class MultipartParser {
    MultipartListener listener;

    /**
     * on process multipart listener
     */
    public interface MultipartListener {
        void onHeaders(String headers);

        void onBody(String body);

        void onError();
    }


    public MultipartParser(MultipartListener multiPartListener) {
        this.listener = multiPartListener;
    }

    public static String getBoundary(Response response) {
        return extractParameter(response.header("Content-Type"), "boundary");
    }

    /**
     * Returns the first ';'-separated segment starting with the name, minus the name and one
     * following character, with one surrounding quote pair removed: 'multipart/related;
     * boundary="abc"' yields abc; null input or no match gives null.
     */
    private static String extractParameter(String in, String parameter) {
        if(in==null||parameter==null){
            return null;
        }
        String[] args = in.split(";");
        for (String s : args) {
            s = s.trim();
            if (!s.startsWith(parameter))
                continue;
            return s.substring(parameter.length() + 1).replaceAll("(^\")|(\"$)", "").trim();
        }
        return null;
    }

    /**
     * Reads with an 8 KiB buffer; a null boundary throws at getBytes, before the try in
     * parseStream can catch it.
     */
    public void parse(InputStream responseStream, String boundary, int stripLength) throws IOException {
        MultipartStreamCopy multipartStream = new MultipartStreamCopy(responseStream, boundary.getBytes(), 8 * 1024, null);
        parseStream(multipartStream, stripLength);
    }

    /**
     * skipPreamble reports whether a first part exists and readBoundary whether another follows.
     * Any exception ends the walk; with no listener it is dropped silently.
     */
    private void parseStream(MultipartStreamCopy multipartStream, int stripLength) throws IOException {
        try {
            boolean nextPart = multipartStream.skipPreamble();
            while (nextPart) {
                parsePart(multipartStream, stripLength);
                nextPart = multipartStream.readBoundary();
            }
        } catch (Exception e) {
            if (listener != null) {
                ConsoleLog.info(MultipartParser.class, "parseMultipartStream exception: " + e.getMessage());
                listener.onError();
            }
        }
    }

    /**
     * Headers must be consumed first so the stream sits at the body when readBody starts.
     */
    private void parsePart(MultipartStreamCopy multipartStream, int stripLength) throws IOException {
        parseHeaders(multipartStream);
        byte[] part = readBody(multipartStream, stripLength);
        // Decodes with the platform default charset.
        dispatchBody(new String(part, 0, part.length), stripLength);
    }

    /**
     * Splits each non-blank line at its first colon and lowercases the name, so 'Content-Type:
     * application/json' maps content-type to application/json; lines without a colon are skipped
     * and a repeated name keeps the last value.
     */
    private Map<String, String> parseHeaders(MultipartStreamCopy multipartStream) throws IOException {
        String headers = multipartStream.readHeaders();
        BufferedReader reader = new BufferedReader(new StringReader(headers));
        Map<String, String> map = new HashMap<>();
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                String trim = line.trim();
                if (isBlank(trim)) {
                    continue;
                }
                if (!trim.contains(":")) {
                    continue;
                }
                int index = trim.indexOf(":");
                String headerName = trim.substring(0, index).trim();
                String headerValue = trim.substring(index + 1).trim();
                map.put(headerName.toLowerCase(), headerValue);
            }
        } catch (Exception e) {
            throw e;
        }
        return map;
    }

    private static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private byte[] readBody(MultipartStreamCopy mpis, int stripLength) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mpis.readBodyData(baos);
        return baos.toByteArray();
    }

    private void dispatchBody(String body, int stripLength) {
        if (listener != null) {
            listener.onBody(body);
        }
    }
}
