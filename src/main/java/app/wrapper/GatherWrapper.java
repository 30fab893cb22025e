/*
 * Turns state events from source 5 into "poscol_cmd" uploads, tracking the last command in
 * lastState. State 1 records the session ID (null becomes "") and sends 0, while state 2 sends 2;
 * other sources and states are ignored.
 */
package app.wrapper;

import session.SessionHolder;
import org.json.JSONException;
import org.json.JSONObject;
import upload.LogUploader;
import log.GnssLog;

public abstract class GatherWrapper {

    public static int lastState = -1;

    public static void handleState(int source, int state, long triggerTime, long triggerElapsedTime, String message) {
         if (source == 5) {
             if (state == 1) {
                 SessionHolder.sessionId = message == null ? "" : message;
                 sendCommand(0);
                 lastState = 0;
             } else if (state == 2) {
                 sendCommand(2);
                 lastState = 2;
             } else if (state == 3) {
                 // States 3 and 4 act only while the last command was 0, and they leave lastState
                 // unchanged, so repeated 3s each resend 2.
                 if (lastState == 0) {
                     sendCommand(2);
                 }
             } else if (state == 4) {
                 if (lastState == 0) {
                     sendCommand(0);
                 }
             }
         }
    }

    public static void sendCommand(int command) {

        JSONObject json = new JSONObject();
        // A JSONException is logged and the upload still goes ahead; sendCommand(2) normally
        // uploads {"poscol_cmd":2}.
        try {
            json.put("poscol_cmd", command);
        } catch (JSONException e) {
            GnssLog.e("GatherWrapper", e);
        }
        LogUploader.upload(json.toString());
    }
}
