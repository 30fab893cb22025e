package m5;

import org.json.JSONObject;

/** Receives system state events: the bits of getEventMask that it asked for. */
public interface SystemStateListener {
    long getEventMask();

    void onStateChanged(long bit, JSONObject json);
}
