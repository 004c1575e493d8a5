package com.baidu.duer.smartmate.protocol.dlp;

import com.baidu.duer.smartmate.protocol.dlp.connection.SocketConnection;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.RemoteDlpConnection;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.ResultCallback;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;

/**
 * Dlp协议连接控制类
 * 用以控制局域网和远程DLP的连接和发送
 */

public class DlpClient {

    private SocketConnection session = null;

    private RemoteDlpConnection remoteSession = null;

    private ResultCallback proxy = null;

    /**
     * 打开局域网连接
     * @param ip
     * @param port
     * @param encryption_mode
     * @param key
     * @param connectListener
     */
    public void connect(String ip, int port, byte encryption_mode, byte[] key, IConnectionListener connectListener) {
        // Any existing LAN session is closed first, whether or not it has connected.
        if (session != null) {
            session.closeSocket();
        }
        session = new SocketConnection(ip, port, connectListener);
        // The proxy is handed over only when the session is created, so setProxy must be called
        // before connect to reach that session.
        session.setMessageListener(proxy);
        session.setEncryptionMode(encryption_mode);
        session.setKey(key);
        session.start();
    }

    /**
     * 关闭局域网连接
     */
    public void disconnect() {
        // Clearing the field makes isConnected report false afterwards.
        if (session != null) {
            session.closeSocket();
            session = null;
        }
    }

    public boolean isConnected() {
        if (session != null) {
            return session.isConnected();
        }
        return false;
    }

    /**
     * 打开远程连接
     * @param accessToken
     * @param deviceCode
     * @param deviceSN
     * @param deviceWSToken
     * @param timeout
     * @param connectionListener
     */
    public void connectRemote(String accessToken, String deviceCode, String deviceSN,
                              String deviceWSToken, int timeout,
                              IConnectionListener connectionListener) {
        if(remoteSession != null){
            // An existing remote session is disconnected before a new one replaces it.
            remoteSession.disconnect();
        }

        remoteSession = new RemoteDlpConnection(
                accessToken,deviceCode,deviceSN,deviceWSToken,timeout,true,connectionListener);
        remoteSession.setMessageListener(proxy);
        remoteSession.connect();
    }

    /**
     * 关闭远程连接
     */
    public void disconnectRemote(){
        if(remoteSession !=  null) {
            remoteSession.disconnect();
            remoteSession = null;
        }
    }

    public boolean isRemoteConnected(){
        if(remoteSession != null){
            return remoteSession.isConnected();
        }else{
            return false;
        }
    }

    public void setProxy(ResultCallback proxy) {
        this.proxy = proxy;
    }

    /**
     * 发送数据，判断局域网发送成功与否
     * @param message
     * @param status
     */
    public void sendMessage(final String message, final SendMessageCallback status) {
        // The LAN send is synchronous; with a remote session its result is reported through the
        // remote callback, otherwise it is reported directly. Success is reported if
        // either path succeeded, and the callback receives the sent message, not the error text.
        boolean flag = false;
        if(session != null){
            flag = session.send(message);
        }
        if(remoteSession != null){
            final boolean tempFlag = flag;
            remoteSession.sendMessage(message,new SendMessageCallback() {
                @Override
                public void onSendResult(SendMessageStatus resultStatus, String errorMessage) {
                    // A null callback is allowed; the result is then dropped.
                    if(status == null){
                        return;
                    }
                    if(tempFlag || resultStatus == SendMessageStatus.SUCCESS){
                        status.onSendResult(SendMessageStatus.SUCCESS,message);
                    }
                    else{
                        status.onSendResult(SendMessageStatus.UNKNOWN,message);
                    }
                }
            });
        } else if(status != null){
            status.onSendResult(flag ? SendMessageStatus.SUCCESS : SendMessageStatus.UNKNOWN, message);
        }
    }
}
