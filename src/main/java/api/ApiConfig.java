/*
 * Builds the library's shared services and hands them out through static getters. init takes the
 * class lock, stores a context and replaces the worker HandlerThread and its default
 * RequestOptions. It then creates a fresh instance of every service. The getters only read the
 * volatile fields, so they return null before the first init. After a later init they return the
 * new objects, while callers that fetched earlier keep the old ones.
 */
package api;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import U4.HandlerManager;
import U4.RequestOptions;
import core.LocationDispatcher;
import engine.IodEngine;
import engine.OfflineEngine;
import engine.RtkSolver;
import request.RequestManager;
import runtime.SchedulerFactory;
import tasks.TaskScheduler;
import worker.ThreadManager;

/**
 * The library's start and service locator. The app calls init once with a context; each call
 * builds everything that the getters hand out anew.
 */
public class ApiConfig {
    public static volatile Context context;
    public static volatile HandlerThread workerThread;
    public static volatile RequestOptions defaultOptions;
    public static volatile Clock clock;
    public static volatile HandlerManager handlerManager;
    public static volatile ThreadManager threadManager;
    public static volatile SchedulerFactory schedulers;
    public static volatile TaskScheduler scheduler;
    public static volatile RequestManager requestManager;
    public static volatile LocationDispatcher locationDispatcher;
    public static volatile Providers providers;
    public static volatile RtkSolver rtkSolver;
    public static volatile IodEngine iodEngine;
    public static volatile OfflineEngine store;

    public static synchronized void init(Context appContext) {
        // Stores the application context when appContext has one, else appContext itself; a null
        // appContext throws here before any field changes.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        // On a repeated init, quitSafely lets messages that are already due run and then stops the
        // old looper, so RequestOptions built on it stop delivering.
        if (workerThread != null) {
            workerThread.quitSafely();
        }
        workerThread = new HandlerThread("ApiConfig");
        // The thread has to be started before getLooper, which returns null for a thread that is
        // not alive and otherwise waits until its looper exists.
        workerThread.start();
        defaultOptions = new RequestOptions(workerThread.getLooper());
        // Every service is built anew on each call; nothing here hands state from the previous
        // instances to the new ones.
        clock = new Clock();
        handlerManager = new HandlerManager();
        threadManager = new ThreadManager();
        schedulers = new SchedulerFactory();
        scheduler = new TaskScheduler();
        requestManager = new RequestManager();
        providers = new Providers();
        locationDispatcher = new LocationDispatcher();
        rtkSolver = new RtkSolver();
        iodEngine = new IodEngine();
        store = new OfflineEngine();
    }

    /**
     * The getters take no lock, so a read during a concurrent init can see some new and some old
     * objects.
     */
    public static Context getContext() {
        return context;
    }

    public static HandlerThread getWorkerThread() {
        return workerThread;
    }

    /**
     * Independent of init; this is always the process's main looper.
     */
    public static Looper getMainLooper() {
        return Looper.getMainLooper();
    }

    public static RequestOptions getDefaultOptions() {
        return defaultOptions;
    }

    /**
     * Same object as getDefaultOptions.
     */
    public static RequestOptions getRequestOptions() {
        return defaultOptions;
    }

    public static Clock getClock() {
        return clock;
    }

    /**
     * Same Clock as getClock and getInstance.
     */
    public static Clock getSystem() {
        return clock;
    }

    public static Clock getInstance() {
        return clock;
    }

    public static HandlerManager getHandlerManager() {
        return handlerManager;
    }

    /**
     * Same object as getHandlerManager.
     */
    public static HandlerManager getHandlerFactory() {
        return handlerManager;
    }

    public static ThreadManager getThreadManager() {
        return threadManager;
    }

    public static SchedulerFactory getSchedulers() {
        return schedulers;
    }

    public static TaskScheduler getScheduler() {
        return scheduler;
    }

    public static RequestManager getRequestManager() {
        return requestManager;
    }

    public static LocationDispatcher getLocationDispatcher() {
        return locationDispatcher;
    }

    public static Providers getProviders() {
        return providers;
    }

    public static RtkSolver getRtkSolver() {
        return rtkSolver;
    }

    public static IodEngine getIodEngine() {
        return iodEngine;
    }

    public static OfflineEngine getStore() {
        return store;
    }
}
