package com.baidu.duer.libcore.view.gif;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a/89a) into full-size ARGB frames, each composed over the frames before it as
 * their disposal methods say, with its delay. A truncated file keeps the frames read so far.
 */
public class GifDecoder {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;
    /**
     * Delays under MIN_DELAY ms are played at DEFAULT_DELAY ms, as browsers do.
     */
    private static final int MIN_DELAY = 20;
    private static final int DEFAULT_DELAY = 100;
    private static final int MAX_CODES = 4096;

    private int status;
    private int width;
    private int height;
    private final List<int[]> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int framePointer = -1;

    private byte[] data;
    private int pos;

    /**
     * @return STATUS_OK, STATUS_FORMAT_ERROR or STATUS_OPEN_ERROR (no data)
     */
    public int read(byte[] bytes) {
        frames.clear();
        delays.clear();
        framePointer = -1;
        width = 0;
        height = 0;
        if (bytes == null) {
            return status = STATUS_OPEN_ERROR;
        }
        data = bytes;
        pos = 0;
        try {
            decode();
        } catch (IndexOutOfBoundsException e) {
            // Ran past the end of the data.
        }
        data = null;
        return status = frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
    }

    private void decode() {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            return;
        }
        pos = 6;
        width = u16();
        height = u16();
        int packed = u8();
        pos += 2; // background colour index, pixel aspect ratio
        int[] globalTable = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : null;
        int[] canvas = new int[width * height];
        int disposal = 0;
        int delay = 0;
        int transparent = -1;
        while (true) {
            int block = u8();
            if (block == 0x21) {
                if (u8() == 0xF9) {
                    u8(); // block size, 4
                    int flags = u8();
                    disposal = (flags >> 2) & 7;
                    delay = u16() * 10;
                    int index = u8();
                    transparent = (flags & 1) != 0 ? index : -1;
                }
                skipSubBlocks();
            } else if (block == 0x2C) {
                int fx = u16();
                int fy = u16();
                int fw = u16();
                int fh = u16();
                int flags = u8();
                int[] table = (flags & 0x80) != 0 ? colorTable(2 << (flags & 7)) : globalTable;
                if (table == null) {
                    return;
                }
                byte[] indices = lzw(fw * fh);
                int[] previous = disposal == 3 ? canvas.clone() : null;
                int[] rows = rowOrder(fh, (flags & 0x40) != 0);
                for (int r = 0; r < fh; r++) {
                    int y = fy + rows[r];
                    for (int c = 0; c < fw && y < height; c++) {
                        int x = fx + c;
                        int index = indices[r * fw + c] & 0xff;
                        if (x < width && index != transparent && index < table.length) {
                            canvas[y * width + x] = table[index];
                        }
                    }
                }
                frames.add(canvas.clone());
                delays.add(delay < MIN_DELAY ? DEFAULT_DELAY : delay);
                if (disposal == 2) {
                    for (int y = fy; y < Math.min(height, fy + fh); y++) {
                        for (int x = fx; x < Math.min(width, fx + fw); x++) {
                            canvas[y * width + x] = 0;
                        }
                    }
                } else if (previous != null) {
                    canvas = previous;
                }
                // A graphic control block applies to the one image after it.
                disposal = 0;
                delay = 0;
                transparent = -1;
            } else {
                return; // 0x3B trailer, or data that is no block
            }
        }
    }

    /**
     * Decodes the image's LZW data (variable-width codes packed LSB first in sub-blocks) into
     * colour indices.
     */
    private byte[] lzw(int pixelCount) {
        int minCodeSize = u8();
        byte[] out = new byte[pixelCount];
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        int old = -1;
        byte first = 0;
        int bits = 0;
        int datum = 0;
        int blockLeft = 0;
        int n = 0;
        boolean terminated = false;
        decoding:
        while (n < pixelCount) {
            while (bits < codeSize) {
                if (blockLeft == 0) {
                    blockLeft = u8();
                    if (blockLeft == 0) {
                        terminated = true;
                        break decoding;
                    }
                }
                datum |= u8() << bits;
                bits += 8;
                blockLeft--;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end || code > next || (old == -1 && code >= clear)) {
                break;
            }
            if (old == -1) {
                first = suffix[code];
                out[n++] = first;
                old = code;
                continue;
            }
            int in = code;
            int top = 0;
            if (code == next) {
                // The code being defined: the previous string plus its own first byte.
                stack[top++] = first;
                code = old;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code];
            stack[top++] = first;
            if (next < MAX_CODES) {
                prefix[next] = (short) old;
                suffix[next] = first;
                next++;
                if (next == 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            }
            old = in;
            while (top > 0 && n < pixelCount) {
                out[n++] = stack[--top];
            }
        }
        if (!terminated) {
            pos += blockLeft;
            skipSubBlocks();
        }
        return out;
    }

    /**
     * Maps each stored row to its place in the image; interlaced images store every 8th row from
     * 0, every 8th from 4, every 4th from 2, then every 2nd from 1.
     */
    private static int[] rowOrder(int rows, boolean interlaced) {
        int[] order = new int[rows];
        int r = 0;
        int[][] passes = interlaced ? new int[][]{{0, 8}, {4, 8}, {2, 4}, {1, 2}} : new int[][]{{0, 1}};
        for (int[] pass : passes) {
            for (int y = pass[0]; y < rows; y += pass[1]) {
                order[r++] = y;
            }
        }
        return order;
    }

    private int[] colorTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            table[i] = 0xFF000000 | u8() << 16 | u8() << 8 | u8();
        }
        return table;
    }

    private void skipSubBlocks() {
        int size;
        while ((size = u8()) > 0) {
            pos += size;
        }
    }

    private int u8() {
        return data[pos++] & 0xff;
    }

    private int u16() {
        return u8() | u8() << 8;
    }

    public int getStatus() {
        return status;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCurrentFrameIndex() {
        return framePointer;
    }

    /**
     * -1 is before the first frame.
     */
    public boolean setFrameIndex(int index) {
        if (index < -1 || index >= frames.size()) {
            return false;
        }
        framePointer = index;
        return true;
    }

    public void resetFrameIndex() {
        framePointer = -1;
    }

    /**
     * Moves to the next frame, from the last back to the first.
     */
    public boolean advance() {
        if (frames.isEmpty()) {
            return false;
        }
        framePointer = (framePointer + 1) % frames.size();
        return true;
    }

    /**
     * How long the current frame shows, in ms.
     */
    public int getNextDelay() {
        return framePointer < 0 || framePointer >= delays.size() ? 0 : delays.get(framePointer);
    }

    /**
     * The current frame as a new bitmap, or null before the first advance.
     */
    public Bitmap getNextFrame() {
        if (framePointer < 0 || framePointer >= frames.size()) {
            return null;
        }
        return Bitmap.createBitmap(frames.get(framePointer), width, height, Bitmap.Config.ARGB_8888);
    }
}
