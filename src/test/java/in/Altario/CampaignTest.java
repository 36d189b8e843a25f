/*
 * Checks the install campaign. Its dialog's install button saves the flag "b_install_3" and opens
 * the store page. The campaign pays 5000 points once, when that flag is set and the package is
 * installed, and records the payment in "p_pointed_3".
 */
package in.Altario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The install campaign for in.thisnow. */
public class CampaignTest extends AppTestBase {
	private static final String OFFER = "今でしょ！3択【無料暇つぶし今でしょゲーム】";

	/**
	 * Registers the package with Robolectric's package manager so that the app finds it installed.
	 */
	private static void installThisnow() {
		PackageInfo info = new PackageInfo();
		info.packageName = "in.thisnow";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "in.thisnow";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void installButtonSavesTheFlagOpensTheStoreAndTheInstallIsPaidOnResume() {
		launch();
		answer(shownDialog(OFFER), DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs("DATA").getBoolean("b_install_3", false));
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=in.thisnow", store.getDataString());

		installThisnow();
		controller.pause().resume();
		// 100 from the first launch plus the 5000 paid on resume.
		assertEquals(5100, prefs("DATA").getInt("score", 0));
		assertEquals("5000ポイント付与されました！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void installedAppIsPaidOnceAfterTheInstallButtonOnly() {
		installThisnow();
		launch();
		// With the package already installed the offer isn't shown, and without the flag only the
		// first-launch 100 is paid.
		assertNull(shownDialog(OFFER));
		assertEquals(100, prefs("DATA").getInt("score", 0));

		prefs("DATA").edit().putBoolean("b_install_3", true).commit();
		launch();
		assertEquals(5100, prefs("DATA").getInt("score", 0));
		assertTrue(prefs("DATA").getBoolean("p_pointed_3", false));
		// After the payment, recorded in "p_pointed_3", a later resume leaves the score at 5100.
		controller.pause().resume();
		assertEquals(5100, prefs("DATA").getInt("score", 0));
	}
}
