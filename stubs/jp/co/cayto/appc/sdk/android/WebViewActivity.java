/*
 * Stand-in for the appC ad SDK's recommended-apps screen, which can't be had here: a plain
 * activity that shows nothing.
 */
package jp.co.cayto.appc.sdk.android;

import android.app.Activity;

public class WebViewActivity extends Activity {
}
