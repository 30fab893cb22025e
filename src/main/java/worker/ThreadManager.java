package worker;

import android.os.HandlerThread;

import U4.RequestOptions;

/**
 * Makes the library's looper threads and the clients that message them.
 */
public class ThreadManager {
    // priority is an android.os.Process thread priority. The listener runs once start() has the looper up.
    public HandlerThread createThread(String name, int priority, final ThreadStartListener listener) {
        return new HandlerThread(name, priority) {
            @Override
            protected void onLooperPrepared() {
                listener.onStarted(new RequestOptions(getLooper()));
            }
        };
    }

    public LocationClient createClient(RequestOptions options, MessageHandler handler) {
        return new LocationClient(options, handler);
    }
}
