package v4;

import java.util.concurrent.ExecutorService;

/** The executor that work leaving the main thread runs on: the library's background thread. */
public class ThreadPool {
    public static ExecutorService getExecutor() {
        return TaskExecutors.background();
    }
}
