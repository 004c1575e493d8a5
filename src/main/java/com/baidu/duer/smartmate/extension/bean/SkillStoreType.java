/*
 * MAIN is the only page. Its URL is read from WebType.SKILLSTORE once, when this enum is
 * initialised, and is kept unchanged after that.
 */
package com.baidu.duer.smartmate.extension.bean;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.out.WebType;

/**
 * Skill-store page that DuerSDK.getSkillStoreWebViewFragment opens.
 */
@NotProguard
public enum SkillStoreType {
    MAIN(WebType.SKILLSTORE.getUrl());

    private final String url;

    SkillStoreType(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
