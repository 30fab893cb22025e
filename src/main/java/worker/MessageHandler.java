/*
 * Receives each message's what code, two ints and optional object.
 */
package worker;

public interface MessageHandler {
    void handleMessage(int what, int arg1, int arg2, Object object);
}
