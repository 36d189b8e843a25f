/*
 * Stand-in for the Metaps reward SDK's entry point, which can't be had here. It knows of no
 * completed offers, so it pays nothing by itself: only the SDK (in tests, the test) calls the
 * Receiver.
 */
package net.metaps.sdk;

import android.app.Activity;
import android.content.Intent;

public final class MetapsFactory {

	private MetapsFactory() {
	}

	public static void startReward(Activity activity, Receiver receiver, String endUserId,
			String scenario, boolean test, long timeout) {
	}

	public static void confirmOfferResultAll() {
	}

	public static Intent getIntent(Activity activity, String endUserId, String scenario) {
		return new Intent(activity, WallActivity.class);
	}
}
