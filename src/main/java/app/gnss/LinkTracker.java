/*
 * Tracks the timing of a link request and reports link status to the registered status callback.
 * One lazily created instance holds lastRequestTime and timeoutMs, and checkTimeout and
 * getDeadline both measure from them. sendLinkStatus records requestId and linkType as it sends.
 */
package app.gnss;

import com.amap.location.support.security.gnssrtk.LinkInfo;

import org.json.JSONObject;

import status.StatusCallbackHolder;
import link.LinkConstants;
import util.StringUtils;
import api.ApiConfig;

public class LinkTracker {
    public static volatile LinkTracker sInstance = null;
    public long requestId;
    public long linkType;
    public String sessionId;

    public long lastRequestTime;
    public int timeoutMs = 6000;

    public static Object lock = new Object();

    /**
     * Double-checked locking: the volatile sInstance keeps the second check from seeing a
     * half-built object.
     */
    static public LinkTracker getInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new LinkTracker();
                }
            }
        }
        return sInstance;
    }

    //检查距上次请求是否超时
    public boolean checkTimeout(long time) {
        if (time - lastRequestTime > timeoutMs) {
            sendLinkStatus(-1, LinkConstants.extCode);
            return false;
        } else if (time - lastRequestTime > (timeoutMs - 1000)) {
            sendLinkStatus(-1, LinkConstants.extCode);
        }
        return true;
    }

    public LinkInfo getLinkInfo() {

        return null;
    }

    /**
     * Without a callback nothing is sent, and requestId and linkType stay unchanged.
     */
    public final void sendLinkStatus(int linkType, int ext) {
        if (StatusCallbackHolder.getCallback() == null) {
            return;
        }

        try {
            JSONObject request = new JSONObject();
            request.put("requestType", 0);

            this.requestId = ApiConfig.getInstance( ).getCurrentTime() ;

            request.put("requestID", String.valueOf(this.requestId));
            this.linkType = linkType;
            request.put("linkType", linkType);
            request.put("ext", String.valueOf(ext));

            JSONObject mostOuterJson = new JSONObject();
            mostOuterJson.put("sdkRequestInfo", request);

            JSONObject outerJsonWrapper = new JSONObject();
            // The inner object is stored as a string under "Links", not as nested JSON.
            outerJsonWrapper.put("Links", mostOuterJson.toString());

            // Any exception while building or sending is dropped.
            StatusCallbackHolder.getCallback().onStatusChanged("CT3", -1l, -1l, outerJsonWrapper);
        } catch (Exception e) {
        }
    }


    public String getSessionId() {
        if (StringUtils.isEmpty(this.sessionId)) {
            return "";
        }
        return this.sessionId;
    }

    /**
     * The same instant past which checkTimeout returns false.
     */
    public long getDeadline() {
        return lastRequestTime + timeoutMs;
    }
}
