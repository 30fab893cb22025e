package q5;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The executor system callbacks (such as cell info updates) are delivered on: one daemon thread.
 */
public class ExecutorHolder {
    public static final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sys-callback");
        t.setDaemon(true);
        return t;
    });
}
