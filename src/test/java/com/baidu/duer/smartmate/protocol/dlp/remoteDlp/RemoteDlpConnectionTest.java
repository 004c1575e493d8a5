package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.smartmate.out.SpeakerLinkHelper;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.ResultCallback;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.parser.ToClientParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

import static org.junit.Assert.assertEquals;

/**
 * The remote link through the cloud relay: server status, the multipart receive stream and a sent
 * command whose answer comes back on the stream.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDlpConnectionTest {

    @Test
    public void sendsThroughRelayAndReceivesTheAnswer() throws Exception {
        CloudServer cloud = CloudServer.start();
        final Speaker speaker = Speaker.start();
        RemoteDlpConnection link = null;
        try {
            String token = cloud.issueToken(cloud.addUser("bduss-1", "10001", "tester"));
            final List<String> events = new CopyOnWriteArrayList<>();
            final List<String> received = new CopyOnWriteArrayList<>();
            final List<SendMessageStatus> sent = new CopyOnWriteArrayList<>();
            link = new RemoteDlpConnection(token, Speaker.CLIENT_ID, Speaker.DEVICE_ID, "cuid-1", 10000, true,
                    new IConnectionListener() {
                        @Override
                        public void onConnected() {
                            events.add("connected");
                        }

                        @Override
                        public void onConnectionFailed() {
                            events.add("failed");
                        }

                        @Override
                        public void onDisconnected() {
                            events.add("disconnected");
                        }

                        @Override
                        public void onLocalConnected() {
                        }
                    });
            link.setMessageListener(new ResultCallback() {
                @Override
                public void onResult(String result) {
                    received.add(result);
                }
            });
            link.connect();
            SpeakerLinkHelper.await("stream open", 5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return events.contains("connected") && speaker.linkCount() == 1;
                }
            });

            JsonObject payload = new JsonObject();
            payload.addProperty("volume", 70);
            String message = new Gson().toJson(new ToServer(new ToServerPayload(
                    new Header("dlp.speaker_controller", "SetVolume"), payload), "cuid-1"));
            link.sendMessage(message, new SendMessageCallback() {
                @Override
                public void onSendResult(SendMessageStatus status, String prompt) {
                    sent.add(status);
                }
            });
            SpeakerLinkHelper.await("answer", 5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !received.isEmpty() && !sent.isEmpty();
                }
            });
            assertEquals(SendMessageStatus.SUCCESS, sent.get(0));
            assertEquals(70, speaker.volume);
            ToClientParser answer = new ToClientParser(received.get(0));
            assertEquals("VolumeChanged", answer.getHeader2().getName());
            assertEquals("[connected]", events.toString());
        } finally {
            if (link != null) {
                link.disconnect();
            }
            speaker.stop();
            cloud.stop();
        }
    }
}
