package U4;

import android.os.Handler;
import android.os.Looper;

/**
 * Handle of the looper thread on which a caller's callbacks run.
 */
public class RequestOptions {
    public final Looper looper;
    public final Handler handler;

    public RequestOptions(Looper looper) {
        this.looper = looper;
        this.handler = new Handler(looper);
    }

    public Looper getLooper() {
        return looper;
    }

    public Handler getHandler() {
        return handler;
    }

    // The main looper can't quit; any other thread ends once its queued work is done.
    public void quit() {
        if (looper != Looper.getMainLooper()) {
            looper.quitSafely();
        }
    }
}
