/*
 * Ends a game at 1234 so that it is saved as the best score, taps the ranking box at (80, 660),
 * then starts Granking with the started intent and reads the URL that its WebView loaded.
 */
package in.Altario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The ranking box opens Granking on the ranking page with the saved best score. */
public class RankingTest extends AppTestBase {

	@Test
	public void rankingBoxOpensTheRankingPageWithTheBestScoreOfAFinishedGame() {
		showTitle();
		activity.surfaceView.score = 1234;
		// With no earlier best, end() saves 1234 as best_score.
		activity.surfaceView.end();
		tap(80, 660);
		Intent intent = nextStarted();
		assertEquals("in.Altario.Granking", intent.getComponent().getClassName());

		Granking ranking = Robolectric.buildActivity(Granking.class, intent).setup().get();
		WebView page = ranking.findViewById(R.id.webView1);
		assertEquals("http://ads.example/touhou/ranking/apps26/?score=1234", shadowOf(page).getLastLoadedUrl());
	}
}
