/*
 * Singleton that decides whether a config session should run, and creates it. start reads the SDK
 * mode, restarts any existing session, and schedules initSession 15 seconds later. It also
 * registers the "c" task, whose updates go through handleConfig. That method toggles enabled from
 * the "cs" field, creates the session if it is allowed, and passes the payload on. ConfigSession
 * pairs a ConfigClient with fixed ConfigParams and uploads the client's payload through
 * TaskExecutor, reporting the server's success flag back to the client.
 */
package app.wrapper;

import config.ConfigRegistry;
import config.ConfigTask;
import client.ConfigClient;
import client.ConfigParams;
import payload.ConfigPayload;
import U4.RequestOptions;
import runtime.Scheduler;
import task.TaskCallback;
import task.TaskExecutor;
import sdk.SdkConfig;
import org.json.JSONObject;
import metrics.MetricsReporter;
import log.GnssLog;
import api.ApiConfig;

public class ConfigManager {

    public static volatile ConfigManager instance;
    public static Object lock = new Object();

    public boolean enabled = true;

    public ConfigSession session;

    public volatile boolean initializing = false;

    public Scheduler timer;

    public ConfigTask configTask = new ConfigTask("c") {
        @Override
        public void onRegistered() {

        }

        @Override
        public void onUpdated() {
            handleConfig(ConfigRegistry.getInstance().getConfig("c", new JSONObject()));
        }

    };

    public ConfigManager() {

    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized ((lock)) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void start(RequestOptions options) {
        initializing = false;
        // Mode 3 disables the session; any other mode enables it.
        enabled = SdkConfig.getMode() != 3;

        if (enabled) {
            if (session != null) {
                session.start();
                session.fetch();
            }
        }

        timer = ApiConfig.getSchedulers().createScheduler(options, null);

        // The delayed call creates the session if nothing created it earlier; initSession's checks
        // make the extra call harmless once a session exists.
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSession();
            }
        }, 15000);
        ConfigRegistry.getInstance().register(configTask, options);
    }

    public void onConfigUpdate(JSONObject data) {
        if (session != null) {
            session.updateLocScene(data);
        }
    }

    public final void handleConfig(JSONObject data) {
        if (data != null) {
            try {
                // A missing "cs" counts as 1, so only an explicit other value disables; disabling
                // stops new sessions from being created but leaves an existing one in place.
                int switchValue = data.optInt("cs", 1);
                if (switchValue == 1) {
                    this.enabled = true;
                } else {
                    this.enabled = false;
                }
            } catch (Exception e) {
                GnssLog.trace(e);
            }
        }
        initSession();

        if (session != null) {
            session.applyResponse(data);
        }
    }

    public final synchronized void initSession() {
        // Synchronized, with a null check, so at most one session is created even when the timer
        // and a config update race.
        if (enabled && session == null && !initializing) {
            session = new ConfigSession();
            session.start();
            session.fetch();
            MetricsReporter.report(100230);
        }
    }
    public static String getDeviceId() {
        return ConfigClient.getDeviceId();
    }


    public class ConfigSession {

        public ConfigClient store;
        public ConfigParams config;
        public ConfigPayload request;

        public ConfigSession() {
            this.store = new ConfigClient();
            this.config = createConfig();
        }

        public void start() {
            if (config != null && store != null) {
                store.configure(this.config);
            }
        }

        public void updateLocScene(JSONObject data) {
            try {
                this.config.scene().setLocScene(data.optString("loc_scene", "0"));
            } catch (Exception e) {
                GnssLog.trace(e);
            }
        }

        public void fetch() {
            TaskExecutor.submit(new ConfigCallback());
        }

        public void applyResponse(JSONObject data) {
            if (this.store != null) {
                this.store.applyConfig(data);
            }
        }

        /**
         * Scene reporting starts disabled, and options start enabled and not forced, with debug
         * off.
         */
        public final ConfigParams createConfig() {
            ConfigParams config = new ConfigParams();
            config.scene().setEnabled(false);
            config.options().setEnabled(true);
            config.options().setForced(false);
            config.setDebug(false);
            return config;
        }


        public class ConfigCallback implements TaskCallback {
            @Override
            public byte[] getBody() {
                if (store != null) {
                    // Stored on the session so that onResponse reports the result against the same
                    // payload that was sent.
                    request = store.buildPayload();

                    if (request != null) {
                        return request.toBytes();
                    }
                }
                return null;
            }

            @Override
            public String getDeviceId() {
                return ConfigClient.getDeviceId();
            }

            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (result != null) {
                        // A missing "suc" reads as 0 and counts as a failed upload; any non-zero
                        // value counts as success.
                        int success = result.optInt("suc");
                        store.onUploadResult(success != 0, request);
                    }
                } catch (Exception e) {
                    GnssLog.trace(e);
                }
            }
        }

        }

}
