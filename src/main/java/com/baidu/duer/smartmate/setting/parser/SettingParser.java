/*
 * BaseParser subclass for settings that passes its builder straight to the parent.
 */
package com.baidu.duer.smartmate.setting.parser;

import com.baidu.duer.libcore.api.BaseParser;

/**
 * setting parser
 **/
public class SettingParser extends BaseParser {

    public SettingParser(Builder builder) {
        super(builder);
    }
}
