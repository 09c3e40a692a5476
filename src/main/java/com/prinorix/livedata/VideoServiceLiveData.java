/*
 * Readers go through an Optional, so a value that was never set yields null seconds instead of
 * throwing. The linear player flag is a plain field beside the LiveData value.
 */
package com.prinorix.livedata;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.prinorix.manager.configuration.FreeToPlay;

import java8.util.Optional;

/**
 * Holds the current free to play configuration, one per process.
 */
public class VideoServiceLiveData extends MutableLiveData<FreeToPlay> {

    private static final VideoServiceLiveData INSTANCE = new VideoServiceLiveData();

    /**
     * Defaults to false; setting it notifies no observers.
     */
    private boolean linearPlayerEnabled;

    public static VideoServiceLiveData instance() {
        return INSTANCE;
    }

    public Optional<FreeToPlay> freeToPlayOptional() {
        return Optional.ofNullable(getValue());
    }

    @Nullable
    public Long getFreeToPlaySecondsToWait() {
        // Null both when no configuration is set and when the configuration carries no seconds.
        return freeToPlayOptional().map(FreeToPlay::getSecondsToWait).orElse(null);
    }

    public boolean isLinearPlayerEnabled() {
        return linearPlayerEnabled;
    }

    public void setLinearPlayerEnabled(boolean linearPlayerEnabled) {
        this.linearPlayerEnabled = linearPlayerEnabled;
    }
}
