package metrics;

/** Hears each step of an upload. */
public interface UploadSink {
    void onRequest(int status, byte[] requestData);

    void onError(int status, byte[] responseData, int errorCode);

    void onComplete();

    void onStatus(int status);

    void onResponse(int status, byte[] responseData);
}
