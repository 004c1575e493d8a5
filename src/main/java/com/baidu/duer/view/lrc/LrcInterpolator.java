package com.baidu.duer.view.lrc;

/**
 * base runs from 0 to 1 across a line; the view uses the result as the highlight fraction.
 */
public interface LrcInterpolator {
    /**
     * Maps the playback progress within a line to its highlight progress.
     */
    float interpolate(LrcLine line, float base);

}
