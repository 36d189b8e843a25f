package in.Altario;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as Android does and gives it what the device gives: media info, drawing and
 * touches, on the 480x800 screen of robolectric.properties.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	ActivityController<Toho_fallgame> controller;
	Toho_fallgame activity;

	@Before
	public void giveMediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	void launch() {
		controller = Robolectric.buildActivity(Toho_fallgame.class).setup();
		activity = controller.get();
		idle();
	}

	/** Launches and lets the device draw the title, which sets the scale that the touch boxes use. */
	void showTitle() {
		launch();
		draw(activity.drawView);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The device draws a view. */
	static Canvas draw(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return canvas;
	}

	static String drawn(Canvas canvas) {
		return shadowOf(canvas).getDescription();
	}

	static MotionEvent down(float x, float y) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
	}

	void tap(float x, float y) {
		activity.dispatchTouchEvent(down(x, y));
	}

	View content(int index) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
	}

	Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The shown dialog with this title or message, or null. */
	static AlertDialog shownDialog(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
			if (text.equals(String.valueOf(shown.getTitle())) || text.equals(String.valueOf(shown.getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}
}
