package upload;

import app.wrapper.UploadLogWrapper;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import network.HttpNetworkClient;
import network.NetworkClient;
import network.NetworkRequest;
import network.NetworkResponse;
import sdk.SdkConfig;
import session.SessionHolder;

/**
 * Posts log lines, in order on one thread, to the upload server (SdkConfig's server URL + "/upload",
 * labelled with the session id) and reports each upload to a new UploadLogWrapper: onRequest(upload
 * number, body), onStatus(HTTP code, -1 for none), then onResponse or onError with the failure kind, then
 * onComplete.
 */
public class LogUploader {

    public static final ExecutorService thread = Executors.newSingleThreadExecutor();
    public static NetworkClient client = new HttpNetworkClient();
    public static int count;

    public static void upload(String text) {
        final String url = SdkConfig.getServerUrl() + "/upload?sid="
                + URLEncoder.encode(SessionHolder.sessionId, StandardCharsets.UTF_8);
        final byte[] body = text.getBytes(StandardCharsets.UTF_8);
        thread.execute(() -> {
            UploadLogWrapper wrapper = new UploadLogWrapper();
            NetworkRequest request = new NetworkRequest(url, body);
            request.headers.put("Content-Type", "application/json");
            wrapper.onRequest(++count, body);
            NetworkResponse response = client.post(request);
            wrapper.onStatus(response.code);
            if (response.status == 0) {
                wrapper.onResponse(response.code, response.body);
            } else {
                wrapper.onError(response.code, response.body, response.status);
            }
            wrapper.onComplete();
        });
    }
}
