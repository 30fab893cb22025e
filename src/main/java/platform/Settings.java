package platform;

import api.ApiConfig;

/**
 * The device's global settings (Settings.Global), e.g. set with "adb shell settings put global KEY VALUE".
 */
public class Settings {
    public static String getString(String key, String def) {
        String value = android.provider.Settings.Global.getString(ApiConfig.getContext().getContentResolver(), key);
        return value == null ? def : value;
    }
}
