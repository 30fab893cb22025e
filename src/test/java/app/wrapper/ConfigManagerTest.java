/*
 * Tests the ConfigManager of this package against config.ConfigManager, which serves as the
 * key-value store, and against a StubServer set as the SDK server URL. setUp resets the store and
 * clears the static RuntimeHolder.configService and ConfigManager.instance, so each test builds
 * fresh singletons. A session that uploads to /config appears only after the "c" config arrives
 * with a non-zero cs, and mode 3 turns the manager off. idle() drains the options looper and then
 * waits for the TaskExecutor thread.
 */
package app.wrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import U4.RequestOptions;
import api.ApiConfig;
import client.ConfigClient;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import sdk.SdkConfig;
import server.StubServer;
import task.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    StubServer server;
    RequestOptions options;
    /**
     * This is a different class from the ConfigManager under test, even though the simple names
     * match.
     */
    config.ConfigManager store = config.ConfigManager.getInstance();

    @Before
    public void setUp() throws Exception {
        ApiConfig.init(RuntimeEnvironment.getApplication());
        options = ApiConfig.getDefaultOptions();
        server = new StubServer().start();
        SdkConfig.setServerUrl(server.url());
        SdkConfig.mode = 0;
        store.reset();
        RuntimeHolder.configService = null;
        ConfigManager.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void idle() throws Exception {
        shadowOf(options.getLooper()).idle();
        // Waits up to 5 s for an empty task on TaskExecutor.thread, so earlier work there has had
        // its turn.
        TaskExecutor.thread.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void sessionPayloadReachesServerAndAnswerComesBack() throws Exception {
        RuntimeHolder.init(false, options);
        ConfigManager manager = ConfigManager.getInstance();
        manager.start(options);
        idle();
        // Right after start, the gateway config reads enable 0 and no session exists yet.
        assertEquals(0, store.getConfig("gateway", null).getInt("enable"));
        assertNull(manager.session);

        // Setting cs to 1 creates a session, which posts once to /config with the device id in the
        // query and seq 1. The client then records the success and keeps the very request object
        // it uploaded.
        store.setConfig("c", new JSONObject().put("cs", 1));
        idle();
        ConfigClient client = manager.session.store;
        assertEquals(1, server.bodies("/config").size());
        assertEquals("did=" + ConfigClient.getDeviceId(), server.requests.get(0).query);
        assertEquals(1, new JSONObject(server.bodies("/config").get(0)).getInt("seq"));
        assertTrue(client.lastSuccess);
        assertSame(client.lastUploaded, manager.session.request);

        // Fifteen seconds later the same client is still in place and no second request has been
        // made.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
        idle();
        assertSame(client, manager.session.store);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void csZeroOrModeThreeCreatesNoSession() throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        manager.start(options);
        store.setConfig("c", new JSONObject().put("cs", 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
        idle();
        assertNull(manager.session);

        // With mode 3, a fresh manager reports itself disabled after start and never contacts the
        // server.
        SdkConfig.mode = 3;
        manager = new ConfigManager();
        manager.start(options);
        assertFalse(manager.enabled);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
        idle();
        assertNull(manager.session);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void secondRuntimeHolderInitIsIgnored() {
        RuntimeHolder.init(false, options);
        config.ConfigService first = RuntimeHolder.configService;
        // The second init is ignored, so the first service and its debug value of false stay in
        // place.
        RuntimeHolder.init(true, null);
        assertSame(first, RuntimeHolder.configService);
        assertFalse(RuntimeHolder.configService.debug);
    }
}
