/*
 * Checks the start path under Robolectric: the launch intent resolves to SplashActivity, building
 * it finishes it and starts CODESMainActivity, and the App's lifecycle tracker saw the splash
 * resume.
 */
package com.prinorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinorix.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher activity, as the README's start command does. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreenAndFinishes() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.prinorix");
        // Short class names are relative to the package, hence the leading dot.
        assertEquals(".ui.SplashActivity", launch.getComponent().getShortClassName());

        // setup runs create, start and resume, so the resume callback fires even though onCreate
        // already called finish.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(".ui.CODESMainActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
        // The callback that App registered saw the launcher resume.
        assertEquals(splash.getComponentName(), app.getAppActivityLifecycleCallback().getTopActivity());
    }
}
