/*
 * Tracks which activity is in front. Each resume overwrites the stored component, and a destroy
 * clears it only when the destroyed activity's component matches. The other callbacks do nothing,
 * so pausing or stopping leaves the value in place. Whoever holds the instance reads it through
 * the getter, as App exposes it.
 */
package com.prinorix.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the component of the activity last resumed, until that activity is destroyed.
 */
public class AppActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Null before the first resume and after the matching destroy.
     */
    @Nullable
    private ComponentName topActivity;

    @Nullable
    public ComponentName getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        topActivity = activity.getComponentName();
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // equals is called on the destroyed activity's component, so a null topActivity just
        // compares unequal and nothing is thrown.
        if (activity.getComponentName().equals(topActivity)) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
