/*
 * Passes each message the parent holder gets through onMessage to handleEvent, values unchanged;
 * handleEvent does nothing unless a subclass overrides it.
 */
package N4;

import U4.RequestOptions;

/**
 * holder.BaseHolder whose events arrive in handleEvent.
 */
public class BaseHolder extends holder.BaseHolder {
    public BaseHolder(Object listener, RequestOptions options) {
        super(listener, options);
    }

    @Override
    public void onMessage(int what, int arg1, int arg2, Object obj) {
        handleEvent(what, arg1, arg2, obj);
    }

    public void handleEvent(int what, int arg1, int arg2, Object obj) {
    }
}
