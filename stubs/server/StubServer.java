// Stands in for the servers the library talks to and that can't be reached here: the config-collection
// POST (/config), the log-upload POST (/upload) and the model GET (/model/...). Started on 127.0.0.1 with an
// ephemeral port; clients reach it through sdk.SdkConfig.getServerUrl(). It records every request it gets.
// Rules: POST /config answers {"suc":1,"did":...} when the body is a JSON object and a device id ("did" query
// parameter) is given, else {"suc":0}; POST /upload answers 200 {"received":<body bytes>} for a JSON body,
// else 400 with the parse error; GET of a path given to putFile answers those bytes; anything else 404.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public class StubServer {

    /** One received request. */
    public static class Request {
        public String method, path, query;
        public byte[] body;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public HttpServer http;

    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Base URL, e.g. http://127.0.0.1:PORT, to give to SdkConfig.setServerUrl. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Serves data to GETs of path (e.g. a model file under /model/...). */
    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** Bodies received on path, in order. */
    public List<String> bodies(String path) {
        List<String> out = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.equals(path)) {
                    out.add(r.text());
                }
            }
        }
        return out;
    }

    void handle(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.query = ex.getRequestURI().getQuery();
        r.body = ex.getRequestBody().readAllBytes();
        requests.add(r);
        int status = 404;
        String answer = "no handler for " + r.method + " " + r.path;
        byte[] file = files.get(r.path);
        if ("GET".equals(r.method) && file != null) {
            reply(ex, 200, file);
            return;
        }
        if ("POST".equals(r.method) && r.path.equals("/config")) {
            String did = param(r.query, "did");
            int suc = 0;
            try {
                new JSONObject(r.text());
                suc = did != null && !did.isEmpty() ? 1 : 0;
            } catch (Exception e) {
                // not JSON: suc stays 0
            }
            status = 200;
            answer = "{\"suc\":" + suc + ",\"did\":" + JSONObject.quote(did) + "}";
        } else if ("POST".equals(r.method) && r.path.equals("/upload")) {
            try {
                new JSONObject(r.text());
                status = 200;
                answer = "{\"received\":" + r.body.length + "}";
            } catch (Exception e) {
                status = 400;
                answer = String.valueOf(e.getMessage());
            }
        }
        reply(ex, status, answer.getBytes(StandardCharsets.UTF_8));
    }

    static String param(String query, String name) {
        if (query != null) {
            for (String p : query.split("&")) {
                if (p.startsWith(name + "=")) {
                    return p.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    static void reply(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
