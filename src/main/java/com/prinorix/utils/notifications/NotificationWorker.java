/*
 * WorkManager job body: it hands the application context to NotificationUtils and always reports
 * success, so the work is never retried or marked failed.
 */
package com.prinorix.utils.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Shows the free to play notification once its delay is over.
 */
public class NotificationWorker extends Worker {

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        NotificationUtils.createFreeToPlay(getApplicationContext());
        return Result.success();
    }
}
