package sdk;

import android.os.Build;

/**
 * The library's settings, set by the app that embeds it.
 */
public class SdkConfig {
    public static volatile int mode;
    public static volatile int logMode;
    public static volatile int buildType;
    // Base URL of the servers the library talks to, e.g. "http://127.0.0.1:8080".
    public static volatile String serverUrl = "";

    public static int getMode() {
        return mode;
    }

    public static int getLogMode() {
        return logMode;
    }

    public static int getBuildType() {
        return buildType;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
