package config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import log.GnssLog;
import org.json.JSONObject;
import U4.RequestOptions;

/**
 * Loads the shipped default configs (config/defaults.json beside the classes) into the store on the
 * options' thread. A config already in the store is kept; each one loaded is announced to its listeners.
 */
public class ConfigService {

    public static final String DEFAULTS = "/config/defaults.json";

    public final boolean debug;
    public final RequestOptions options;

    public ConfigService(boolean debug, RequestOptions options) {
        this.debug = debug;
        this.options = options;
    }

    public void start() {
        ConfigManager.run(options, this::load);
    }

    public void load() {
        try (InputStream in = ConfigService.class.getResourceAsStream(DEFAULTS)) {
            JSONObject defaults = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject fresh = new JSONObject();
            ConfigManager store = ConfigManager.getInstance();
            synchronized (store) {
                for (Iterator<String> it = defaults.keys(); it.hasNext(); ) {
                    String name = it.next();
                    if (!store.document.has(name)) {
                        fresh.put(name, defaults.get(name));
                    }
                }
            }
            store.update(fresh);
            if (debug) {
                GnssLog.debug("config", "defaults loaded: " + fresh);
            }
        } catch (Exception e) {
            GnssLog.error("config", e);
        }
    }
}
