/*
 * Drives the gallery screen that the title's box at (400, 660) opens. Three slots are drawn at x
 * 30, 180 and 330, each showing its price background until its "galleryN" preference is 1 and its
 * picture after that. Tapping a locked slot asks to spend points, and tapping an unlocked one
 * shows the picture in VIEW mode.
 */
package in.Altario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The gallery, unlocking a slot and viewing a picture. */
public class GalleryTest extends AppTestBase {

	private void openGallery() {
		showTitle();
		tap(400, 660);
	}

	private static String latestMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void galleryDrawsTheBackgroundTheSlotsAndTheSavedTotal() {
		prefs("DATA").edit().putInt("gallery2", 1).commit();
		openGallery();
		Canvas canvas = draw(content(0));
		String drawn = drawn(canvas);
		assertTrue(drawn.contains("drawable/gallery_back at (0,0)"));
		assertTrue(drawn.contains("drawable/gallery_back_10000 at (30,294)"));
		assertTrue(drawn.contains("drawable/gallery2 at (180,294)"));
		assertTrue(drawn.contains("drawable/gallery_back_100000 at (330,294)"));
		// The first text drawn is the saved total: 100, the first-launch bonus.
		assertEquals("100", shadowOf(canvas).getDrawnTextEvent(0).text);
	}

	@Test
	@Config(qualifiers = "w480dp-h854dp-mdpi")
	public void onATallerScreenTheSlotsFollowTheBackgroundBelowTheMarginAndSoDoTaps() {
		openGallery();
		String drawn = drawn(draw(content(0)));
		// 854 - 800 leaves a margin of 54, so the background starts at y 54 and the slots at 294 +
		// 54 = 348.
		assertTrue(drawn.contains("drawable/gallery_back at (0,54) with height=800 and width=480"));
		assertTrue(drawn.contains("drawable/gallery_back_10000 at (30,348)"));
		tap(90, 550);
		assertNotNull(shownDialog("ポイントを使用して\n画像を解放しますか？"));
	}

	@Test
	public void lockedSlotAsksThenSpendsItsPriceOrSaysThePointsAreTooFew() {
		// With the first-launch 100 the total is 12000; slot 1 costs 10000, leaving 2000.
		prefs("DATA").edit().putInt("score", 11900).commit();
		openGallery();
		tap(90, 400);
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2000, prefs("DATA").getInt("score", 0));
		assertEquals(1, prefs("DATA").getInt("gallery1", 0));
		assertEquals("ギャラリーを解放しました", latestMessage());

		// Slot 2 costs more than the 2000 left, so the answer is a refusal and nothing is spent.
		tap(240, 400);
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("ポイントが足りません", latestMessage());
		assertEquals(0, prefs("DATA").getInt("gallery2", 0));

		tap(390, 400);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		answer(ask, DialogInterface.BUTTON_NEGATIVE);
		// The negative answer opens no further dialog, spends nothing and keeps slot 3 locked.
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, prefs("DATA").getInt("gallery3", 0));
		assertEquals(2000, prefs("DATA").getInt("score", 0));
	}

	@Test
	public void unlockedSlotShowsItsPictureUntilATapAndTopGoesToTheTitle() {
		prefs("DATA").edit().putInt("gallery1", 1).commit();
		openGallery();
		tap(90, 400);
		assertEquals(activity.VIEW, activity.MODE);
		assertTrue(drawn(draw(content(0))).contains("drawable/gallery1 at (0,0) with height=800 and width=480"));

		// A tap in VIEW mode returns to the gallery view; the tap at (240, 775) then returns to
		// the title.
		tap(240, 400);
		assertEquals(activity.GALLERY, activity.MODE);
		assertSame(activity.galleryView, content(0));

		tap(240, 775);
		assertEquals(activity.TITLE, activity.MODE);
		assertSame(activity.drawView, content(0));
	}
}
