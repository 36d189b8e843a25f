/*
 * Launches the app with a local HTTP server that answers the pop-up ad's requests from files under
 * a folder. It checks the title, the first-launch bonus and the pop-up ad: the ad's fetches run
 * off the main thread, its install button opens the click-count page, and it stays hidden when the
 * on/off text has fewer than two characters.
 */
package in.Altario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import example.ads.AdServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The launch, and the pop-up ad read from the stand-in ad server. */
public class LaunchTest extends AppTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AdServer adServer;

	/** Serves ads on the port that the JVM's proxy settings (pom.xml) name for PopAd's URLs. */
	private void serveAds(File files) throws IOException {
		adServer = new AdServer(files, Integer.getInteger("http.proxyPort"));
	}

	@After
	public void stopAds() {
		if (adServer != null) {
			// Frees the port for the next test's server.
			adServer.stop();
		}
	}

	/** PopAd's own thread posts the fetch to the main thread: wait for the post, run it, look for the ad. */
	private static AlertDialog popUp(int tries) throws InterruptedException {
		AlertDialog ad = null;
		// Each try waits 100 ms, so 50 tries allow about 5 seconds and 5 tries about half a
		// second.
		for (int i = 0; ad == null && i < tries; i++) {
			Thread.sleep(100);
			idle();
			ad = shownDialog("Stand-in ad");
		}
		return ad;
	}

	@Test
	public void launchShowsTheTitleAndPaysTheFirstLaunchBonus() throws Exception {
		serveAds(new File("stubs/ads.example"));
		launch();
		assertEquals(activity.TITLE, activity.MODE);
		assertSame(activity.drawView, content(0));
		// On the 480x800 screen the title fills the whole screen from (0,0).
		assertTrue(drawn(draw(activity.drawView)).contains("drawable/title at (0,0) with height=800 and width=480"));
		assertEquals(100, prefs("DATA").getInt("score", 0));
		assertNotNull(shownDialog("初回起動ポイント\n100ポイント獲得しました"));
	}

	@Test
	public void popAdShowsTheServedAdAndItsInstallButtonOpensTheClickCountPage() throws Exception {
		serveAds(new File("stubs/ads.example"));
		launch();
		AlertDialog ad = popUp(50);
		assertEquals("An app served by the stand-in ad server.", shadowOf(ad).getMessage().toString());
		answer(ad, DialogInterface.BUTTON_POSITIVE);
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://ads.example/touhou/ad_popup1/apps26/url/ctcount/?id=ad", page.getDataString());
	}

	@Test
	public void popAdFetchesOffTheMainThread() throws Exception {
		serveAds(new File("stubs/ads.example"));
		launch();
		List<Thread> fetching = new CopyOnWriteArrayList<>();
		// Overriding conect_text records the thread of each fetch while the real fetch still runs.
		new PopAd(activity, "apps26") {
			@Override
			public String conect_text(String text, String ad_url) {
				fetching.add(Thread.currentThread());
				return super.conect_text(text, ad_url);
			}
		}.add_ad(150, 150, activity);
		// Waits up to 50 x 100 ms for three fetches, idling the main looper each time so that work
		// posted to it can run.
		for (int i = 0; fetching.size() < 3 && i < 50; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(3, fetching.size());
		assertFalse(fetching.contains(Looper.getMainLooper().getThread()));
	}

	@Test
	public void popAdShowsNothingWhenTheOnOffTextIsShorterThanTwo() throws Exception {
		File ad = new File(folder.getRoot(), "touhou/ad_popup1/apps26");
		ad.mkdirs();
		Files.write(new File(ad, "title.txt").toPath(), "Stand-in ad".getBytes());
		// A one-character on/off text; the title is served, so only the short text keeps the ad
		// hidden.
		Files.write(new File(ad, "onoff.txt").toPath(), "x".getBytes());
		serveAds(folder.getRoot());
		launch();
		assertNull(popUp(5));
	}
}
