/*
 * Stand-in for the nend ad SDK's banner view, which can't be had here: a plain view that shows
 * nothing.
 */
package net.nend.android;

import android.content.Context;
import android.widget.RelativeLayout;

public class NendAdView extends RelativeLayout {

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
	}
}
