/*
 * Contract for sending a command string and getting an int back.
 */
package com.baidu.roocore.api.command;

public interface CommandSender {
    int sendCommand(String cmd);
}
