package com.google.android.flexbox;

/** Stand-in for flexbox 1.x's FlexDirection constants (the library is not served here). */
public interface FlexDirection {
    int ROW = 0;
    int ROW_REVERSE = 1;
    int COLUMN = 2;
    int COLUMN_REVERSE = 3;
}
