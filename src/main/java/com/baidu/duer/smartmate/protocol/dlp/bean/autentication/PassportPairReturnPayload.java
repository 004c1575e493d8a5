/*
 * Reply to passport pairing; status and message come from the parent class.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

public class PassportPairReturnPayload extends AuthenticationStatusPayload {
}
