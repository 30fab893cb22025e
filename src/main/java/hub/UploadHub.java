package hub;

import metrics.MetricsReporter;
import metrics.UploadSink;

/**
 * Holds the sink that uploads report to. Unless the app sets one, it counts the steps and bytes with
 * MetricsReporter under the ids below.
 */
public class UploadHub {

    public static final int REQUEST = 100300, RESPONSE = 100301, ERROR = 100302, COMPLETE = 100303;

    public static volatile UploadSink sink = new UploadSink() {
        public void onRequest(int status, byte[] requestData) {
            MetricsReporter.reportBytes(REQUEST, requestData);
        }

        public void onError(int status, byte[] responseData, int errorCode) {
            MetricsReporter.reportBytes(ERROR, responseData);
        }

        public void onComplete() {
            MetricsReporter.report(COMPLETE);
        }

        public void onStatus(int status) {
        }

        public void onResponse(int status, byte[] responseData) {
            MetricsReporter.reportBytes(RESPONSE, responseData);
        }
    };

    public static UploadSink getSink() {
        return sink;
    }

    public static void setSink(UploadSink uploadSink) {
        sink = uploadSink;
    }
}
