package holder;

import U4.EventHandler;
import U4.MessageCallback;
import U4.RequestOptions;
import api.ApiConfig;

/**
 * Holds one listener and the looper its events run on. Events posted here reach onMessage on
 * that looper; without options they run on the library's worker thread.
 */
public class BaseHolder implements MessageCallback {
    public final Object listener;
    public final EventHandler handler;

    public BaseHolder(Object listener, RequestOptions options) {
        this.listener = listener;
        RequestOptions o = options != null ? options : ApiConfig.getRequestOptions();
        this.handler = new EventHandler(o.getLooper(), this);
    }

    public Object getListener() {
        return listener;
    }

    public void post(int what, int arg1, int arg2, Object obj) {
        handler.sendMessageDelayed(what, arg1, arg2, obj, 0L);
    }

    // Drops the events not yet delivered.
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(int what, int arg1, int arg2, Object obj) {
        onMessage(what, arg1, arg2, obj);
    }

    public void onMessage(int what, int arg1, int arg2, Object obj) {
    }
}
