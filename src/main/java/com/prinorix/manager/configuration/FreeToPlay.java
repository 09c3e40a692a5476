/*
 * Immutable free to play settings: an optional wait in seconds and the local notification to show
 * after it.
 */
package com.prinorix.manager.configuration;

import androidx.annotation.Nullable;

public class FreeToPlay {

    /**
     * Boxed so it can be null; the tests expect null to schedule no notification at all.
     */
    @Nullable
    private final Long secondsToWait;
    private final LocalNotification localNotification;

    public FreeToPlay(@Nullable Long secondsToWait, LocalNotification localNotification) {
        this.secondsToWait = secondsToWait;
        this.localNotification = localNotification;
    }

    /**
     * @return the seconds until the free to play notification, or null where there is no time
     * restriction.
     */
    @Nullable
    public Long getSecondsToWait() {
        return secondsToWait;
    }

    public LocalNotification getLocalNotification() {
        return localNotification;
    }
}
