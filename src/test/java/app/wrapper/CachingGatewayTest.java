/*
 * Tests CachingGateway wrapped around a real HttpNetworkClient and talking to a local StubServer
 * that serves "/f". Caching follows the "gateway" config's enable flag, which setGateway writes
 * before draining the worker looper so the change takes effect. The count in server.requests shows
 * whether a response came from the cache. The tests cover the blocking get, the callback get, and
 * dropped calls with a null request or callback.
 */
package app.wrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import api.ApiConfig;
import config.ConfigManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import network.HttpNetworkClient;
import network.NetworkClient;
import network.NetworkRequest;
import network.NetworkResponse;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CachingGatewayTest {
    StubServer server;
    CachingGateway gateway;

    @Before
    public void setUp() throws Exception {
        ApiConfig.init(RuntimeEnvironment.getApplication());
        // A new server is started for each test and stopped in tearDown, so request counts never
        // carry across tests.
        server = new StubServer().start();
        server.putFile("/f", "body-f".getBytes());
        gateway = new CachingGateway(new HttpNetworkClient());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void setGateway(int enable) throws Exception {
        ConfigManager.getInstance().setConfig("gateway", new JSONObject().put("enable", enable));
        // Draining the worker looper lets the config change be applied before the next request.
        shadowOf(ApiConfig.getWorkerThread().getLooper()).idle();
    }

    /**
     * Fails if the callback has not fired within 5 s, and returns the first response delivered.
     */
    NetworkResponse getAsync(String path) throws Exception {
        List<NetworkResponse> out = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        gateway.get(new NetworkRequest(server.url() + path, null), (response, request) -> {
            out.add(response);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return out.get(0);
    }

    @Test
    public void repeatedGetIsServedFromCacheWhileGatewayEnabled() throws Exception {
        setGateway(1);
        NetworkResponse first = gateway.get(new NetworkRequest(server.url() + "/f", null));
        NetworkResponse second = gateway.get(new NetworkRequest(server.url() + "/f", null));
        // The second get is answered from the cache, so the server saw only one request.
        assertEquals(1, server.requests.size());
        assertEquals("body-f", first.text());
        assertEquals("body-f", second.text());

        setGateway(0);
        gateway.get(new NetworkRequest(server.url() + "/f", null));
        gateway.get(new NetworkRequest(server.url() + "/f", null));
        // With the gateway disabled both gets reach the server, which brings the count from 1 to
        // 3.
        assertEquals(3, server.requests.size());
    }

    @Test
    public void callbackPathStoresOnlySuccessfulResponses() throws Exception {
        setGateway(1);
        assertEquals(404, getAsync("/missing").code);
        assertEquals(404, getAsync("/missing").code);
        // A 404 is not cached, so asking twice costs two requests.
        assertEquals(2, server.requests.size());

        assertEquals("body-f", getAsync("/f").text());
        // the gateway stores after its caller's callback returns
        for (int i = 0; i < 100 && gateway.cache.entries.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("body-f", getAsync("/f").text());
        // The repeat of "/f" comes from the cache, so the count stays at 3: two misses and one
        // fetch.
        assertEquals(3, server.requests.size());
    }

    @Test
    public void nullRequestOrCallbackIsDropped() throws Exception {
        setGateway(1);
        List<NetworkResponse> calls = new ArrayList<>();
        NetworkClient.Callback callback = (response, request) -> calls.add(response);
        gateway.get(null, callback);
        gateway.post(new NetworkRequest(server.url() + "/f", null), null);
        // Gives any asynchronous work time to happen before asserting that nothing was called or
        // sent.
        Thread.sleep(300);
        assertTrue(calls.isEmpty());
        assertTrue(server.requests.isEmpty());
    }
}
