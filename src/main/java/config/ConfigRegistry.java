package config;

import org.json.JSONObject;

import U4.RequestOptions;

/**
 * The config store seen by tasks: registering tells the task, then it hears of each update.
 */
public class ConfigRegistry {
    public static final ConfigRegistry instance = new ConfigRegistry();

    public static ConfigRegistry getInstance() {
        return instance;
    }

    public void register(final ConfigTask task, RequestOptions options) {
        ConfigManager.run(options, new Runnable() {
            public void run() {
                task.onRegistered();
            }
        });
        ConfigManager.getInstance().registerListener(task, options);
    }

    public JSONObject getConfig(String name, JSONObject defaultValue) {
        return ConfigManager.getInstance().getConfig(name, defaultValue);
    }
}
