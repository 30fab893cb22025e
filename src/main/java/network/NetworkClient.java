package network;

/** Sends NetworkRequests: synchronously, or on another thread with the answer handed to a Callback. */
public interface NetworkClient {

    interface Callback {
        void onResult(NetworkResponse response, NetworkRequest request);
    }

    void cancelRequest(NetworkRequest request);

    NetworkResponse get(NetworkRequest request);

    NetworkResponse post(NetworkRequest request);

    void get(NetworkRequest request, Callback callback);

    void post(NetworkRequest request, Callback callback);
}
