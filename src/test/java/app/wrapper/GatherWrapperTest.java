/*
 * Checks GatherWrapper.handleState end to end. State changes become POSTs to /upload on the
 * LogUploader thread, each step is reported to the UploadHub sink, and the outcome is logged
 * through GnssLog. setUp resets the static lastState, installs a sink that records steps and wraps
 * a recording LogSink in a ForwardingLogger. tearDown restores the log sink that was saved when
 * the test instance was built. waitUploads blocks on the uploader thread until earlier uploads are
 * done.
 */
package app.wrapper;

import static org.junit.Assert.*;

import api.ApiConfig;
import hub.UploadHub;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import log.GnssLog;
import log.LogSink;
import metrics.UploadSink;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.SdkConfig;
import server.StubServer;
import session.SessionHolder;
import upload.LogUploader;

@RunWith(RobolectricTestRunner.class)
public class GatherWrapperTest {
    StubServer server;
    /**
     * Captured when the test instance is built, before setUp replaces the sink, so tearDown can
     * put it back.
     */
    final LogSink saved = GnssLog.sink;
    /**
     * Synchronized because sink callbacks run on the uploader thread.
     */
    final List<String> steps = Collections.synchronizedList(new ArrayList<>());
    final List<String> lines = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ApiConfig.init(RuntimeEnvironment.getApplication());
        server = new StubServer().start();
        SdkConfig.setServerUrl(server.url());
        // lastState is static, so it is reset here to keep one test's state from changing the next
        // test's transition.
        GatherWrapper.lastState = -1;
        UploadHub.setSink(new UploadSink() {
            public void onRequest(int status, byte[] data) { steps.add("request " + new String(data)); }
            public void onError(int status, byte[] data, int code) { steps.add("error " + status + " " + code); }
            public void onComplete() { steps.add("complete"); }
            public void onStatus(int status) { steps.add("status " + status); }
            public void onResponse(int status, byte[] data) { steps.add("response " + status); }
        });
        GnssLog.setSink(new ForwardingLogger(new LogSink() {
            public void d(String tag, String msg) { lines.add("d " + msg); }
            public void e(String tag, String msg) { lines.add("e " + msg); }
            public void i(String tag, String msg) { lines.add("i " + msg); }
            public void s(String tag, String msg, String extra) { lines.add("s " + tag + " " + msg); }
            public void w(String tag, String msg) { lines.add("w " + msg); }
        }));
    }

    @After
    public void tearDown() {
        server.stop();
        GnssLog.setSink(saved);
    }

    void waitUploads() throws Exception {
        LogUploader.thread.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void statesBecomeUploadedCommandsThatReachTheSink() throws Exception {
        // State 1 sends poscol_cmd 0 with sid=s1 and state 3 sends poscol_cmd 2, and the session
        // id "s1" is kept. Each upload reports request, status, response and complete, in that
        // order.
        GatherWrapper.handleState(5, 1, 0, 0, "s1");
        GatherWrapper.handleState(5, 3, 0, 0, null);
        waitUploads();
        assertEquals(Arrays.asList("{\"poscol_cmd\":0}", "{\"poscol_cmd\":2}"), server.bodies("/upload"));
        assertEquals("sid=s1", server.requests.get(0).query);
        assertEquals("s1", SessionHolder.sessionId);
        assertEquals(Arrays.asList("request {\"poscol_cmd\":0}", "status 200", "response 200", "complete",
                "request {\"poscol_cmd\":2}", "status 200", "response 200", "complete"), steps);
        // Logged with tag upwrap as status@body; 16 is the length of {"poscol_cmd":0}.
        assertEquals("s upwrap 200@{\"received\":16}", lines.get(0));
    }

    @Test
    public void stateThreeBeforeStateOneSendsNothing() throws Exception {
        // State 3 without an earlier state 1 sends nothing and reports nothing.
        GatherWrapper.handleState(5, 3, 0, 0, null);
        waitUploads();
        assertTrue(server.requests.isEmpty());
        assertTrue(steps.isEmpty());
    }

    @Test
    public void failedUploadReachesOnErrorAndIsLogged() throws Exception {
        SdkConfig.setServerUrl(server.url() + "/missing");
        GatherWrapper.handleState(5, 1, 0, 0, null);
        waitUploads();
        assertEquals("", SessionHolder.sessionId);
        // A 404 clears the session id and replaces response with error 404 1, while complete is
        // still reported.
        assertEquals(Arrays.asList("request {\"poscol_cmd\":0}", "status 404", "error 404 1", "complete"), steps);
        assertTrue(lines.contains("s upwrap 404@no handler for POST /missing/upload"));
    }

    @Test
    public void forwardingLoggerDropsDebug() {
        // Debug lines are dropped by ForwardingLogger; info and warn pass through.
        GnssLog.debug("t", "one");
        GnssLog.info("t", "two");
        GnssLog.warn("t", "three");
        assertEquals(Arrays.asList("i two", "w three"), lines);
    }
}
