package io.dcloud;

import android.app.Activity;

/**
 * Stand-in for the uni-app runtime's entry Activity, in which the app's pages run.
 */
public class PandoraEntryActivity extends Activity {
}
