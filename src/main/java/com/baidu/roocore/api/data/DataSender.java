/*
 * Contract for sending a byte array and getting an int back.
 */
package com.baidu.roocore.api.data;

public interface DataSender {
    int sendBytes(byte[] data);
}
