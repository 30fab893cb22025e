/*
 * Owns at most one HandlerThread at a time: start creates and starts it, the thread's looper
 * callback hands the listener a RequestOptions wrapping that looper, and stop quits it.
 */
package tasks;

import android.os.HandlerThread;

import U4.RequestOptions;

/**
 * A named background thread; once its looper runs, the listener gets its handle on it.
 */
public class TrainTask {
    public final String name;
    public final int priority;
    public final TaskListener listener;
    public HandlerThread thread;

    public TrainTask(String name, int priority, TaskListener listener) {
        this.name = name;
        this.priority = priority;
        this.listener = listener;
    }

    /**
     * Does nothing while a thread exists, so repeated starts never spawn a second thread.
     */
    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread(name, priority) {
            @Override
            protected void onLooperPrepared() {
                listener.onResult(new RequestOptions(getLooper()));
            }
        };
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            // quitSafely lets messages already due run before the looper ends; clearing the field
            // lets a later start build a fresh thread.
            thread.quitSafely();
            thread = null;
        }
    }
}
