package U4;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Builds the handlers that the library's parts run their work on.
 */
public class HandlerManager {

    // The calling thread's handler, or null when that thread has no looper.
    public EventHandler getCurrentHandler() {
        Looper looper = Looper.myLooper();
        return looper == null ? null : new EventHandler(looper, null);
    }

    public EventHandler createHandler(HandlerThread thread, MessageCallback callback) {
        return create(thread != null ? thread.getLooper() : Looper.getMainLooper(), callback);
    }

    public EventHandler create(Looper looper, MessageCallback callback) {
        return new EventHandler(looper, callback);
    }
}
