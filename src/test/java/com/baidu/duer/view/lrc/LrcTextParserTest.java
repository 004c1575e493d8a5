/*
 * Checks that LrcTextParser turns LRC text into lines sorted by start time, each ending where the
 * next starts and the last lasting LAST_LINE_MS.
 */
package com.baidu.duer.view.lrc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class LrcTextParserTest {

    @Test
    public void linesAreTimedInOrderAndEndWhereTheNextStarts() {
        // Worked example with the +500 offset subtracted from every time, even lines above its
        // tag: [00:01.005] is 1005 ms and becomes 505, 12500 becomes 12000, 20000 becomes 19500,
        // and 62500 becomes 62000. The ti and ar tags yield no lines.
        List<LrcLine> lines = new LrcTextParser().parse("[ti:Song]\r\n[ar:Singer]\r\n"
                + "[00:12.50][01:02.5]chorus\r\n[00:01.005]intro\r\n[offset:+500]\r\n[00:20]verse\r\n");
        assertEquals(4, lines.size());
        assertLine(lines.get(0), "intro", 505, 12000);
        assertLine(lines.get(1), "chorus", 12000, 19500);
        assertLine(lines.get(2), "verse", 19500, 62000);
        assertLine(lines.get(3), "chorus", 62000, 62000 + LrcTextParser.LAST_LINE_MS);
    }

    private static void assertLine(LrcLine line, String text, long start, long end) {
        assertEquals(text, line.text);
        assertEquals(start, line.startTime);
        assertEquals(end, line.endTime);
    }
}
