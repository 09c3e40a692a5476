/*
 * Pins down the tap target, channel and clearing helpers of NotificationUtils against
 * Robolectric's notification manager. The tap test drives an activity through its lifecycle to
 * show that the tap intent follows the App's tracked top activity.
 */
package com.prinorix.utils.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.prinorix.app.App;
import com.prinorix.ui.CODESMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /** The tapped intent's activity and data. */
    private static String tap(Context context) {
        // getSavedIntent reads back the intent the pending intent was built from, without sending
        // it.
        Intent intent = shadowOf(NotificationUtils.getPendingIntent(context)).getSavedIntent();
        return intent.getComponent().getShortClassName() + " " + intent.getData();
    }

    @Test
    public void tapOpensMainScreenOnlyWhileTheAppKnowsAResumedActivity() {
        // No activity has resumed yet, so the tap goes through the splash with the no-redirect nav
        // link.
        assertEquals(".ui.SplashActivity prinorix://noredirect", tap(app));

        ActivityController<CODESMainActivity> main = Robolectric.buildActivity(CODESMainActivity.class).setup();
        // With the main screen resumed, the tap opens it directly and carries no data.
        assertEquals(".ui.CODESMainActivity null", tap(app));
        // The same state with the activity as context still gives the splash route, so the result
        // depends on which context is passed.
        assertEquals(".ui.SplashActivity prinorix://noredirect", tap(main.get()));

        main.pause().stop().destroy();
        // Destroying the tracked activity clears it, so the tap falls back to the splash route.
        assertEquals(".ui.SplashActivity prinorix://noredirect", tap(app));
    }

    @Test
    public void checkNotificationChannelCreatesTheChannelAndKeepsAnExistingOne() {
        NotificationUtils.checkNotificationChannel(app);
        assertEquals("Prinorix", manager.getNotificationChannel("com.example.player").getName());

        // The channel is replaced with a different name to show that the helper leaves an existing
        // channel alone.
        manager.deleteNotificationChannel("com.example.player");
        manager.createNotificationChannel(new NotificationChannel("com.example.player", "Mine", NotificationManager.IMPORTANCE_LOW));
        NotificationUtils.checkNotificationChannel(app);
        assertEquals("Mine", manager.getNotificationChannel("com.example.player").getName());
    }

    @Test
    public void clearRemovesOneIgnoresANullContextAndClearAllRemovesTheRest() {
        Notification notification = new Notification.Builder(app, "com.example.player")
                .setSmallIcon(android.R.drawable.ic_media_play).build();
        for (int id = 1; id <= 3; id++) {
            manager.notify(id, notification);
        }

        NotificationUtils.clear(app, 2);
        // A null context must be ignored without throwing and removes nothing, so two remain.
        NotificationUtils.clear(null, 1);
        assertNull(shadowOf(manager).getNotification(2));
        assertEquals(2, shadowOf(manager).size());

        NotificationUtils.clearAll(app);
        assertEquals(0, shadowOf(manager).size());
    }
}
