package in.Altario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Playing, the end of a game and the back key. */
public class GameTest extends AppTestBase {
	/** Centres of the five column pads on the 480x800 screen; the pads lie at y 675-725. */
	private static final int[] PAD_X = {48, 145, 240, 335, 432};
	private SurfaceViewView game;
	private FrameHolder holder;

	/** The device's part: a surface whose canvas draws on a bitmap, one frame for each step. */
	static class FrameHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		final Semaphore frame = new Semaphore(0);
		final Semaphore drawn = new Semaphore(0);
		Canvas canvas;

		@Override
		public Canvas lockCanvas() {
			frame.acquireUninterruptibly();
			canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			drawn.release();
		}

		void step() throws InterruptedException {
			frame.release();
			assertTrue(drawn.tryAcquire(10, TimeUnit.SECONDS));
		}
	}

	/** Starts a game from the title as a player does, and creates its surface. */
	private void startGame() throws Exception {
		showTitle();
		tap(240, 400);
		game = (SurfaceViewView) content(0);
		holder = new FrameHolder();
		Field field = SurfaceViewView.class.getDeclaredField("holder");
		field.setAccessible(true);
		field.set(game, holder);
		game.surfaceCreated(holder);
		holder.step();
	}

	/** The device takes the surface away: frames run free until the game's thread has ended. */
	private void destroySurface() {
		holder.frame.release(1000);
		game.surfaceDestroyed(holder);
		holder.frame.drainPermits();
		holder.drawn.drainPermits();
	}

	@After
	public void stopGame() {
		if (game != null) {
			destroySurface();
		}
	}

	private int hitLine() {
		return game.display_height - (game.SPACE + game.DANCE) - activity.I_NEWS - (int) game.CHARA - game.ITEM - game.ITEM;
	}

	/** Puts a falling item in a slot; at speed 1 an item falls 4 px a frame on this screen. */
	private void drop(int slot, int column, int y) {
		game.F_ITEM[slot].flag = 1;
		game.F_ITEM[slot].pos = column;
		game.F_ITEM[slot].y = y;
	}

	private void tapPad(int column) {
		game.onTouchEvent(down(PAD_X[column], 700));
	}

	@Test
	public void theFirstItemAppearsAfter50FramesAndFalls() throws Exception {
		startGame();
		for (int frame = 1; frame < 50; frame++) {
			holder.step();
		}
		assertEquals(1, game.F_ITEM[1].flag);
		int y = game.F_ITEM[1].y;
		holder.step();
		assertEquals(y + 4, game.F_ITEM[1].y);
		assertTrue(drawn(holder.canvas).contains("drawable/item_"));
	}

	@Test
	public void tapOnAPadNearTheHitLineScoresAndSpeedRisesWithTheScore() throws Exception {
		startGame();
		assertTrue(activity.music);
		assertTrue(activity.mp.isPlaying());
		assertTrue(activity.mp.isLooping());

		drop(1, 2, hitLine() - 4);
		tapPad(2);
		holder.step();
		assertEquals(50, game.score);

		drop(2, 1, hitLine() - 64);
		tapPad(1);
		holder.step();
		assertEquals(80, game.score);

		game.score = 1000;
		holder.step();
		assertEquals(Math.pow(1.05, 10), game.speed, 1e-4);
	}

	@Test
	public void earlyTapAndMissedItemEachCostALifeThatTheGaugeShows() throws Exception {
		startGame();
		drop(1, 0, 50);
		tapPad(0);
		holder.step();
		assertEquals(9, game.LIFE);

		// 130*HEIGHT, 122 px, below the hit line the item is lost
		drop(2, 4, hitLine() + 118);
		holder.step();
		assertEquals(8, game.LIFE);
		holder.step();
		assertTrue(drawn(holder.canvas).contains("drawable/gauge1 at (0,625) with height=50 and width=384"));
	}

	@Test
	public void atNoLivesTheEndScreenSavesTheScoreAndItsButtonsWork() throws Exception {
		prefs("DATA").edit().putInt("best_score", 40).commit();
		startGame();
		game.score = 50;
		game.LIFE = 1;
		drop(1, 4, hitLine() + 118);
		holder.step();
		holder.step();
		assertTrue(drawn(holder.canvas).contains("drawable/game_end"));
		assertFalse(activity.music);
		assertEquals(150, prefs("DATA").getInt("score", 0));
		assertEquals(50, prefs("DATA").getInt("best_score", 0));
		// back from sharing, the surface is made again: the end screen shows, the score is not saved again
		destroySurface();
		game.surfaceCreated(holder);
		holder.step();
		assertTrue(drawn(holder.canvas).contains("drawable/game_end"));
		assertEquals(150, prefs("DATA").getInt("score", 0));
		// another game that ends lower
		activity.surfaceView.score = 20;
		activity.surfaceView.end();
		assertEquals(170, prefs("DATA").getInt("score", 0));
		assertEquals(50, prefs("DATA").getInt("best_score", 0));

		game.onTouchEvent(down(240, 560));
		Intent list = nextStarted();
		assertEquals(Intent.ACTION_VIEW, list.getAction());
		assertEquals("http://apps.example/list/?id=app26", list.getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		game.onTouchEvent(down(240, 630));
		assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());

		game.onTouchEvent(down(240, 725));
		assertEquals(activity.TITLE, activity.MODE);
		assertSame(activity.drawView, content(0));
	}

	@Test
	public void backKeyStopsTheMusicAndFinishes() throws Exception {
		startGame();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertFalse(activity.music);
		assertFalse(activity.mp.isPlaying());
		destroySurface();
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp).getState());
	}

	@Test
	public void homeDuringAGameAndBackPausesThenResumesTheMusic() throws Exception {
		startGame();
		controller.pause().stop();
		// paused, not released: a released player can't be started again
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(activity.mp).getState());
		destroySurface();
		controller.restart().resume();
		game.surfaceCreated(holder);
		holder.step();
		assertTrue(activity.mp.isPlaying());
	}

	@Test
	public void surfaceDestroyedWaitsForTheFrameBeingDrawn() throws Exception {
		startGame();
		while (!holder.frame.hasQueuedThreads()) {
			Thread.sleep(1);
		}
		Thread destroy = new Thread(() -> game.surfaceDestroyed(holder));
		destroy.start();
		destroy.join(300);
		assertTrue(destroy.isAlive());
		holder.frame.release();
		destroy.join(10000);
		assertFalse(destroy.isAlive());
	}
}
