package timer;

import android.os.Handler;

import U4.RequestOptions;

/**
 * A one-shot timer on the options' looper: schedule runs the task after the delay, replacing a
 * pending run; after release it no longer runs.
 */
public class Reporter {
    public final Handler handler;
    public final Runnable task;
    public boolean released;

    public Reporter(RequestOptions options, Runnable task) {
        this.handler = options.getHandler();
        this.task = task;
    }

    public synchronized void schedule(long delayMs) {
        handler.removeCallbacks(task);
        if (!released) {
            handler.postDelayed(task, delayMs);
        }
    }

    public synchronized void cancel() {
        handler.removeCallbacks(task);
    }

    public synchronized void release() {
        released = true;
        cancel();
    }
}
