package v4;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's background executor: one daemon thread that runs work in the order it came.
 */
public class TaskExecutors {
    public static ExecutorService pool;

    public static synchronized ExecutorService background() {
        if (pool == null) {
            pool = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "bg-task");
                t.setDaemon(true);
                return t;
            });
        }
        return pool;
    }
}
