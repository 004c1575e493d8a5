/*
 * Each test starts a CloudServer and a Speaker, issues a token for a user whose bduss is
 * "bduss-1", and builds a RemoteDlpConnection whose connection listener and message listener
 * append to thread-safe lists. The polling checks read those lists to decide when to stop waiting.
 * setUp returns only once the listener has reported a connection and the speaker holds exactly one
 * link. setVolume sends one SetVolume request and waits for one more send result and one more
 * streamed answer. The history helper then reads the same exchanges back one entry per page, using
 * a message id as the cursor.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.home.bean.DirectiveBean;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.SpeakerLinkHelper;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.ResultCallback;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.parser.ToClientParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudServer;
import standin.speaker.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The remote link through the cloud relay: server status, the multipart receive stream and a sent
 * command whose answer comes back on the stream; what the speaker sent is the chat history.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDlpConnectionTest {

    private CloudServer cloud;
    private Speaker speaker;
    private RemoteDlpConnection link;
    /**
     * Connection callbacks are recorded in order, so the "[connected]" assertion fails if any
     * failure or disconnect was reported before it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<SendMessageStatus> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        speaker = Speaker.start();
        // The token belongs to the user added with bduss "bduss-1", the same bduss the history
        // test saves before it reads the chat history.
        String token = cloud.issueToken(cloud.addUser("bduss-1", "10001", "tester"));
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
        // The listener is set before connect(), so any message that arrives once the stream opens
        // already lands in received.
        link.setMessageListener(new ResultCallback() {
            @Override
            public void onResult(String result) {
                received.add(result);
            }
        });
        link.connect();
        // Both sides must agree that the link is up: the client's onConnected and the speaker's
        // link count of one.
        SpeakerLinkHelper.await("stream open", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("connected") && speaker.linkCount() == 1;
            }
        });
    }

    @After
    public void tearDown() {
        link.disconnect();
        speaker.stop();
        cloud.stop();
    }

    /** Sets the speaker's volume through the relay and waits for the answer on the stream. */
    private void setVolume(int volume) throws Exception {
        // Each call waits for one more entry in both lists than are already there. For example,
        // the second setVolume in the history test starts with 1 received, so it waits for 2 in
        // both lists.
        final int answers = received.size() + 1;
        JsonObject payload = new JsonObject();
        payload.addProperty("volume", volume);
        // The request is a ToServer envelope with the speaker_controller SetVolume header, the
        // volume payload, and the same "cuid-1" the connection was built with.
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
                // The send result and the streamed answer come back separately and in either
                // order, so the check waits for both.
                return received.size() >= answers && sent.size() >= answers;
            }
        });
    }

    @Test
    public void sendsThroughRelayAndReceivesTheAnswer() throws Exception {
        setVolume(70);
        // Only one message was sent, so index 0 is its status.
        assertEquals(SendMessageStatus.SUCCESS, sent.get(0));
        assertEquals(70, speaker.volume);
        // The first streamed message is the speaker's reply, parsed back into a header to check
        // its name.
        ToClientParser answer = new ToClientParser(received.get(0));
        assertEquals("VolumeChanged", answer.getHeader().getName());
        // Only the connect event is present: neither the send nor the answer caused a failure or
        // disconnect callback.
        assertEquals("[connected]", events.toString());
    }

    /** The chat history, a page of one at a time, newest first: the second page goes on after the first. */
    @Test
    public void chatHistoryHoldsWhatTheSpeakerSent() throws Exception {
        // Two changes, 70 then 40, leave two entries in the history, with 40 as the newest.
        setVolume(70);
        setVolume(40);
        // The bduss is saved here so that the history request runs as the user from setUp.
        DuerApp.getInstance().saveBduss("bduss-1");
        // A null cursor asks for the newest page.
        DirectiveBean newest = history(null);
        assertEquals("VolumeChanged", newest.getHeader().getName());
        assertTrue(((RenderPayload) newest.getPayload()).getJson().contains("\"volume\":40"));
        // Passing the newest entry's message id returns the page after it, which is the older
        // change to 70.
        DirectiveBean before = history(newest.getHeader().getMessageId());
        assertTrue(((RenderPayload) before.getPayload()).getJson().contains("\"volume\":70"));
    }

    private DirectiveBean history(String afterMessageId) throws Exception {
        // onError records nothing, so only a successful page satisfies the wait below.
        final List<List<DirectiveBean>> pages = new CopyOnWriteArrayList<>();
        // The page size is 1, so each call returns exactly one entry, as checked below.
        DuerSDK.getChatHistory(RuntimeEnvironment.getApplication(), Speaker.CLIENT_ID, Speaker.DEVICE_ID,
                afterMessageId, 1, new IResponseWithParamCallback<List<DirectiveBean>>() {
                    @Override
                    public void onSuccess(List<DirectiveBean> page) {
                        pages.add(page);
                    }

                    @Override
                    public void onError(long code, String msg) {
                    }
                });
        SpeakerLinkHelper.await("history", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pages.isEmpty();
            }
        });
        assertEquals(1, pages.get(0).size());
        return pages.get(0).get(0);
    }
}
