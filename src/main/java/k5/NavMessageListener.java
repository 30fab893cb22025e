package k5;

import C4.NavMessageData;

/**
 * Receives GNSS navigation messages.
 */
public interface NavMessageListener {
    void onNavMessageReceived(NavMessageData message);

    void onStatusChanged(int status);
}
