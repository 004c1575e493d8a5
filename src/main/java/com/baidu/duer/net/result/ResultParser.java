package com.baidu.duer.net.result;

/**
 * Turns a response body into the object handed to doSuccess. frameCls is the envelope class.
 */
@SuppressWarnings("rawtypes")
public abstract class ResultParser {

    protected Class target;
    protected Class frameCls;

    public ResultParser(Class target, Class frameCls) {
        this.target = target;
        this.frameCls = frameCls;
    }

    public abstract Object parse(String response) throws Exception;
}
