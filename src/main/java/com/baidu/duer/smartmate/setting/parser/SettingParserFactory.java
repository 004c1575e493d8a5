/*
 * Builds the settings parsers. Each method fills a BaseParser.Builder with a response
 * deserializer, a result kind (model or list) and a target class, then calls the inherited
 * buildBaseParser. The deserializer chosen decides which success code and field layout are
 * accepted, so each parser matches one response format.
 */
package com.baidu.duer.smartmate.setting.parser;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.BaseParserFactoryImpl;
import com.baidu.duer.smartmate.setting.bean.AppSetting;
import com.baidu.duer.smartmate.setting.bean.VoiceBoxTone;

/**
 * an factory which creates  {@link BaseParser}
 **/
public class SettingParserFactory extends BaseParserFactoryImpl implements ParserFactory {

    @Override
    public BaseParser createAppSettingParser() {
        BaseParser.Builder builder = new BaseParser.Builder();

        // The entry-list deserializer maps status 200000 to success. The model type and the
        // AppSetting target are paired with it here.
        builder.setBaseResJDes(new EntryListDeserializer<AppSetting>());
        builder.setType(BaseParser.Builder.Type.model);
        builder.setTarget(AppSetting.class);
        return buildBaseParser(builder);
    }

    @Override
    public BaseParser createToneListParser() {
        BaseParser.Builder builder = new BaseParser.Builder();

        // This is the list form for current tone responses, so a status of 200000 counts as
        // success.
        builder.setBaseResJDes(new EntryListDeserializer<VoiceBoxTone>());
        builder.setType(BaseParser.Builder.Type.list);
        builder.setTarget(VoiceBoxTone.class);
        return buildBaseParser(builder);
    }

    @Override
    public BaseParser createLegacyToneListParser() {
        BaseParser.Builder builder = new BaseParser.Builder();

        // This is the same list setup as createToneListParser, but it uses the legacy
        // deserializer, where a status of 0 counts as success.
        builder.setBaseResJDes(new LegacyToneListDeserializer());
        builder.setType(BaseParser.Builder.Type.list);
        builder.setTarget(VoiceBoxTone.class);
        return buildBaseParser(builder);
    }

    @Override
    public BaseParser createToneParser() {
        BaseParser.Builder builder = new BaseParser.Builder();

        // This parser returns a single tone whose index is read from data.tone.
        builder.setBaseResJDes(new VoiceBoxToneDeserializer());
        builder.setType(BaseParser.Builder.Type.model);
        builder.setTarget(VoiceBoxTone.class);
        return buildBaseParser(builder);
    }
}
