/*
 * Passes every log level to the wrapped sink except debug, which it discards.
 */
package app.wrapper;

import log.LogSink;

public class ForwardingLogger implements LogSink {

    public final LogSink delegate;

    public ForwardingLogger(LogSink sink) {
        this.delegate = sink;
    }

    // Debug output is dropped.
    @Override
    public void d(String tag, String msg) {

    }

    @Override
    public void e(String tag, String msg) {
        delegate.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        delegate.i(tag, msg);
    }

    @Override
    public void s(String tag, String msg, String extra) {
        delegate.s(tag, msg, extra);
    }

    @Override
    public void w(String tag, String msg) {
        delegate.w(tag, msg);
    }
}
