package runtime;

import U4.RequestOptions;

/** Hands out Schedulers on the looper of a RequestOptions. */
public class SchedulerFactory {

    public Scheduler createScheduler(RequestOptions options, Object token) {
        return new Scheduler(options.getLooper(), token);
    }
}
