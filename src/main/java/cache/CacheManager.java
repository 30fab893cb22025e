package cache;

import config.ConfigManager;
import org.json.JSONObject;

/**
 * Reads the cache settings from the "gateway" config: enable (1 = on), expire (ms an entry lives) and max
 * (entries kept).
 */
public class CacheManager {

    public static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public JSONObject config() {
        return ConfigManager.getInstance().getConfig("gateway", new JSONObject());
    }

    public boolean isEnabled() {
        return config().optInt("enable", 0) == 1;
    }

    public long getExpire() {
        return config().optLong("expire", 60000);
    }

    public int getMax() {
        return config().optInt("max", 32);
    }
}
