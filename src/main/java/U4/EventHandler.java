/*
 * Handler on a given looper that passes each message's what, arg1, arg2 and obj to a
 * MessageCallback; with a null callback, messages are dropped.
 */
package U4;

import android.os.Looper;
import android.os.Message;

/**
 * A dispatcher whose messages go to a MessageCallback.
 */
public class EventHandler extends Dispatcher {
    public final MessageCallback callback;

    public EventHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    }

    /**
     * Takes a pooled message from obtainMessage and queues it delayMillis later; false means the
     * looper's queue refused it.
     */
    public boolean sendMessageDelayed(int what, int arg1, int arg2, Object obj, long delayMillis) {
        return sendMessageDelayed(obtainMessage(what, arg1, arg2, obj), delayMillis);
    }
}
