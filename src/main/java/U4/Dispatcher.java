package U4;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs posted work on one looper.
 */
public class Dispatcher extends Handler {
    public Dispatcher(Looper looper) {
        super(looper);
    }
}
