package com.prinorix.utils.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.prinorix.R;
import com.prinorix.app.App;
import com.prinorix.app.AppActivityLifecycleCallback;
import com.prinorix.entity.Video;
import com.prinorix.livedata.VideoServiceLiveData;
import com.prinorix.manager.configuration.FreeToPlay;
import com.prinorix.manager.configuration.LocalNotification;
import com.prinorix.manager.routing.RoutingManager;
import com.prinorix.radio.NotificationBroadcastReceiver;
import com.prinorix.ui.CODESMainActivity;
import com.prinorix.ui.SplashActivity;

import java.util.concurrent.TimeUnit;

import java8.util.Optional;

import timber.log.Timber;

public class NotificationUtils {

    public static final String NOTIFICATION_CHANNEL_ID = "com.example.player";
    private static final String NOTIFICATION_FOREGROUND_CHANNEL_ID = "com.example.player_foreground";

    public static final int VIDEO_FOREGROUND_NOTIFICATION_ID = 7556756;
    private static final int FREE_TO_PLAY_NOTIFICATION_ID = 323123;

    private static final String FREE_TO_PLAY_NAME = "free_to_play";


    /**
     * Checks to see if the {@link #NOTIFICATION_CHANNEL_ID} is available.
     *
     * @param context the current context.
     */
    public static void checkNotificationChannel(final Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager == null) {
            Timber.e("Error at creating channel. NotificationManager is null");
            return;
        }

        NotificationChannel channel = createNotificationChannel(context, mNotificationManager, NOTIFICATION_CHANNEL_ID);
        if (channel != null) {
            mNotificationManager.createNotificationChannel(channel);
            Timber.d("created notification channel: %s", NOTIFICATION_CHANNEL_ID);
        }

    }

    private static void checkForegroundNotificationChannel(final Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager == null) {
            Timber.e("Error at creating channel. NotificationManager is null");
            return;
        }

        NotificationChannel channel = createNotificationChannel(context, mNotificationManager, NOTIFICATION_FOREGROUND_CHANNEL_ID);
        if (channel != null) {
            // Sound must be cleared before the channel is registered; the system ignores later
            // sound changes to an existing channel, so this only takes effect on first creation.
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
            Timber.d("created foreground notification channel: %s", NOTIFICATION_FOREGROUND_CHANNEL_ID);
        }
    }

    @Nullable
    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createNotificationChannel(final Context context, NotificationManager manager, final String id) {
        // Returns a new channel only when none exists yet, so an existing channel's settings are
        // never touched again. Callers guard with SDK_INT >= O, as NotificationChannel needs API
        // 26.
        NotificationChannel mChannel = manager.getNotificationChannel(id);

        if (mChannel == null) {
            String name = context.getString(R.string.app_name);

            mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(name);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            return mChannel;
        }

        return null;
    }

    /**
     * Clears a notification from the notification manager
     *
     * @param context          the current context.
     * @param notificationCode the id of the notification to clear.
     */
    public static void clear(final Context context, final int notificationCode) {
        // A null context is logged and ignored, so callers may pass one without checking.
        if (context == null) {
            Timber.e("Can't clear notification %1$s because context is null",
                    notificationCode);
            return;
        }

        NotificationManagerCompat.from(context).cancel(notificationCode);
    }

    /**
     * Removes all created notifications.
     *
     * @param context the current context.
     */
    public static void clearAll(final Context context) {
        if (context == null) {
            Timber.e("Can't clear notifications because context is null");
            return;
        }

        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * If there is a free to play time restriction in place,
     * we create a notification as a delayed worker job.
     *
     * @param context the current activity context.
     */
    public static void setUpFreeToPlayNotification(@NonNull final Context context) {
        Long freeToPlaySecondsToWait = VideoServiceLiveData.instance().getFreeToPlaySecondsToWait();
        if (freeToPlaySecondsToWait != null) {
            // REPLACE restarts the delay each time this runs, so only the latest schedule fires.
            // When the wait is null, nothing is scheduled and any earlier pending work is left as
            // it is.
            WorkManager.getInstance(context).enqueueUniqueWork(
                    FREE_TO_PLAY_NAME,
                    ExistingWorkPolicy.REPLACE,
                    new OneTimeWorkRequest.Builder(NotificationWorker.class)
                            .setInitialDelay(freeToPlaySecondsToWait, TimeUnit.SECONDS)
                            .build());
        }
    }

    /**
     * Cancels a pending free to play notification.
     *
     * @param context the current activity context.
     */
    public static void cancelFreeToPlayNotification(@NonNull final Context context) {
        Timber.d("Notification cancel");
        // Both steps are needed: the first drops work that has not fired yet, the second removes a
        // notification already shown.
        WorkManager.getInstance(context).cancelUniqueWork(FREE_TO_PLAY_NAME);
        clear(context, FREE_TO_PLAY_NOTIFICATION_ID);
    }

    static void createFreeToPlay(final Context context) {
        Timber.d("Notification createFreeToPlay");
        LocalNotification notification = VideoServiceLiveData.instance().freeToPlayOptional().map(FreeToPlay::getLocalNotification).orElse(null);

        // Nothing is shown unless the free-to-play config supplies an enabled notification with a
        // non-empty message.
        if (context == null || notification == null || !notification.isEnabled() || TextUtils.isEmpty(notification.getMessage())) {
            Timber.e("Error at creating notification");
            return;
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager == null) {
            return;
        }

        // The channel must exist before notify on API 26+, or the notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            checkNotificationChannel(context);
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setColor(Color.WHITE)
                        .setSmallIcon(R.drawable.app_icon)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(notification.getMessage())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notification.getMessage()))
                        .setAutoCancel(true)
                        .setContentIntent(getPendingIntent(context));

        // The fixed id means a repeat run replaces the earlier free-to-play notification instead
        // of stacking.
        NotificationManagerCompat.from(context).notify(FREE_TO_PLAY_NOTIFICATION_ID, mBuilder.build());
    }


    /**
     * Generates a pending intent which opens the main activity when a current
     * top activity is known. If the top activity can not be determined, the splash
     * activity will be triggered, and the navlink will NOT redirect.
     *
     * @param context The context for the application.
     */
    public static PendingIntent getPendingIntent(final Context context) {
        // A top activity is found only when the context is the App instance itself; any other
        // context, including an Activity, falls through to the splash route.
        ComponentName topActivity = Optional.ofNullable(context)
                .filter(ctx -> ctx instanceof App)
                .map(ctx -> (App) ctx)
                .map(App::getAppActivityLifecycleCallback)
                .map(AppActivityLifecycleCallback::getTopActivity)
                .orElse(null);

        Intent action = new Intent(context, CODESMainActivity.class);
        if (topActivity == null) {
            action = new Intent(context, SplashActivity.class);
            Uri navUri = Uri.parse(RoutingManager.generateNavLink("noredirect"));
            action.setData(navUri);
        }

        // Main and splash intents differ in component and data, so they resolve to separate
        // PendingIntents despite the shared request code 0; FLAG_UPDATE_CURRENT refreshes an
        // existing one instead of keeping stale extras.
        return PendingIntent.getActivity(context, 0, action, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Create a foreground service notification.
     *
     * @param context the current context.
     * @return the service notification.
     */
    public static Notification createForegroundServiceNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            checkForegroundNotificationChannel(context);
        }

        // Title and text stay empty; the channel is created without sound so this placeholder
        // makes no noise.
        return new NotificationCompat.Builder(context, NOTIFICATION_FOREGROUND_CHANNEL_ID)
                .setContentTitle("")
                .setContentText("")
                .build();
    }

    /**
     * Closes a previous foreground notification.
     *
     * @param context the current context.
     */
    public static void closeForegroundNotification(Context context) {
        // Cancelling this id also removes a background playback notification, since both share it.
        getNotificationManager(context)
                .ifPresent(notificationManager -> notificationManager.cancel(VIDEO_FOREGROUND_NOTIFICATION_ID));
    }

    /**
     * Shows the default video notification in background playback using the media session
     * to determine the current state of the video.
     *
     * @param context        the current context.
     * @param video          the active video being played.
     * @param mediaSession   the current media session.
     * @param isPlaying      whether or not the video is currently playing.
     * @param hideStopButton whether the stop action is left out.
     */
    public static void showBackgroundPlaybackNotification(Context context, Video video, MediaSessionCompat mediaSession, boolean isPlaying, boolean hideStopButton) {
        // Uses the same id as the foreground service notification, so this replaces it in place
        // rather than adding a second one.
        getNotificationManager(context)
                .ifPresent(notificationManager ->
                        notificationManager.notify(
                                VIDEO_FOREGROUND_NOTIFICATION_ID,
                                createPlayControlNotification(context, video, mediaSession, isPlaying, hideStopButton)));
    }

    @SuppressWarnings("WeakerAccess")
    private static Optional<NotificationManager> getNotificationManager(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        // Only the default channel is ensured here, and only when a manager exists on API 26+.
        if (mNotificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            checkNotificationChannel(context);
        }

        return Optional.ofNullable(mNotificationManager);
    }

    /**
     * Creates a notification specific for Play and Pause control actions.
     *
     * @param context        the current context.
     * @param video          the active video being played.
     * @param mediaSession   the current media session.
     * @param isPlaying      whether or not the video is currently playing.
     * @param hideStopButton whether the stop action is left out.
     */
    private static Notification createPlayControlNotification(final Context context, final Video video, final MediaSessionCompat mediaSession, final boolean isPlaying, boolean hideStopButton) {

        // VOD means not live, and either not of type "linear" or linear playback disabled; linear
        // content with the linear player enabled gets no seek actions.
        boolean isVod = !video.isLive() && (!video.checkVideoType("linear") || !VideoServiceLiveData.instance().isLinearPlayerEnabled());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_FOREGROUND_CHANNEL_ID)
                .setOngoing(true)
                .setShowWhen(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                .setContentTitle(video.getName())
                .setContentText(video.getBriefOrDescription())
                .setContentIntent(getPendingIntent(context))
                .setColor(Color.BLACK);

        // Rewind must stay before play/pause and fast forward after it, because the compact slots
        // below depend on this order.
        if (isVod) {
            builder.addAction(generateAction(context, android.R.drawable.ic_media_rew, R.string.notification_title_rewind, "com.prinorix.playback.fast_backward"));
        }

        if (isPlaying) {
            builder.addAction(generateAction(context, android.R.drawable.ic_media_pause, R.string.notification_title_pause, "com.prinorix.playback.pause"));
        } else {
            builder.addAction(generateAction(context, android.R.drawable.ic_media_play, R.string.notification_title_play, "com.prinorix.playback.play"));
        }

        if (isVod) {
            builder.addAction(generateAction(context, android.R.drawable.ic_media_ff, R.string.notification_title_fast_forward, "com.prinorix.playback.fast_forward"));
        }

        // Stop is added last so its index is the highest one, which the two-slot arrays rely on.
        if (!hideStopButton) {
            builder.addAction(generateAction(context, R.drawable.ic_action_stop, R.string.notification_title_stop, "com.prinorix.playback.stop"));
        }

        int[] actionSlots;
        if (hideStopButton) {
            actionSlots = new int[1];
            // Action indices follow the order of addAction calls above. VOD adds rewind 0,
            // play/pause 1, fast forward 2, stop 3; non-VOD adds play/pause 0, stop 1. Reordering
            // or adding actions means updating these slots.
            actionSlots[0] = (isVod) ? 1 : 0;    // play button index
        } else {
            actionSlots = new int[2];

            if (isVod) {
                actionSlots[0] = 1;              // play button index
                actionSlots[1] = 3;              // stop button index
            } else {
                actionSlots[0] = 0;              // play button index
                actionSlots[1] = 1;              // stop button index
            }
        }

        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(actionSlots));

        return builder.build();
    }

    /**
     * Simple helper method to create NotificationCompat actions.
     * Generates an intent which will be received by the
     * {@link NotificationBroadcastReceiver}.
     *
     * @param context            the current context.
     * @param buttonIconResource which will be shown for the given action.
     * @param buttonTitleId      the id of the string resource to be used as a title.
     * @param action             the associated action id.
     * @return the corresponding action.
     */
    private static NotificationCompat.Action generateAction(Context context, int buttonIconResource, int buttonTitleId, String action) {
        Intent actionIntent = new Intent(context, NotificationBroadcastReceiver.class);
        actionIntent.setAction(action);
        // Every action uses request code 1, but each intent carries a distinct action string, so
        // each button still gets its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, actionIntent, 0);
        return new NotificationCompat.Action.Builder(
                buttonIconResource,
                context.getString(buttonTitleId),
                pendingIntent)
                .build();
    }
}
