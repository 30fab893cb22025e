package runtime;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Runs tasks later on one looper; every task it posts carries its token. */
public class Scheduler {

    public final Handler handler;
    public final Object token;

    public Scheduler(Looper looper, Object token) {
        this.handler = new Handler(looper);
        this.token = token;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postAtTime(task, token, SystemClock.uptimeMillis() + delayMillis);
    }
}
