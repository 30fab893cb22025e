package tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on a task's thread.
 */
public class TaskHandler extends Handler {
    public TaskHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    // Drops the queued work posted with token; null drops all of it.
    public void cancel(Object token) {
        removeCallbacksAndMessages(token);
    }
}
