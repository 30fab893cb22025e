package v4;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import U4.RequestOptions;
import api.ApiConfig;

/**
 * Picks the looper and executor on which system callbacks run.
 */
public class LooperUtils {
    /** Delivers callbacks that the system hands to an executor, one at a time, on its own thread. */
    public static final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "gnss-callback");
        t.setDaemon(true);
        return t;
    });

    /** The caller's options, or the library's default ones when the caller gives none. */
    public static RequestOptions resolveThread(RequestOptions options) {
        return options != null ? options : ApiConfig.getDefaultOptions();
    }

    public static Looper getLooper(RequestOptions options) {
        return options.getLooper();
    }

    public static Executor getExecutor() {
        return executor;
    }
}
