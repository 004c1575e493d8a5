package com.baidu.duer.smartmate.user.ui;

import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.setting.ui.FeedBackFragment;

/**
 * The feedback page, opened as "contact us" from help and about.
 */
public class ContactUsFragment extends FeedBackFragment {

    @Override
    public void setRightActionImageViewOnTitleBar() {
    }

    @Override
    public String getFeedBackUrl() {
        return ApiConstants.feedbackUrl;
    }
}
