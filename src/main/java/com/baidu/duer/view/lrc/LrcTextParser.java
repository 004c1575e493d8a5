package com.baidu.duer.view.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text: lines led by one or more [mm:ss], [mm:ss.xx] or [mm:ss.xxx] tags, all shifted by
 * an [offset:ms] tag. Other tags are skipped. A line ends where the next one starts; the last one
 * lasts LAST_LINE_MS.
 */
public class LrcTextParser {
    static final long LAST_LINE_MS = 5000;
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final Pattern OFFSET = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]");

    public List<LrcLine> parse(String lrc) {
        List<LrcLine> lines = new ArrayList<>();
        if (lrc == null) {
            return lines;
        }
        long offset = 0;
        for (String raw : lrc.split("\\r?\\n|\\r")) {
            Matcher offsetMatcher = OFFSET.matcher(raw.trim());
            if (offsetMatcher.matches()) {
                offset = Long.parseLong(offsetMatcher.group(1));
                continue;
            }
            Matcher matcher = TIME.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (matcher.find() && matcher.start() == end) {
                long ms = Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    // "5" is 500 ms, "05" 50 ms, "005" 5 ms.
                    ms += Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                }
                times.add(ms);
                end = matcher.end();
            }
            String text = raw.substring(end).trim();
            for (long time : times) {
                lines.add(new LrcLine(text, time, 0));
            }
        }
        for (LrcLine line : lines) {
            // A positive offset makes the lyrics come earlier.
            line.startTime = Math.max(0, line.startTime - offset);
        }
        Collections.sort(lines, new Comparator<LrcLine>() {
            @Override
            public int compare(LrcLine a, LrcLine b) {
                return a.startTime < b.startTime ? -1 : a.startTime == b.startTime ? 0 : 1;
            }
        });
        for (int i = 0; i < lines.size(); i++) {
            LrcLine line = lines.get(i);
            line.endTime = i + 1 < lines.size() ? lines.get(i + 1).startTime : line.startTime + LAST_LINE_MS;
        }
        return lines;
    }
}
