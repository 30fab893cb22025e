/*
 * Receives the four values of each message an EventHandler handles.
 */
package U4;

public interface MessageCallback {
    void handleMessage(int what, int arg1, int arg2, Object obj);
}
