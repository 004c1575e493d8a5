package com.baidu.duer.libcore.view.swipe;

/**
 * Fills the menu that a row of a SwipeMenuListView reveals.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
