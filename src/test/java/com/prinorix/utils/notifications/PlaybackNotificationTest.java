/*
 * Checks the background playback notification that NotificationUtils builds from a Video and a
 * media session. It covers the text, the buttons for on-demand, live and linear content, the
 * compact view slots, and the media key each button sends through NotificationBroadcastReceiver.
 * It also checks the silent foreground notification. The linear flag lives in the process-wide
 * VideoServiceLiveData, so it is reset after each test.
 */
package com.prinorix.utils.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.prinorix.app.App;
import com.prinorix.entity.Video;
import com.prinorix.livedata.VideoServiceLiveData;
import com.prinorix.radio.NotificationBroadcastReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackNotificationTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final MediaSessionCompat session = new MediaSessionCompat(app, "test");

    @After
    public void reset() {
        VideoServiceLiveData.instance().setLinearPlayerEnabled(false);
        session.release();
    }

    private Notification show(String type, boolean live, boolean isPlaying, boolean hideStopButton) {
        // The empty brief makes the text fall back to the description, which the first test
        // checks.
        Video video = new Video("Film", "", "Description", type, live);
        NotificationUtils.showBackgroundPlaybackNotification(app, video, session, isPlaying, hideStopButton);
        return shadowOf(manager).getNotification(NotificationUtils.VIDEO_FOREGROUND_NOTIFICATION_ID);
    }

    /** The button titles, then the compact view's slots. */
    private static String buttons(Notification notification) {
        List<CharSequence> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            titles.add(action.title);
        }
        // Compact slots are indices into the actions; for example [1, 3] over four buttons picks
        // Pause and Stop.
        int[] slots = notification.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS);
        return titles + " " + Arrays.toString(slots);
    }

    @Test
    public void playingVodShowsItsDetailsWithSeekAndStopButtons() {
        Notification shown = show("vod", false, true, false);
        assertEquals("Film", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Description", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("[Rewind, Pause, Fast forward, Stop] [1, 3]", buttons(shown));
        // Paused with the stop button hidden: Play takes the place of Pause, and only its slot is
        // compact.
        assertEquals("[Rewind, Play, Fast forward] [1]", buttons(show("vod", false, false, true)));
    }

    @Test
    public void liveOrLinearContentGetsNoSeekButtons() {
        // Live content drops rewind and fast forward, so Pause and Stop move to slots 0 and 1.
        assertEquals("[Pause, Stop] [0, 1]", buttons(show("vod", true, true, false)));
        assertEquals("[Play] [0]", buttons(show("vod", true, false, true)));
        // A linear type alone keeps the four on-demand buttons; the seek buttons are dropped only
        // once the linear player flag is on.
        assertEquals(4, show("linear", false, true, false).actions.length);
        VideoServiceLiveData.instance().setLinearPlayerEnabled(true);
        assertEquals("[Pause, Stop] [0, 1]", buttons(show("linear", false, true, false)));
    }

    @Test
    public void eachButtonDispatchesItsMediaKeyThroughTheReceiver() throws Exception {
        // The first show gives rewind, pause, fast forward and stop, and the paused live one adds
        // play, so all five actions are sent.
        List<Notification.Action> actions = new ArrayList<>(List.of(show("vod", false, true, false).actions));
        actions.add(show("vod", true, false, true).actions[0]);
        for (Notification.Action action : actions) {
            action.actionIntent.send();
        }
        // Broadcasts from the pending intents are delivered on the main looper, so it is idled
        // before the dispatched keys are read.
        shadowOf(Looper.getMainLooper()).idle();
        // An unknown action goes straight to the receiver and must add no events to the expected
        // list.
        new NotificationBroadcastReceiver().onReceive(app, new Intent("com.prinorix.playback.other"));

        // Down (0) then up (1) of rewind 89, pause 127, fast forward 90, stop 86, play 126.
        List<String> dispatched = new ArrayList<>();
        for (KeyEvent event : shadowOf(app.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents()) {
            dispatched.add(event.getAction() + ":" + event.getKeyCode());
        }
        assertEquals(List.of("0:89", "1:89", "0:127", "1:127", "0:90", "1:90", "0:86", "1:86", "0:126", "1:126"),
                dispatched);
    }

    @Test
    public void foregroundNotificationIsSilentAndClosable() {
        Notification foreground = NotificationUtils.createForegroundServiceNotification(app);
        assertEquals("com.example.player_foreground", foreground.getChannelId());
        // A channel without sound keeps the ongoing foreground notification silent.
        assertNull(manager.getNotificationChannel(foreground.getChannelId()).getSound());

        manager.notify(NotificationUtils.VIDEO_FOREGROUND_NOTIFICATION_ID, foreground);
        NotificationUtils.closeForegroundNotification(app);
        // Closing removes the foreground notification posted under the shared id, leaving none.
        assertEquals(0, shadowOf(manager).size());
    }
}
