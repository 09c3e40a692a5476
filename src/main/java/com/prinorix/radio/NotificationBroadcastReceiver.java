/*
 * Turns a notification button's broadcast into a media key press. The action string picks a key
 * code, then a down event and an up event go to AudioManager. Any action not listed dispatches
 * nothing.
 */
package com.prinorix.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Receives the playback notification's actions and hands each on to the playing media session
 * as a media key.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int keyCode;
        // String.valueOf turns a null action into the text "null", so the switch never throws and
        // the default branch returns.
        switch (String.valueOf(intent.getAction())) {
            case "com.prinorix.playback.play":
                keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
                break;
            case "com.prinorix.playback.pause":
                keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
                break;
            case "com.prinorix.playback.fast_backward":
                keyCode = KeyEvent.KEYCODE_MEDIA_REWIND;
                break;
            case "com.prinorix.playback.fast_forward":
                keyCode = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
                break;
            case "com.prinorix.playback.stop":
                keyCode = KeyEvent.KEYCODE_MEDIA_STOP;
                break;
            default:
                // Returning here keeps unknown actions from sending any key.
                return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Down followed by up makes one complete press; the playback test expects exactly this
        // pair for each button.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
