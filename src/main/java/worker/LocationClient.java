package worker;

import U4.EventHandler;
import U4.RequestOptions;

/**
 * Sends messages to a MessageHandler on the looper of the options it was made for.
 */
public class LocationClient {
    public final EventHandler handler;

    public LocationClient(RequestOptions options, MessageHandler messageHandler) {
        handler = new EventHandler(options.getLooper(), messageHandler::handleMessage);
    }

    public void sendObjectMessage(int what, int arg1, int arg2, Object object) {
        handler.sendMessageDelayed(what, arg1, arg2, object, 0L);
    }

    public void sendMessage(int what, int arg1, int arg2) {
        sendObjectMessage(what, arg1, arg2, null);
    }

    public void sendEmptyMessage(int what) {
        sendObjectMessage(what, 0, 0, null);
    }
}
