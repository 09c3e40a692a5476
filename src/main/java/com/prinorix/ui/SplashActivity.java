/*
 * Launcher activity that forwards straight to the main screen without drawing anything.
 */
package com.prinorix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the main screen and finishes. A nav link in its intent's data leads
 * nowhere else.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, CODESMainActivity.class));
        // Finished so that Back from the main screen skips it.
        finish();
    }
}
