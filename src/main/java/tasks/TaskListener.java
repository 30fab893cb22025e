package tasks;

import U4.RequestOptions;

public interface TaskListener {
    // The task's thread is running; options is its handle.
    void onResult(RequestOptions options);
}
