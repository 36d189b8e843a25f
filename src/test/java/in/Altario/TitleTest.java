/*
 * Taps the title's boxes: (240, 660) opens the recommended-apps screen with type "pr_list", (100,
 * 45) opens the reward wall and (400, 660) opens the gallery; a tap elsewhere starts a game.
 */
package in.Altario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import jp.co.cayto.appc.sdk.android.WebViewActivity;

import net.nend.android.NendAdView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Taps on the title screen. */
public class TitleTest extends AppTestBase {

	@Test
	public void appsGalleryAndRewardBoxesOpenTheirScreens() {
		showTitle();
		tap(240, 660);
		Intent apps = nextStarted();
		assertEquals(WebViewActivity.class.getName(), apps.getComponent().getClassName());
		assertEquals("pr_list", apps.getStringExtra("type"));

		tap(100, 45);
		assertEquals("in.Altario.SampleActivity", nextStarted().getComponent().getClassName());

		tap(400, 660);
		assertEquals(activity.GALLERY, activity.MODE);
		assertTrue(content(0) instanceof GalleryView);
	}

	@Test
	@Config(qualifiers = "w480dp-h854dp-mdpi")
	public void onATallerScreenTheTitleFitsBelowTheMarginAndItsBoxesFollowIt() {
		showTitle();
		// 854 - 800 gives a margin of 54, so the title and the reward box move down 54: 45 + 54 =
		// 99.
		assertTrue(drawn(draw(activity.drawView)).contains("drawable/title at (0,54) with height=800 and width=480"));
		tap(100, 99);
		assertEquals("in.Altario.SampleActivity", nextStarted().getComponent().getClassName());
	}

	@Test
	public void tapElsewhereStartsAGameWithTheBannerOnlyUnder50RewardPoints() {
		// Below 50 reward points the game adds the banner as a second child of the content view.
		prefs("MetapsSampleApp").edit().putInt("testPointsAmount", 49).commit();
		showTitle();
		tap(240, 400);
		assertTrue(content(0) instanceof SurfaceViewView);
		assertTrue(content(1) instanceof NendAdView);

		prefs("MetapsSampleApp").edit().putInt("testPointsAmount", 50).commit();
		showTitle();
		tap(240, 400);
		assertTrue(content(0) instanceof SurfaceViewView);
		// With 50 points no second child exists, and getChildAt returns null for that index.
		assertNull(content(1));
	}
}
