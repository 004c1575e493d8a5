/*
 * Contract for creating the BaseParser instances used by the settings screens, one per response
 * shape.
 */
package com.baidu.duer.smartmate.setting.parser;

import com.baidu.duer.libcore.api.BaseParser;

/**
 * an interface defines a parser factory
 **/
public interface ParserFactory {

    BaseParser createAppSettingParser();

    BaseParser createToneListParser();

    BaseParser createLegacyToneListParser();

    BaseParser createToneParser();

}
