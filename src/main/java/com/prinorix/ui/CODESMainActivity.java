package com.prinorix.ui;

import android.app.Activity;

/**
 * The main screen; this project holds no content for it.
 */
public class CODESMainActivity extends Activity {
}
