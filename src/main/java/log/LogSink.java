/*
 * Receives every GnssLog line; s takes lines to be kept, plus optional extra text.
 */
package log;

public interface LogSink {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void s(String tag, String msg, String extra);

    void w(String tag, String msg);
}
