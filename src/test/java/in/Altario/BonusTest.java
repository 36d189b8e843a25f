/*
 * Checks the launch bonus paid from two saved deadlines and the streak count "kidou": a launch
 * between them pays and extends the streak, a launch past both restarts it, and a launch before
 * both pays nothing.
 */
package in.Altario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The launch bonus after the first launch. */
public class BonusTest extends AppTestBase {
	/**
	 * 86,400,000 ms; the int product fits before it widens to long.
	 */
	private static final long DAY = 1000 * 60 * 60 * 24;

	/** The deadlines that the last award left, in ms from now. */
	private static void lastAward(long toDayIi, long toDayIii, int kidou) {
		long now = System.currentTimeMillis();
		prefs("DATA").edit().putLong("day_ii_long", now + toDayIi).putLong("day_iii_long", now + toDayIii)
				.putInt("kidou", kidou).commit();
	}

	@Test
	public void launchBetween24And48HoursPaysTheStreakUpTo500() {
		// From kidou 1, a launch inside the window pays 200.
		lastAward(-60000, 60000, 1);
		long now = System.currentTimeMillis();
		launch();
		assertEquals(200, prefs("DATA").getInt("score", 0));
		assertEquals(2, prefs("DATA").getInt("kidou", 0));
		assertNotNull(shownDialog("連続起動ポイント\n200ポイント獲得しました"));
		long toDayIi = prefs("DATA").getLong("day_ii_long", 0) - now;
		long toDayIii = prefs("DATA").getLong("day_iii_long", 0) - now;
		// The app reads the clock after this now, so each new deadline may lie up to a minute
		// later.
		assertTrue(toDayIi >= DAY && toDayIi < DAY + 60000);
		assertTrue(toDayIii >= 2 * DAY && toDayIii < 2 * DAY + 60000);

		// The score of 200 stays; from kidou 5 the launch adds 500, to 700.
		lastAward(-60000, 60000, 5);
		launch();
		assertEquals(700, prefs("DATA").getInt("score", 0));
		assertEquals(6, prefs("DATA").getInt("kidou", 0));
	}

	@Test
	public void launchAfter48HoursResetsTheStreak() {
		lastAward(-120000, -60000, 4);
		launch();
		assertEquals(100, prefs("DATA").getInt("score", 0));
		assertEquals(1, prefs("DATA").getInt("kidou", 0));
		assertNotNull(shownDialog("起動ポイント\n100ポイント獲得しました"));
	}

	@Test
	public void launchBefore24HoursPaysNothing() {
		// The streak stays at 3 and no first-launch bonus is paid, so the score stays 0.
		lastAward(60000, 120000, 3);
		launch();
		assertEquals(0, prefs("DATA").getInt("score", 0));
		assertEquals(3, prefs("DATA").getInt("kidou", 0));
		// only the install campaign's dialog
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
