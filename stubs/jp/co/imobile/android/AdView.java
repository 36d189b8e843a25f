/*
 * Stand-in for the i-mobile ad SDK's banner view, which can't be had here: a plain view that
 * shows nothing.
 */
package jp.co.imobile.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdView(Context context) {
		super(context);
	}

	public static AdView create(Context context, int sid, int pid) {
		return new AdView(context);
	}
}
