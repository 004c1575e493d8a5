package com.baidu.duer.smartmate.base.view;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out view ids from 1 to 0x00FFFFFF and then wraps back to 1. An id therefore repeats after
 * 16,777,215 calls.
 */
public class ViewIdGenerator {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link android.view.View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateId() {
        for (;;) {
            final int result = nextId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
            // Retries if another thread moved the counter first, so concurrent callers never
            // receive the same value from one read.
            if (nextId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
