/*
 * Sets up process-wide state at start: a debug log tree, one activity lifecycle callback that
 * tracks the top activity, and a default WorkManager configuration handed out through
 * Configuration.Provider.
 */
package com.prinorix.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import timber.log.Timber;

public class App extends Application implements Configuration.Provider {

    /**
     * Created with the App, so every caller of the getter reaches the same tracker.
     */
    private final AppActivityLifecycleCallback appActivityLifecycleCallback = new AppActivityLifecycleCallback();

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        registerActivityLifecycleCallbacks(appActivityLifecycleCallback);
    }

    public AppActivityLifecycleCallback getAppActivityLifecycleCallback() {
        return appActivityLifecycleCallback;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
