/*
 * Checks the reward wall screen: it shows the points saved under "testPointsAmount" in the
 * "MetapsSampleApp" preferences, adds and saves the points that retrieve receives, opens the offer
 * wall and logs a failed offer.
 */
package in.Altario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.List;

import net.metaps.sdk.TapHistory;
import net.metaps.sdk.WallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The reward wall. The test calls the Receiver as the reward SDK would. */
public class RewardTest extends AppTestBase {

	private static SampleActivity openWall() {
		return Robolectric.buildActivity(SampleActivity.class).setup().get();
	}

	@Test
	public void wallShowsTheSavedPointsAndRetrieveAddsAndSavesThem() {
		prefs("MetapsSampleApp").edit().putInt("testPointsAmount", 30).commit();
		SampleActivity wall = openWall();
		TextView count = wall.findViewById(R.id.pointsCount);
		assertEquals("30", count.getText().toString());

		// 30 saved plus 20 received makes 50, which the count then shows in its message.
		assertTrue(wall.retrieve(20, new TapHistory("app1", "App", 1, null)));
		assertEquals(50, prefs("MetapsSampleApp").getInt("testPointsAmount", 0));
		assertEquals("50ポイント貯まりました！\n広告が外れました！", count.getText().toString());
	}

	@Test
	public void buttonsOpenTheOfferWallAndConfirmAndAFailedOfferIsLogged() {
		SampleActivity wall = openWall();
		wall.findViewById(R.id.goWall).performClick();
		assertEquals(WallActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
		wall.findViewById(R.id.doConfirm).performClick();
		assertNull(ShadowToast.getLatestToast());

		// The log line holds the id, the name, the status and the error code, one per line: " app1
		// " and "E42 " come out trimmed and the null name as an empty line.
		assertTrue(wall.finalizeOnError(new TapHistory(" app1 ", null, 3, "E42 ")));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SampleActivity");
		assertEquals("app1\n\n3\nE42", logs.get(logs.size() - 1).msg);
	}
}
