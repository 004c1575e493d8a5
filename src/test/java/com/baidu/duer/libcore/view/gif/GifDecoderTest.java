/*
 * Builds a 2x2 GIF with two frames in memory and runs GifDecoder over it, checking each frame's
 * pixels, each frame's delay, the wrap back to frame 0, and the codes that read returns for input
 * that is null, truncated or not a GIF.
 */
package com.baidu.duer.libcore.view.gif;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A 2x2, two-frame GIF written here: LZW with code-size growth and a repeated run, a transparent
 * pixel kept from the frame below, and the frame delays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifDecoderTest {
    /**
     * Colors as ARGB ints, matching what Bitmap.getPixel returns.
     */
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

    /** Packs {code, bit width} pairs LSB first into one sub-block with minimum code size 2. */
    private static void image(ByteArrayOutputStream gif, int[]... codes) {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // acc keeps the bits that are not written yet, and bits counts how many of them are valid.
        int acc = 0, bits = 0;
        for (int[] code : codes) {
            acc |= code[0] << bits;
            // Writes a byte whenever 8 or more bits are waiting. For example, codes 4, 1 and 6 at
            // 3 bits each reach 9 bits, so one byte is written and 1 bit carries over.
            for (bits += code[1]; bits >= 8; bits -= 8, acc >>>= 8) {
                packed.write(acc & 0xff);
            }
        }
        // Flushes any bits left over from the last code. For the first frame the 16 bits fill
        // exactly two bytes, so nothing is left to flush.
        if (bits > 0) {
            packed.write(acc);
        }
        // The LZW minimum code size, written before the data sub-block.
        gif.write(2);
        // A single length byte prefixes the data, so the packed data must stay within 255 bytes.
        gif.write(packed.size());
        gif.write(packed.toByteArray(), 0, packed.size());
        // A zero-length sub-block ends the image data.
        gif.write(0);
    }

    private static byte[] twoFrames() {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        byte[] head = {'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x81, 0, 0,
                0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255};
        gif.write(head, 0, head.length);
        byte[] frame1 = {0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0};
        gif.write(frame1, 0, frame1.length);
        // clear, 1, 6 (= the code being defined: 1 1), 2 -> grows to 4 bits, end
        image(gif, new int[]{4, 3}, new int[]{1, 3}, new int[]{6, 3}, new int[]{2, 3}, new int[]{5, 4});
        // 50 ms, index 0 transparent; a 2x1 image on the bottom row: 0, 3
        byte[] frame2 = {0x21, (byte) 0xF9, 4, 1, 5, 0, 0, 0, 0x2C, 0, 0, 1, 0, 2, 0, 1, 0, 0};
        gif.write(frame2, 0, frame2.length);
        // Four 3-bit codes: clear, index 0, index 3, end. That is 12 bits, which become one full
        // byte plus one flushed byte.
        image(gif, new int[]{4, 3}, new int[]{0, 3}, new int[]{3, 3}, new int[]{5, 3});
        // 0x3B is the GIF trailer that ends the stream.
        gif.write(0x3B);
        return gif.toByteArray();
    }

    private static int[] pixels(Bitmap bitmap) {
        // Reads the pixels row by row: top left, top right, bottom left, bottom right.
        return new int[]{bitmap.getPixel(0, 0), bitmap.getPixel(1, 0), bitmap.getPixel(0, 1), bitmap.getPixel(1, 1)};
    }

    @Test
    public void decodesFramesInTurnWithTheirDelays() {
        GifDecoder decoder = new GifDecoder();
        // read returns 0 for valid data and parses the size from the header.
        assertEquals(0, decoder.read(twoFrames()));
        assertEquals(2, decoder.getWidth());
        assertEquals(2, decoder.getHeight());

        // advance must be called before the first getNextFrame.
        decoder.advance();
        // The first image's codes expand to indices 1, 1, 1, 2, which come out as RED, RED, RED,
        // GREEN.
        assertEquals(Arrays.toString(new int[]{RED, RED, RED, GREEN}), Arrays.toString(pixels(decoder.getNextFrame())));
        assertEquals(100, decoder.getNextDelay());

        decoder.advance();
        // On the bottom row, transparent index 0 keeps RED from frame 1, and index 3 gives BLUE.
        assertEquals(Arrays.toString(new int[]{RED, RED, RED, BLUE}), Arrays.toString(pixels(decoder.getNextFrame())));
        assertEquals(50, decoder.getNextDelay());

        // Advancing past the last frame wraps back to frame 0.
        decoder.advance();
        assertEquals(0, decoder.getCurrentFrameIndex());
    }

    @Test
    public void reportsDataThatIsNoGif() {
        GifDecoder decoder = new GifDecoder();
        // Null input gives 2, while the cut-off header and the text that is not a GIF both give 1.
        assertEquals(2, decoder.read(null));
        assertEquals(1, decoder.read(Arrays.copyOf(twoFrames(), 20)));
        assertEquals(1, decoder.read("not a gif at all, no".getBytes()));
    }
}
