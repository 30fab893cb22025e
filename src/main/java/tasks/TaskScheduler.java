package tasks;

import android.os.Handler;

import U4.RequestOptions;

/**
 * Makes the library's background tasks and handlers on their threads.
 */
public class TaskScheduler {
    public TaskScheduler() {
    }

    // priority is a Process.THREAD_PRIORITY_* value, e.g. 10 for background.
    public TrainTask schedule(String name, int priority, TaskListener listener) {
        return new TrainTask(name, priority, listener);
    }

    public TaskHandler createHandler(RequestOptions task, Handler.Callback callback) {
        return new TaskHandler(task.getLooper(), callback);
    }
}
