/*
 * Tests the heartbeat service under Robolectric against a session server that setUp starts, whose
 * address goes into ServerConfig.baseUrl. setUp turns heartbeats on and signs in a user whose
 * session fields appear in each beat's form. Each test starts the service and then steps the
 * paused main looper clock with beatsAfter, which also waits in real time because the HTTP
 * exchange runs off the looper. The tests count beats after each step and check four cases: an
 * open session, a session the server does not know, heartbeats turned off, and bad server answers.
 */
package com.quavizo.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import com.quavizo.sdk.callback.ExitCallBack;
import com.quavizo.sdk.model.*;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import sdk.core.api.ServerConfig;
import sdk.core.api.server.SessionServer;

/** The heartbeat service, started as Android starts it after a sign-in, against a session server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatServiceTest {
    private final SessionServer server = new SessionServer();
    private ServiceController<HeartBeatService> service;

    @Before
    public void setUp() throws Exception {
        ServerConfig.baseUrl = server.start();
        SDKModel.getInstance().setSendHeartBeat(true);
        // The tests expect a beat every 5 seconds, login_type "2", and an exit page at baseUrl
        // plus "/exit", which match the values given here.
        SDKModel.getInstance().setUserInfo(new UserInfo("player1", "tok1", new LoginSession("u1", 2, 5, "/exit")));
        // exitCallBack is static, so it would carry over between tests;
        // endedSessionOpensExitPageAndStops expects the service to set it again.
        ExitWebActivity.exitCallBack = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        // The start id is 1 here; beatsAtOnceThenEveryInterval sends a second start with id 2 to
        // check that a repeat start command beats again.
        service = Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1);
    }

    /** Runs the main looper for the time, then waits (bounded) for count beats and their answers. */
    private int beatsAfter(int seconds, int count, List<?> beats) throws Exception {
        // Only posts due within the given time run; with 0 seconds, only those already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Replies arrive on another thread, so the clock alone can't deliver them; await gives up
        // silently after about 5 seconds and leaves the count to the caller's assertion.
        await(() -> beats.size() >= count);
        // The extra pause lets one beat beyond count arrive and be counted, so assertEquals also
        // catches extra beats; with count 0 this sleep is the only wait.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return beats.size();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // This polls at most 100 times, 50 ms apart, and idles the main looper each round so
        // callbacks posted from worker threads run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void beatsAtOnceThenEveryInterval() throws Exception {
        // Without an open session, as in endedSessionOpensExitPageAndStops, the service opens the
        // exit page and stops itself.
        server.openSession("u1");
        start();
        // The first beat comes at start, before the clock moves.
        assertEquals(1, beatsAfter(0, 1, server.heartbeats));
        Map<String, String> beat = server.heartbeats.get(0);
        assertEquals("u1", beat.get("uid"));
        assertEquals("player1", beat.get("user_name"));
        assertEquals("tok1", beat.get("token"));
        assertEquals("2", beat.get("login_type"));
        // Trace: 4 seconds after start still gives 1 beat, 1 more second (5 in all) gives 2, and
        // the restart at 78 gives a third at once; 5 seconds later there are 4.
        assertEquals(1, beatsAfter(4, 1, server.heartbeats));
        assertEquals(2, beatsAfter(1, 2, server.heartbeats));
        service.startCommand(0, 2);
        assertEquals(3, beatsAfter(0, 3, server.heartbeats));
        assertEquals(4, beatsAfter(5, 4, server.heartbeats));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void endedSessionOpensExitPageAndStops() throws Exception {
        start();
        assertEquals(1, beatsAfter(0, 1, server.heartbeats));
        // The service stops itself after the answer is handled, so the test polls for it rather
        // than checking once.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExitWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ServerConfig.baseUrl + "/exit", page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("forbid_Go_Back", false));
        assertNotNull(ExitWebActivity.exitCallBack);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // After destroy, 10 seconds (two intervals) must bring no new beat.
        service.destroy();
        assertEquals(1, beatsAfter(10, 1, server.heartbeats));

        AtomicInteger exits = new AtomicInteger();
        // This replaces the callback the service set, so the test can count exits from the page.
        ExitWebActivity.exitCallBack = new ExitCallBack() {
            public void onExit() { exits.incrementAndGet(); }
            public void onCancel() {}
            public void onContinueGame() {}
        };
        ExitWebActivity exitPage = Robolectric.buildActivity(ExitWebActivity.class, page).setup().get();
        // The page is expected to lay out a WebView as child 0 and the exit button as child 1 of
        // its root.
        ViewGroup root = (ViewGroup) ((ViewGroup) exitPage.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getStringExtra("url"), shadowOf((android.webkit.WebView) root.getChildAt(0)).getLastLoadedUrl());
        // forbid_Go_Back is true, so back must leave the page open.
        exitPage.onBackPressed();
        assertFalse(exitPage.isFinishing());
        ((Button) root.getChildAt(1)).performClick();
        assertEquals(1, exits.get());
    }

    @Test
    public void heartbeatsOffSendNothing() throws Exception {
        // No beat is expected across 20 seconds, four intervals' worth.
        SDKModel.getInstance().setSendHeartBeat(false);
        start();
        assertEquals(0, beatsAfter(20, 0, server.heartbeats));
    }

    @Test
    public void badAnswersKeepSessionRunning() throws Exception {
        // The handler thread adds to the list while the test thread reads it, so the list is
        // synchronized.
        List<String> beats = new Vector<>();
        // The first beat gets HTTP 500 with an offline body; every later beat gets 200 with a body
        // that is not JSON.
        String[][] answers = {{"500", "{\"state\":\"offline\"}"}, {"200", "not json"}};
        // Port 0 lets the system pick a free port, which is read back when baseUrl is set.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/heartbeat", ex -> {
            // The index is capped at 1: beat 0 reads answers[0], and beats 1, 2 and later all read
            // answers[1].
            String[] a = answers[Math.min(beats.size(), 1)];
            byte[] body = a[1].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(Integer.parseInt(a[0]), body.length);
            ex.getResponseBody().write(body);
            ex.close();
            // A beat is counted only after its reply has been sent and closed.
            beats.add(a[0]);
        });
        http.start();
        try {
            ServerConfig.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
            start();
            assertEquals(1, beatsAfter(0, 1, beats));
            // Beats keep coming every 5 seconds after the 500 and after the non-JSON reply.
            assertEquals(2, beatsAfter(5, 2, beats));
            assertEquals(3, beatsAfter(5, 3, beats));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertFalse(shadowOf(service.get()).isStoppedBySelf());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            http.stop(0);
        }
    }
}
