package task;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import log.GnssLog;
import network.HttpNetworkClient;
import network.NetworkClient;
import network.NetworkRequest;
import network.NetworkResponse;
import org.json.JSONObject;
import sdk.SdkConfig;

/**
 * Posts a task's body with its device id to the collection server (SdkConfig's server URL + "/config") on
 * one background thread, and hands a JSON answer to the task. No body, no post; a failed post, no answer.
 */
public class TaskExecutor {

    public static final ExecutorService thread = Executors.newSingleThreadExecutor();
    public static NetworkClient client = new HttpNetworkClient();

    public static void submit(final TaskCallback task) {
        thread.execute(() -> run(task));
    }

    static void run(TaskCallback task) {
        try {
            byte[] body = task.getBody();
            if (body == null) {
                return;
            }
            String url = SdkConfig.getServerUrl() + "/config?did="
                    + URLEncoder.encode(task.getDeviceId(), StandardCharsets.UTF_8);
            NetworkRequest request = new NetworkRequest(url, body);
            request.headers.put("Content-Type", "application/json");
            NetworkResponse response = client.post(request);
            if (response.status == 0) {
                task.onResponse(new JSONObject(response.text()));
            } else {
                GnssLog.warn("task", "post failed: " + response.code + " " + response.error);
            }
        } catch (Exception e) {
            GnssLog.trace(e);
        }
    }
}
