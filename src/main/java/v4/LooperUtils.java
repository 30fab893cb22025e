package v4;

import android.os.Looper;

import java.util.concurrent.Executor;

import U4.RequestOptions;
import api.ApiConfig;
import q5.ExecutorHolder;

/**
 * Picks the looper and executor on which system callbacks run.
 */
public class LooperUtils {

    /** The caller's options, or the library's default ones when the caller gives none. */
    public static RequestOptions resolveThread(RequestOptions options) {
        return options != null ? options : ApiConfig.getDefaultOptions();
    }

    public static Looper getLooper(RequestOptions options) {
        return options.getLooper();
    }

    public static Executor getExecutor() {
        return ExecutorHolder.executor;
    }
}
