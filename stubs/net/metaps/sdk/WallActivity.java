/*
 * Stand-in for the Metaps reward SDK's offer wall screen, which can't be had here: a plain
 * activity that lists no offers.
 */
package net.metaps.sdk;

import android.app.Activity;

public class WallActivity extends Activity {
}
