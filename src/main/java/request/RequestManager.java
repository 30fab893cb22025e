package request;

import app.location.schedule.LocationScheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows the started LocationSchedulers and ends requests on them.
 */
public class RequestManager {
    public final List<LocationScheduler> schedulers = new CopyOnWriteArrayList<>();

    public void add(LocationScheduler scheduler) {
        schedulers.add(scheduler);
    }

    public void remove(LocationScheduler scheduler) {
        schedulers.remove(scheduler);
    }

    // A once-request that got its fix leaves the scheduler holding it.
    public void complete(LocationRequest request) {
        for (LocationScheduler scheduler : schedulers) {
            if (scheduler.getListeners().contains(request)) {
                scheduler.removeTask(request);
            }
        }
    }
}
