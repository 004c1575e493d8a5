package com.baidu.duer.libcore.api;

/**
 * Base of the parser factories: builds a BaseParser from a configured builder.
 */
public class BaseParserFactoryImpl {

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected BaseParser buildBaseParser(BaseParser.Builder builder) {
        return new BaseParser(builder);
    }
}
