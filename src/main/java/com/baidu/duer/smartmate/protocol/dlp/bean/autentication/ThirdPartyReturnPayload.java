/*
 * Reply to third-party pairing; status and message are inherited unchanged.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

public class ThirdPartyReturnPayload extends AuthenticationStatusPayload {
}
