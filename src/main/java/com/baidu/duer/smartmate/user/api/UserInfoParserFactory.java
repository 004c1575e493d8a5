/*
 * Builds the parser for a single UserInfo object. It combines EntryResponseDeserializer with a
 * model-typed builder, so the whole JSON body supplies both the status fields and the UserInfo
 * data.
 */
package com.baidu.duer.smartmate.user.api;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.BaseParserFactoryImpl;
import com.baidu.duer.smartmate.user.bean.UserInfo;

/**
 * ClassName: UserInfoParserFactory
 */
public class UserInfoParserFactory extends BaseParserFactoryImpl {
    /**
     * 创建解析UserInfo的Parser
     * @return
     */
    public BaseParser createUserInfoParser() {
        // Builds a new parser on each call. The deserializer's type argument UserInfo has to agree
        // with the target class set below.
        final BaseParser.Builder<UserInfo> userInfoBuilder = new BaseParser.Builder<>();
        userInfoBuilder.setBaseResJDes(new EntryResponseDeserializer<UserInfo>());
        userInfoBuilder.setType(BaseParser.Builder.Type.model);
        userInfoBuilder.setTarget(UserInfo.class);
        return buildBaseParser(userInfoBuilder);
    }
}
