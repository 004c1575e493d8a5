/*
 * Declares one callback, onScrollLoadMore, which receives a View passed as the loading footer.
 */
package com.baidu.duer.libcore.view;

import android.view.View;

public interface OnScrollLoadMoreListener {

    public void onScrollLoadMore(View loadingFooter);

}
