package worker;

import U4.RequestOptions;

public interface ThreadStartListener {
    // Runs on the new thread once its looper is ready; options is the handle of that looper.
    void onStarted(RequestOptions requestOptions);
}
