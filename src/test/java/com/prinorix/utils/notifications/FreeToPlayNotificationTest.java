/*
 * Exercises the free to play reminder end to end. A configuration goes into VideoServiceLiveData,
 * NotificationUtils schedules unique work named free_to_play, and the WorkManager test driver
 * releases the delay so the worker posts the notification. Each test gets a fresh test WorkManager
 * and clears the shared configuration afterwards.
 */
package com.prinorix.utils.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.prinorix.app.App;
import com.prinorix.livedata.VideoServiceLiveData;
import com.prinorix.manager.configuration.FreeToPlay;
import com.prinorix.manager.configuration.LocalNotification;
import com.prinorix.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FreeToPlayNotificationTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    @Before
    public void initWorkManager() {
        // SynchronousExecutor runs work on the calling thread, so once the delay is met the
        // notification exists before the next line.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void clearConfiguration() {
        // The singleton outlives each test; a value left here would leak into the next one.
        VideoServiceLiveData.instance().setValue(null);
    }

    /**
     * Sets the configuration, asks for scheduling, and returns every work entry under the unique
     * name; get blocks on the future.
     */
    private List<WorkInfo> setUp(Long secondsToWait, boolean enabled, String message) throws Exception {
        VideoServiceLiveData.instance().setValue(new FreeToPlay(secondsToWait, new LocalNotification(enabled, message)));
        NotificationUtils.setUpFreeToPlayNotification(app);
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("free_to_play").get();
    }

    private void setUpAndMeetDelay(boolean enabled, String message) throws Exception {
        // The 600 seconds are never waited out: the driver marks the first entry's delay as met,
        // which runs it at once.
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(setUp(600L, enabled, message).get(0).getId());
    }

    @Test
    public void reminderShowsTheConfiguredMessageOnceTheDelayIsMetAndCancelRemovesIt() throws Exception {
        setUp(600L, true, "Time is up");
        // Scheduling twice still leaves one entry under the unique name, and nothing is shown
        // before the delay.
        assertEquals(1, setUp(600L, true, "Time is up").size());
        assertEquals(0, notifications.size());

        setUpAndMeetDelay(true, "Time is up");
        Notification shown = notifications.getNotification(323123);
        assertEquals("Prinorix", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time is up", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Schedules afresh so that cancel has pending work to act on.
        WorkInfo pending = setUp(600L, true, "Time is up").get(0);
        NotificationUtils.cancelFreeToPlayNotification(app);
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfoById(pending.getId()).get().getState());
        assertNull(notifications.getNotification(323123));
    }

    @Test
    public void aDisabledNotificationOrAnEmptyMessageShowsNothing() throws Exception {
        setUpAndMeetDelay(false, "Time is up");
        // Neither call shows anything, so the count after both covers both cases.
        setUpAndMeetDelay(true, "");
        assertEquals(0, notifications.size());
    }

    @Test
    public void noSecondsToWaitSchedulesNothing() throws Exception {
        assertEquals(List.of(), setUp(null, true, "Time is up"));
    }
}
