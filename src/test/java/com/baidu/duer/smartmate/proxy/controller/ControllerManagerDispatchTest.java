/*
 * Each test builds one ControllerManager and registers observers for the message kinds it covers.
 * It feeds raw JSON strings to dispatch(), then polls the shared seen list until enough
 * notifications have arrived before asserting on their contents. msg() builds the to_client
 * envelope that dispatch() parses. The observers format each entry differently so the assertions
 * can tell which callback fired. tearDown closes the manager after every test.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.out.SpeakerLinkHelper;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.TextCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Incoming messages: parsed on the dispatcher's thread, handed to the observers of their kind on
 * the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerManagerDispatchTest {

    /**
     * JUnit makes a fresh test instance per test, so each test gets its own manager, closed in
     * tearDown.
     */
    private final ControllerManager cm = new ControllerManager("standin-speaker-0001");
    /**
     * Observer callbacks append here while awaitSeen reads it, so the list is a thread-safe
     * copy-on-write list.
     */
    private final List<Object> seen = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        cm.close();
    }

    /** Player info for a track shows only once that track plays; until then it waits. */
    @Test
    public void playerInfoWaitsForItsTrack() throws Exception {
        // Each callback writes its own shape: "token:title" for player info, "name:token" for
        // playback info, and the bare name for any other data.
        cm.registerAudioPlayerObserver(new DCSRenderPlayerObserver() {
            @Override
            public void onRenderPlayInfoDataChanged(String name, RenderPlayerMessage info) {
                seen.add(info.getToken() + ":" + info.getContent().getTitle());
            }

            @Override
            public void onPlaybackInfoDataChanged(String name, PlaybackInfoPayload payload) {
                seen.add(name + ":" + payload.getToken());
            }

            @Override
            public void onDataChanaged(String name, Object data) {
                seen.add(name);
            }
        });
        // Player info for track "b" arrives while nothing is playing "b".
        cm.dispatch(msg("dlp.screen", "RenderPlayerInfo",
                "{\"token\":\"b\",\"content\":{\"title\":\"Song B\"},\"controls\":[{\"name\":\"NEXT\"}]}"));
        // The Status for track "a" reaches the general data callback. Waiting for one entry and
        // finding exactly "[Status]" shows that b's player info was held back.
        cm.dispatch(msg("dlp.audio_player", "Status", "{\"token\":\"a\",\"playerActivity\":\"PLAYING\"}"));
        awaitSeen(1);
        assertEquals("[Status]", seen.toString());
        // PlaybackStarted for "b" releases the held info, giving three entries in all. Their order
        // is not asserted, hence contains().
        cm.dispatch(msg("dlp.audio_player", "PlaybackStarted", "{\"token\":\"b\"}"));
        awaitSeen(3);
        assertTrue(seen.contains("b:Song B"));
        assertTrue(seen.contains("PlaybackStarted:b"));
    }

    /** Each namespace reaches its own observers; what none understands is dropped. */
    @Test
    public void namespacesReachTheirObservers() throws Exception {
        cm.registerTTSInfoObserver(new DCSDataObserver<TTSInfoPayload>() {
            @Override
            public void onDataChanaged(String name, TTSInfoPayload data) {
                seen.add("tts " + data.getTtsSpeaker());
            }
        });
        cm.registerAuthenticationObserver(new AuthenticationObserver() {
            @Override
            public void onDataChanaged(String name, Object data) {
                AuthenticationMessage m = (AuthenticationMessage) data;
                seen.add(name + " " + m.isVerifySucc() + " " + m.getMessage());
            }

            @Override
            public void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload) {
                seen.add("code " + payload.getUserCode());
            }
        });
        cm.registerRenderObserver(new DCSDataObserver<RenderPayload>() {
            @Override
            public void onDataChanaged(String name, RenderPayload data) {
                seen.add(data.getRenderType() + " " + (data instanceof TextCardPayload));
            }
        });
        // The raw DCSDataObserver type receives the payload as an object whose string form is the
        // JSON text, as the expected "third {"k":1}" shows.
        cm.registerThirdPartyObserver(new DCSDataObserver() {
            @Override
            public void onDataChanaged(String name, Object data) {
                seen.add("third " + data);
            }
        });
        // Eight messages go in but six entries come out: the non-JSON text and the unknown
        // namespace produce no notification.
        cm.dispatch("not json");
        cm.dispatch(msg("dlp.unknown", "Status", "{}"));
        cm.dispatch(msg("dlp.tts_info", "TTSInfo", "{\"ttsSpeaker\":\"2\"}"));
        cm.dispatch(msg("dlp.authentication", "VerifyUserReturn", "{\"status\":1,\"message\":\"not owner\"}"));
        cm.dispatch(msg("dlp.authentication", "DeviceCodePairReturn", "{\"userCode\":\"123456\"}"));
        cm.dispatch(msg("dlp.screen", "RenderCard", "{\"type\":\"TextCard\"}"));
        // An unrecognised screen directive still reaches the render observer, typed UNKNOWN and
        // not a TextCardPayload.
        cm.dispatch(msg("dlp.screen", "RenderSomethingNew", "{}"));
        cm.dispatch(msg("dlp.thirdparty", "Data", "{\"k\":1}"));
        awaitSeen(6);
        // The exact list also checks that notifications arrive in dispatch order.
        assertEquals("[tts 2, VerifyUserReturn false not owner, code 123456, TEXT_CARD true, UNKNOWN false,"
                + " third {\"k\":1}]", seen.toString());
        // A VerifyUserReturn with status 1 leaves the manager's stored verification flag false.
        assertFalse(cm.isVerifySucc());
        // An unrecognised card type inside a RenderCard payload maps to UNKNOWN.
        assertEquals(RenderType.UNKNOWN, RenderPayload.getRenderType("RenderCard", "{\"type\":\"Other\"}"));
    }

    private void awaitSeen(final int count) throws Exception {
        SpeakerLinkHelper.await(count + " notifications", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.size() >= count;
            }
        });
    }

    /**
     * The payload is inserted unescaped, so it must be valid JSON text; namespace and name must
     * not contain quotes. The messageId is the name plus "-1", e.g. "Status-1".
     */
    private static String msg(String namespace, String name, String payload) {
        return "{\"to_client\":{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name
                + "\",\"messageId\":\"" + name + "-1\"},\"payload\":" + payload + "}}";
    }
}
