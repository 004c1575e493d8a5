/*
 * Default strategy that returns the playback progress it receives unchanged.
 */
package com.baidu.duer.view.lrc;

public class DefaultLrcInterpolator implements LrcInterpolator {

    @Override
    public float interpolate(LrcLine line, float base) {
        return base * 1.0F;
    }
}
