/*
 * Runs a five-column tap game on a SurfaceView: items fall down the columns, and the player
 * touches the pad under a column as an item nears a judge line above the two dancing characters.
 * surfaceCreated starts a game thread. Once per frame, its run loop locks the canvas, rescales the
 * layout through game_ready, spawns items into the F_ITEM pool, moves and judges them, updates
 * score, speed and LIFE, and posts the frame. Touches reach a GestureDetector on the UI thread:
 * onDown writes the chosen column and item into pos_flag, obj_ID and obj_y for the game thread to
 * read, and the other gestures clear them. When LIFE reaches 0, end() stops the music, clears
 * thread and saves the score; the last frame shows the end screen, and with thread null onDown
 * treats touches as that screen's buttons.
 */
package in.Altario;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.Random;

@SuppressWarnings("deprecation")

class SurfaceViewView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	public int FLICK = 0;

	// タッチ情報
	public final int X0Y1 = 0;
	public final int X1Y1 = 1;
	public final int X0Y0 = 2;
	public final int X1Y0 = 3;

	// レイアウト初期値
	public final float D_WIDTH = 480;
	/**
	 * With D_WIDTH, the 480 by 850 design canvas: game_ready divides the real display size by
	 * these, so a 1080 px wide screen gives WIDTH = 2.25.
	 */
	public final float D_HEIGHT = 850;

	public final float D_NEWS = 100;
	public final float D_SCORE = 50;
	public final float D_SPACE = 75;
	public final float D_DANCE = 54;
	public final float D_ITEM = 75;
	public final float D_BOX = 100;
	public final float D_AREA = 500;
	public final float D_SCOREAREA = 450;
	public final float D_END = 480;
	public final float D_TWIT = 92;

	public final float D_TOP_W = 240;
	public final float D_TOP_H = 50;

	/**
	 * Column width in design pixels: five columns of 96 fill the 480 design width, and items, pads
	 * and characters are all placed by multiples of the scaled CHARA.
	 */
	public final float D_CHARA = 96;
	public final float D_BLANK = 58.5f;

	// 伸縮率
	float WIDTH;
	/**
	 * Scale factors from game_ready; most horizontal sizes and several vertical ones, such as
	 * CHARA and ITEM, use WIDTH, while ZONE, DANCE and the judge windows use HEIGHT.
	 */
	float HEIGHT;
	float AREA;
	float A_PIXEL;
	float B_PIXEL;
	float PIXEL = 10.0f;
	/**
	 * Scaled column width, truncated to whole pixels before being stored in the float.
	 */
	float CHARA;
	public int SCORE_AREA;
	float SCORE_AREA_E;
	float SCORE_AREA_S;
	float BET;
	/**
	 * Inset that centres an item in its column, (CHARA - ITEM) / 2; at WIDTH 2.25, CHARA 216 and
	 * ITEM 168 give 24.
	 */
	float BLANK;

	// 単位
	public int ITEM;
	/**
	 * Scaled sizes in whole pixels, recomputed by game_ready on every frame.
	 */
	public int BOX;
	public int END;
	public int SPACE;
	public int DANCE;
	public int TWIT;

	// 同期
	// Volatile, so that the game thread sees surfaceDestroyed clear it.
	private volatile Thread thread; // マルチスレッド

	// int型変数の初期化
	int row;
	int combo;
	int index;
	int display_width; // 画面幅
	int display_height; // 画面高さ

	// 定数変数
	private Toho_fallgame fga; // インスタンス
	/**
	 * Kept for starting the share and link activities from the end screen.
	 */
	private Context mContext;

	/**
	 * Released by end(), so it is built once per view in the constructor.
	 */
	SoundPool soundPool;

	private SurfaceHolder holder; // サーフェイスホルダ宣言⇒Threadクラスで需要
	Canvas c;
	Random random = new Random();
	float x, y;
	int ITEM_X = -300;
	/**
	 * Lives left: each missed or mistimed item takes one, and 0 ends the game; the gauge width is
	 * drawn as LIFE / life_d of the screen width.
	 */
	int LIFE = 10;
	int score, best_score;
	/**
	 * Set by end() so that a game's score is added to the preferences only once.
	 */
	boolean score_saved = false;
	int frameCount;
	int se1, se2;

	// ビットマップ変数の初期化

	Bitmap game_back = null;
	Bitmap dropitem = null;
	Bitmap life = null;
	Bitmap game_end = null;
	Bitmap twit = null;
	Bitmap top = null;
	Bitmap apl = null;
	Bitmap game_ground = null;
	Bitmap dance_g = null;

	Bitmap left = null;
	Bitmap left2 = null;
	Bitmap center = null;
	Bitmap right2 = null;
	Bitmap right = null;

	// アクション変数

	Bitmap chara[] = new Bitmap[8];
	/**
	 * Two idle frames for character A; game_ready copies the one chosen by chenge into chara[0]
	 * every frame.
	 */
	Bitmap l_chara_a[] = new Bitmap[2];
	/**
	 * Idle frames for character B, copied into chara[4] the same way.
	 */
	Bitmap r_chara_a[] = new Bitmap[2];
	/**
	 * chara_pos 2 puts A in column 3 and B in column 1; moveC_a and moveC_b count down the 20
	 * frames of an action pose; MAXTIME is the frame gap between item spawns.
	 */
	int chara_pos = 2, time = 0, moveC_a = 20, moveC_b = 20, MAXTIME = 50;

	// アイテム変数
	int item_num = 0;
	Bitmap item_box[] = new Bitmap[4];
	/**
	 * Box order, shuffled in place by main_shuffle from image_load.
	 */
	int S_BOX[] = { 0, 1, 2, 3 };
	boolean flag = true;

	float chain;
	boolean Scroll = false;
	float ScrollX;
	float ScrollY;
	Paint p = new Paint();
	Rect src;
	Rect dst;

	/**
	 * Number of item kinds; types 0 to 2 make character A react and 3 to 5 make B react.
	 */
	final int TYPE = 6;
	/**
	 * Number of columns; spawned items pick a column 0 to 4 from this.
	 */
	final int POS = 5;
	Bitmap item[] = new Bitmap[TYPE];
	/**
	 * Flips between 0 and 1 in run whenever time is a multiple of 10, choosing the idle frame that
	 * game_ready sets.
	 */
	int chenge = 0;
	int get_item = 0;

	// アイテム変数
	int D_ZONE = 10;
	public int ZONE;
	/**
	 * Column of the pad last pressed, or -1 for none; written on the UI thread by the gesture
	 * listener and read by the game loop.
	 */
	int pos_flag = -1;
	/**
	 * y of the best item found so far in onDown's column scan; items must lie lower than this to
	 * replace the pick.
	 */
	int obj_y = 0;
	/**
	 * F_ITEM slot of the item the current touch targets; 0 means none, because slot 0 is never
	 * spawned into.
	 */
	int obj_ID = 0;
	int move_flag_a = 0;
	int move_flag_b = 0;
	/**
	 * Index into chara: 0 is A's idle frame and 1 to 3 its action poses, set from item type + 1.
	 */
	int chara_img_a = 0;
	/**
	 * Index into chara: 4 is B's idle frame and 5 to 7 its action poses, set from item type + 2.
	 */
	int chara_img_b = 4;
	int DEMO = 0;
	/**
	 * Full LIFE, the divisor for the gauge width.
	 */
	int life_d = 10;
	/**
	 * Fall bonus, recomputed as 1.05 to the power score / 100 whenever score is non-zero.
	 */
	float speed = 1.0f;
	int c_pos = 0;

	/**
	 * Reused pool of falling items; Data.flag is 0 for a free slot, 1 while falling and 2 for a
	 * slot finished this frame, which the loop then frees.
	 */
	Data[] F_ITEM = new Data[70];

	/**
	 * ゲーム画面のコンストラクタ
	 *
	 * @param context
	 */
	public SurfaceViewView(Context context) {
		// The context must be a Toho_fallgame activity: it is cast below, and its player,
		// preferences, typeface and sizes are read throughout.
		super(context);

		mContext = context;
		// Field initializers have already run after super, so simpleOnGestureListener exists when
		// the detector is built.
		multitouch = new GestureDetector(simpleOnGestureListener);

		holder = getHolder(); // オーナーを自分に設定
		holder.addCallback(this); // コールバックを指定
		holder.setFixedSize(display_width, display_height); // サイズを指定

		// 呼び出し
		fga = (Toho_fallgame) context;

		// SE
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// The returned sound IDs are what play() takes; se2 is played on each hit.
		se1 = soundPool.load(getContext(), R.raw.test_se1, 1);
		se2 = soundPool.load(getContext(), R.raw.test_se2, 1);

		// 画像の読み込み
		game_back = BitmapFactory.decodeResource(getResources(),
				R.drawable.game_back2);
		game_end = BitmapFactory.decodeResource(getResources(),
				R.drawable.game_end);

		twit = BitmapFactory.decodeResource(getResources(), R.drawable.twitter);
		top = BitmapFactory.decodeResource(getResources(), R.drawable.top_return);
		apl = BitmapFactory.decodeResource(getResources(), R.drawable.another);
		game_ground = BitmapFactory.decodeResource(getResources(),
				R.drawable.ground);
		dance_g = BitmapFactory.decodeResource(getResources(), R.drawable.gauge1);

		left = BitmapFactory.decodeResource(getResources(), R.drawable.left1);
		left2 = BitmapFactory.decodeResource(getResources(), R.drawable.left2);
		center = BitmapFactory
				.decodeResource(getResources(), R.drawable.centre);
		right = BitmapFactory.decodeResource(getResources(), R.drawable.right2);
		right2 = BitmapFactory.decodeResource(getResources(), R.drawable.right1);

		//キャラクター
		//A キャラ
		chara[1] = BitmapFactory.decodeResource(getResources(), R.drawable.a_003);
		// chara[0] and chara[4] are left empty here; game_ready fills them with idle frames before
		// anything is drawn.
		chara[2] = BitmapFactory.decodeResource(getResources(), R.drawable.a_004);
		chara[3] = BitmapFactory.decodeResource(getResources(), R.drawable.a_005);

		//B キャラ
		chara[5] = BitmapFactory.decodeResource(getResources(), R.drawable.b_003);
		chara[6] = BitmapFactory.decodeResource(getResources(), R.drawable.b_004);
		chara[7] = BitmapFactory.decodeResource(getResources(), R.drawable.b_005);

		//アイテム
		item[0] = BitmapFactory.decodeResource(getResources(), R.drawable.item_a1);
		item[1] = BitmapFactory.decodeResource(getResources(), R.drawable.item_a2);
		item[2] = BitmapFactory.decodeResource(getResources(), R.drawable.item_a3);
		item[3] = BitmapFactory.decodeResource(getResources(), R.drawable.item_b1);
		item[4] = BitmapFactory.decodeResource(getResources(), R.drawable.item_b2);
		item[5] = BitmapFactory.decodeResource(getResources(), R.drawable.item_b3);

		//待機
		l_chara_a[0] = BitmapFactory.decodeResource(getResources(), R.drawable.a_001);
		l_chara_a[1] = BitmapFactory.decodeResource(getResources(), R.drawable.a_002);

		r_chara_a[0] = BitmapFactory.decodeResource(getResources(), R.drawable.b_001);
		r_chara_a[1] = BitmapFactory.decodeResource(getResources(), R.drawable.b_002);

		// The player is only configured here; run starts it along with the game loop.
		fga.mp.setLooping(true); // ループ
		fga.mp.setVolume(1, 1); // ボリューム
		fga.mp.seekTo(0); // リプレイ可

		// Every slot starts free, so the spawn search and the touch scans can read fields at once.
		for (int i = 0; i < F_ITEM.length; i++) {
			F_ITEM[i] = new Data(0, 0, 0, 0);
		}

	}

	// Main
	public void game_ready() {

		// 画面サイズ取得
		display_width = fga.display_width;
		display_height = fga.display_height;

		// 伸縮率の算出
		WIDTH = display_width / D_WIDTH;
		// Float division, e.g. a 1080 x 1920 display gives WIDTH 2.25 and HEIGHT about 2.26; being
		// called each frame, this follows any change to fga's sizes.
		HEIGHT = display_height / D_HEIGHT;

		// Column算出
		BOX = (int) (D_BOX * WIDTH);
		ITEM = (int) (D_ITEM * WIDTH);
		END = (int) (D_END * WIDTH);
		TWIT = (int) (D_TWIT * WIDTH);
		CHARA = (int) (D_CHARA * WIDTH);
		// CHARA and ITEM are already whole numbers, so odd differences lose half a pixel here.
		BLANK = (int) ((CHARA - ITEM) / 2);
		// Vertical, so the fall speed follows screen height rather than width.
		ZONE = (int) (D_ZONE * HEIGHT);

		DANCE = (int) (D_DANCE * HEIGHT);
		SPACE = (int) (D_SPACE * WIDTH);

		// 初期キャラ
		chara[0] = l_chara_a[chenge];
		// Rewriting the idle slots on every frame is what animates the idle pose as chenge flips;
		// chara_img_a 0 and chara_img_b 4 point at these slots.
		chara[4] = r_chara_a[chenge];

	}

	// 画像のセット
	public void image_load() {
		// Parks ITEM_X off screen, reshuffles S_BOX and, only while a game thread is set, draws
		// the six item images down the screen edges.
		ITEM_X = -300;

		// アイテム配置のセット
		main_shuffle(S_BOX);

		for (int t = 0; t < 3 * 2; t++) {

			if (thread != null) {

				src = new Rect(0, 0, 100, 100);
				// t % 2 picks the left or right edge and t / 2 steps down from y 150 by
				// display_height - 150 - BOX per row.
				dst = new Rect((t % 2) * (display_width - BOX), (t / 2)
						* (display_height - 150 - BOX) + 150, (t % 2)
						* (display_width - BOX) + BOX, (t / 2)
						* (display_height - 150 - BOX) + 150 + BOX);
				c.drawBitmap(item[t], src, dst, null);

			}
		}

		flag = true;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// 画像のセット
		image_load();

		chain = 1.0f;
		speed = 1.0f;

		// A new thread each time the surface is created; surfaceDestroyed clears the field, which
		// ends the previous loop.
		thread = new Thread(this); // スレッドを生成
		thread.start(); // スレッドを開始

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Copied first so the join below still targets the running thread after the field is
		// cleared.
		Thread t = thread;
		thread = null; // 自分にnullを設定
		// Waits for the frame being drawn, so that no frame locks the surface once it is gone.
		if (t != null) {
			try {
				// run checks thread only at the top of each pass, so this waits for the current
				// frame to be posted.
				t.join();
			} catch (InterruptedException e) {
			}
		}

	}

	@Override
	public void run() {

		// Paint for the score text; the typeface comes from the activity.
		p.setARGB(255, 0, 0, 0);
		p.setTextSize(25f);
		p.setTypeface(fga.typeface);
		Paint paint = new Paint();
		paint.setARGB(255, 0, 0, 0);
		paint.setStyle(Paint.Style.FILL);

		// Music starts with the loop, and fga.music records that it is playing.
		fga.mp.start(); // start
		fga.music = true;

		// Ends when surfaceDestroyed or end() clears thread.
		while (thread != null) {

			// end() clears thread, but this pass still runs to the end and draws the end screen
			// below before the loop exits.
			if (LIFE == 0) {
				end(); // ENDの設定
			}

			float l_score;

			/**
			 * ゲーム中の描写 座標を設定
			 */

			c = holder.lockCanvas(); // 描画準備(C⇒キャンバス、Lock⇒セットする)

			// Main
			{

				// Runs before any drawing, so every size below uses the current display scale.
				game_ready();
			}
			// Main

			int w = c.getWidth();
			int h = c.getHeight();

			/**
			 * 背景画像 背景座標 背景画像のセット
			 */

			// 背景画像
			src = new Rect(0, 0, w, h);
			// Scaled by WIDTH on both axes, keeping the background's proportions.
			dst = new Rect(0, 0, (int) (w * WIDTH), (int) (h * WIDTH));
			c.drawBitmap(game_back, src, dst, null);

			// 地面画像
			// 左の座標計算⇒画面幅0の時{0 * 画面幅}
			src = new Rect(0, 0, 480, 304);
			// From the bottom up, the layout stacks a SPACE band, the pads (fga.I_NEWS tall), the
			// gauge (DANCE tall) and the characters (CHARA tall); the ground covers everything
			// from the gauge down.
			dst = new Rect(0,
					display_height - SPACE - fga.I_NEWS - DANCE,
					display_width, display_height);
			c.drawBitmap(game_ground, src, dst, null);

			// Integer math: with width 1080 and LIFE 7 of 10, x_flag is 324 and the gauge is drawn
			// 756 px wide.
			int x_flag = display_width * (life_d - LIFE) / life_d;

			// dance_g
			// 左の座標計算⇒画面幅0の時{0 * 画面幅}
			// 右の座標計算⇒画面幅0の時{dance_width * (life_d - LIFE) /life_d}

			src = new Rect(0, 0, 480, 54);
			dst = new Rect(0,
					display_height - SPACE - fga.I_NEWS - DANCE,
					display_width - x_flag, display_height - SPACE - fga.I_NEWS);
			c.drawBitmap(dance_g, src, dst, null);

			/**
			 * 1Colunmのプリント 1Colunmの座標 1Colunmの画像のセット
			 */

			// ① Zoneの戦闘列の着地点

			src = new Rect(0, 0, 96, 75);
			// The five pads use design-pixel bounds 0 to 96, 97 to 193, the centre 96, and the
			// mirrored two on the right, times WIDTH; onDown tests the same bounds to find the
			// touched column.
			dst = new Rect(0,
					display_height - SPACE - fga.I_NEWS,
					(int) (96 * WIDTH), display_height - SPACE);
			c.drawBitmap(left, src, dst, null);

			// ② Zoneの戦闘列の着地点
			src = new Rect(0, 0, 96, 75);
			dst = new Rect((int)(97 * WIDTH),
					display_height - SPACE - fga.I_NEWS,
					(int) (193 * WIDTH), display_height - SPACE);

			c.drawBitmap(left2, src, dst, null);

			// ③ Zoneの戦闘列の着地点
			src = new Rect(0, 0, 96, 75);
			dst = new Rect((int) ((display_width / 2) - (48 * WIDTH)),
					display_height - SPACE - fga.I_NEWS,
					(int) ((display_width / 2) + (48 * WIDTH)), display_height - SPACE);
			c.drawBitmap(center, src, dst, null);

			// ④ Zoneの戦闘列の着地点
			src = new Rect(0, 0, 96, 75);
			dst = new Rect((int) (display_width - (193 * WIDTH)),
					display_height - SPACE - fga.I_NEWS,
					(int) (display_width - (97 * WIDTH)), display_height - SPACE);

			c.drawBitmap(right, src, dst, null);

			// ⑤ Zoneの戦闘列の着地点
			src = new Rect(0, 0, 96, 75);
			dst = new Rect((int) (display_width - (96 * WIDTH)),
					display_height - SPACE - fga.I_NEWS,
					display_width, display_height - SPACE);

			c.drawBitmap(right2, src, dst, null);

			/**
			 * キャラ画像の描画
			 */

			// A キャラ
			src = new Rect(0, 0, 96, 96);
			// A is drawn one column right of chara_pos and B one column left, a column being CHARA
			// wide.
			dst = new Rect((int) (chara_pos * (CHARA) + CHARA),
					(int) (display_height - SPACE - fga.I_NEWS - CHARA - DANCE),
					(int) ((chara_pos + 1) * CHARA + CHARA),
					display_height - SPACE - fga.I_NEWS - DANCE);
			// With chara_pos 2 and CHARA 216, A spans x 648 to 864 (column 3).
			c.drawBitmap(chara[chara_img_a], src, dst, null);

			// B キャラ
			src = new Rect(0, 0, 96, 96);
			// B then spans x 216 to 432 (column 1).
			dst = new Rect((int) (chara_pos * (CHARA) - CHARA),
					(int) (display_height - SPACE - fga.I_NEWS - CHARA - DANCE),
					(int) ((chara_pos + 1) * CHARA - CHARA),
					display_height - SPACE - fga.I_NEWS - DANCE);
			c.drawBitmap(chara[chara_img_b], src, dst, null);

			/**
			 * アイテムの出現
			 */
			time++;

			// time restarts at 0 to 9, so spawns come every MAXTIME - 9 to MAXTIME frames, e.g. 41
			// to 50 at MAXTIME 50.
			if (time >= MAXTIME) {

				time = random.nextInt(10);

				index = 1;
				// Takes the first slot from 1 whose flag is 0. Slot 0 stands for no item chosen
				// and is never drawn or moved.
				while ((index < F_ITEM.length)
						&& F_ITEM[index].flag != 0) {
					index++;
				}

				// Type 0 to 5 picks the image and reacting character; pos 0 to 4 picks the column.
				int t = random.nextInt(TYPE);
				int pos = random.nextInt(POS);

				F_ITEM[index].flag = 1;
				F_ITEM[index].pos = pos;
				F_ITEM[index].type = t;
				// Starts above the top edge so the item slides into view.
				F_ITEM[index].y = -200;
			}

			// Map 描画
			for (int f = 1; f < F_ITEM.length; f++) {

				// Starts at 1, matching the spawn search: slot 0 is never in play.
				if (F_ITEM[f].flag != 0) {

					// Truncated to int, so speed only adds a pixel once it passes a whole number,
					// e.g. 1.05^15 ≈ 2.08 at 1500 points.
					F_ITEM[f].y = (int) (F_ITEM[f].y + ((ZONE - 6) + speed));

					// アイテムが落ちる動き
					src = new Rect(0, 0, 100, 100);
					dst = new Rect((int) ((F_ITEM[f].pos * CHARA) + BLANK),
							F_ITEM[f].y,
							(int) ((F_ITEM[f].pos * CHARA) + BLANK + ITEM),
							F_ITEM[f].y + ITEM);
					c.drawBitmap(item[F_ITEM[f].type], src, dst, null);

				}

				// The judge line J is display_height - (SPACE + DANCE) - I_NEWS - CHARA - 2 *
				// ITEM; a hit needs the targeted item to be falling in the touched column within
				// 100 * HEIGHT of J. The check uses obj_ID, not f, so it is tried again on every
				// pass of the loop.
				if ((pos_flag == F_ITEM[obj_ID].pos
						&& F_ITEM[obj_ID].flag == 1

						&& ((F_ITEM[obj_ID].y + ((100 * HEIGHT)) >= (int) (display_height
								- (SPACE + DANCE) - fga.I_NEWS - CHARA
								- ITEM - ITEM))
								&& (F_ITEM[obj_ID].y - ((100 * HEIGHT)) <= (int) (display_height
										- (SPACE + DANCE) - fga.I_NEWS
										- CHARA - ITEM - ITEM)))

				))

				// 条件
				{
					// Within 20 * HEIGHT of J scores 50, farther scores 30: with HEIGHT 2 and J
					// 1000, y 970 scores 50 and y 930 scores 30.
					if ((F_ITEM[obj_ID].y + ((20 * HEIGHT)) >= (int) (display_height
							- (SPACE + DANCE) - fga.I_NEWS - CHARA
							- ITEM - ITEM))
							&& (F_ITEM[obj_ID].y - ((20 * HEIGHT)) <= (int) (display_height
									- (SPACE + DANCE) - fga.I_NEWS
									- CHARA - ITEM - ITEM))) {
						score += 50;
						soundPool.play(se2, 0.5f, 0.5f, 1, 0, 1.0f);
					} else if (F_ITEM[obj_ID].y - ((100 * HEIGHT)) <= (int) (display_height
							- (SPACE + DANCE) - fga.I_NEWS
							- CHARA - ITEM - ITEM)) {

						score += 30;
						soundPool.play(se2, 0.5f, 0.5f, 1, 0, 1.0f);

					} else {

						score += 10;
						soundPool.play(se2, 0.5f, 0.5f, 1, 0, 1.0f);
					}

					soundPool.play(se2, 0.5f, 0.5f, 1, 0, 1.0f);

					// Types 0 to 2 show A's pose chara[type + 1] and types 3 to 5 show B's pose
					// chara[type + 2], e.g. type 4 shows chara[6]; move_flag starts the 20-frame
					// countdown.
					if (F_ITEM[obj_ID].type <= 2) {
						chara_img_a = F_ITEM[obj_ID].type + 1;
						move_flag_a = 1;
					} else {
						chara_img_b = F_ITEM[obj_ID].type + 2;
						move_flag_b = 1;
					}

					// Clearing obj_ID stops the same item from scoring again; its slot is freed
					// when the loop reaches it.
					F_ITEM[obj_ID].flag = 2;
					obj_ID = 0;
					obj_y = 0;
				}
				// 早すぎるタップはミス
				else if (pos_flag == F_ITEM[obj_ID].pos
						&& F_ITEM[obj_ID].flag == 1

						&& (F_ITEM[obj_ID].y >= 0 && F_ITEM[obj_ID].y <= (int) (display_height
								- (SPACE + DANCE) - fga.I_NEWS - CHARA
								- ITEM - ITEM - (250 * HEIGHT)))
						&& LIFE != 0 && obj_ID != 0)

				{

					// A tap whose targeted item is on screen but still more than 250 * HEIGHT
					// above J counts as a miss; that window cannot overlap the hit window of 100 *
					// HEIGHT.
					F_ITEM[obj_ID].flag = 2;
					LIFE--;
					obj_ID = 0;
					obj_y = 0;
				}

				// An item falling past J + 130 * HEIGHT costs a life; onDown's scans use the same
				// limit, so such an item can no longer be targeted.
				if ((F_ITEM[f].y >= (int) (display_height
						- (SPACE + DANCE) - fga.I_NEWS - CHARA
						- ITEM - ITEM + (130 * HEIGHT)))
						&& F_ITEM[f].flag == 1 && LIFE != 0) {

					// The LIFE != 0 guards stop LIFE from going below 0.
					F_ITEM[f].flag = 2;
					LIFE--;
					obj_ID = 0;
					obj_y = 0;
				}

				// Frees the slot so the next spawn search can reuse it.
				if (F_ITEM[f].flag == 2) {
					F_ITEM[f].flag = 0;
				}

			}
			// Map 描画

			// スコア描画 //

			// スコア加算の段階でスピード上昇
			// スピード上昇は100点に一度
			if (score != 0) {

				// e.g. score 250 gives s 2 and speed 1.05² = 1.1025.
				int s = score / 100;

				// 100点ごとに1.05倍
				speed = (float) ((Math.pow((1.05), s)));

				// MAXTIMEの設定
				if (s != 0 && s % 25 == 0 && MAXTIME > 30) {
					// Runs every frame while s is a multiple of 25, e.g. from 2500 to 2599 points,
					// so MAXTIME can fall to its floor of 30 within 20 frames.
					MAXTIME--;
				}

			}

			// Measured so the text is centred; the baseline sits halfway down the I_NEWS band.
			l_score = p.measureText("SCORE " + score);

			c.drawText("SCORE " + score, display_width / 2 - l_score / 2,
					fga.I_NEWS / 2, p);
			// スコア表示

			if (time % 10 == 0) {

				// time grows by one per frame, so this flip happens about every 10 frames.
				if (chenge == 0) {
					chenge = 1;
				} else {
					chenge = 0;
				}

			}

			// Holds the action pose for 20 frames, then returns to the idle frame and rearms the
			// counter.
			if (move_flag_a == 1) {

				moveC_a--;

				if (moveC_a == 0) {
					chara_img_a = 0;
					move_flag_a = 0;
					moveC_a = 20;
				}
			}

			if (move_flag_b == 1) {
				moveC_b--;

				if (moveC_b == 0) {
					chara_img_b = 4;
					move_flag_b = 0;
					moveC_b = 20;
				}
			}

			/**
			 * ゲームの終了演出
			 */

			if (LIFE == 0) {

				// END BACKGROUND
				src = new Rect(0, 0, 480, 480);
				// The end panel is an END-sized square just below the top I_NEWS band.
				dst = new Rect(0, fga.I_NEWS, END, END
						+ fga.I_NEWS);
				c.drawBitmap(game_end, src, dst, null);

				// another APP
				src = new Rect(0, 0, 240, 50);
				// Other-apps button, stacked just above the share button; onDown's third game-over
				// branch tests this rectangle.
				dst = new Rect(
						display_width / 2 - (int) (240 * WIDTH / 2),
						display_height - SPACE - fga.I_NEWS - ((int) (50 * WIDTH) + TWIT),
						display_width / 2 + (int) (240 * WIDTH / 2),
						display_height - SPACE - fga.I_NEWS - TWIT);
				c.drawBitmap(apl, src, dst, null);

				// TWIT
				src = new Rect(0, 0, 92, 92);
				dst = new Rect(display_width / 2 - (int) (D_TWIT * WIDTH / 2),
						display_height - SPACE - fga.I_NEWS - TWIT,
						display_width / 2 + (int) (D_TWIT * WIDTH / 2),
						display_height - SPACE - fga.I_NEWS);
				c.drawBitmap(twit, src, dst, null);

				// TOP
				src = new Rect(0, 0, 240, 50);
				// Return-to-title button at the bottom, above the I_NEWS band; onDown's first
				// game-over branch tests it.
				dst = new Rect(
						display_width / 2 - (int) (D_TOP_W * WIDTH / 2),
						display_height - fga.I_NEWS - (int) (D_TOP_H * WIDTH),
						display_width / 2 + (int) (D_TOP_W * WIDTH / 2),
						display_height - fga.I_NEWS);
				c.drawBitmap(top, src, dst, null);

			}

			// Posts the frame; surfaceDestroyed's join waits for this before the surface goes
			// away.
			holder.unlockCanvasAndPost(c); // ロック解除⇒表示させる クリア
		}

	}// run

	// アイテムの順番をランダムでセット
	public void main_shuffle(int array[]) {

		// The outer loop runs once. Walking from the end, each slot i is swapped with t =
		// (int)(Math.random() * i), which is 0 when i is 0, and the result is then copied into
		// S_BOX.
		for (int l = 0; l < 1; l++) {

			for (int i = array.length - 1; i >= 0; i--) { // 配列の最後から順番に

				int t = (int) (Math.random() * i); // 0 〜 i-1 の乱数を生成

				int tmp = array[i]; // 現在のインデックスの値を一時待避

				array[i] = array[t]; // 現在のインデックスの値をインデックスの値と入れ替え

				array[t] = tmp; // 現在のインデックスの値を入れ替えた値と入れ替える
			}

			for (int i = array.length - 1; i >= 0; i--) { // 配列の最後から順番に

				S_BOX[i] = array[i];
			}

		}

	}

	// ゲーム終了時の処理
	public void end() {

		// Clearing thread ends run's loop after this frame and makes onDown read touches as
		// end-screen buttons.
		thread = null; // スレッドのnull化
		fga.music = false;
		fga.mp.pause();

		soundPool.release();

		// A loop started again on the end screen, when the surface is made again, calls end() once
		// more: the game's score is saved only the first time.
		if (score_saved) {
			return;
		}
		score_saved = true;
		SharedPreferences.Editor e = fga.pref.edit();

		// "score" keeps a running total across games, while "best_score" changes only on a higher
		// game: stored 1200 and 800 plus a 900 game give 2100 and 900.
		int t_score = fga.pref.getInt("score", 0);
		t_score = t_score + score;
		e.putInt("score", t_score);

		int b_score = fga.pref.getInt("best_score", 0);
		if (b_score < score) {
			e.putInt("best_score", score);
		}
		// commit writes synchronously and returns once the preferences are stored.
		e.commit();

	}

	/**
	 * onTouchEventの実装
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/*
		 * 動作をdetectorにも行わせる
		 */
		multitouch.onTouchEvent(event);

		// Returning true keeps the rest of the gesture coming, so the detector sees moves and
		// lifts as well as downs.
		return true;

	}// OnTouchEvent Override

	/**
	 * マルチタッチのクラス
	 */
	private GestureDetector multitouch;
	/**
	 * Callbacks run on the UI thread; only pos_flag, obj_ID and obj_y pass between them and the
	 * game loop.
	 */
	private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		// Main
		/**
		 * その1 タッチ開始時のインターフェース
		 */
		@Override
		public boolean onDown(MotionEvent event) {

			// Touch point kept in fields for the bounds tests below.
			x = event.getX();
			y = event.getY();

			/**
			 * ゲーム中の場合
			 */
			if (thread != null) {

				// 5 Columnのタッチ処理
				if (((int) (display_width - ((96) * WIDTH)) < x)
						&& display_height - SPACE - fga.I_NEWS < y
						&& display_width > x
						&& display_height - SPACE > y) {

					// Keeps the item in this column with the largest y not past J + 130 * HEIGHT,
					// i.e. the lowest still in play; with obj_y 0 and items at 300 and 800, it
					// picks 800.
					pos_flag = 4;

					for (int i = 1; i < F_ITEM.length; i++) {

						if ((F_ITEM[i] != null && F_ITEM[i].pos == pos_flag)
								&& (F_ITEM[i].y > obj_y)
								&& (F_ITEM[i].y <= (int) (display_height
										- (SPACE + DANCE) - fga.I_NEWS
										- CHARA - ITEM - ITEM + (130 * HEIGHT)))) {

							obj_y = F_ITEM[i].y;
							obj_ID = i;

						}

					}

				}

				// 4 Columnのタッチ処理
				else if (((int) (display_width - ((193) * WIDTH)) < x)
						&& display_height - SPACE - fga.I_NEWS < y
						&& ((int) (display_width - ((97) * WIDTH)) > x)
						&& display_height - SPACE > y) {

					pos_flag = 3;

					for (int i = 1; i < F_ITEM.length; i++) {

						if (F_ITEM[i] == null) {
							break;
						}

						else if ((F_ITEM[i].pos == pos_flag)
								&& (F_ITEM[i].y > obj_y)
								&& (F_ITEM[i].y <= (int) (display_height
										- (SPACE + DANCE) - fga.I_NEWS
										- CHARA - ITEM - ITEM + (130 * HEIGHT)))) {

							obj_y = F_ITEM[i].y;
							obj_ID = i;

						}

					}

				}

				// 3 Columnのタッチ処理
				else if (((int) ((display_width / 2) - ((48) * WIDTH)) < x)
						&& display_height - SPACE - fga.I_NEWS < y
						&& ((int) ((display_width / 2) + ((48) * WIDTH)) > x)
						&& display_height - SPACE > y) {

					pos_flag = 2;

					for (int i = 1; i < F_ITEM.length && F_ITEM[i] != null; i++) {

						if (F_ITEM[i].pos == pos_flag
								&& F_ITEM[i].y > obj_y
								&& F_ITEM[i].y <= (int) (display_height
										- (SPACE + DANCE) - fga.I_NEWS
										- CHARA - ITEM - ITEM + (130 * HEIGHT))) {

							obj_y = F_ITEM[i].y;
							obj_ID = i;

						}
					}

				}

				// 2 Columnのタッチ処理
				else if (((int) (97 * WIDTH)) < x
						&& display_height - SPACE - fga.I_NEWS < y
						&& ((int) (193 * WIDTH)) > x
						&& display_height - SPACE > y) {

					pos_flag = 1;

					for (int i = 1; i < F_ITEM.length && F_ITEM[i] != null; i++) {

						if ((F_ITEM[i].pos == pos_flag)
								&& (F_ITEM[i].y > obj_y)
								&& (F_ITEM[i].y <= (int) (display_height
										- (SPACE + DANCE) - fga.I_NEWS
										- CHARA - ITEM - ITEM + (130 * HEIGHT)))

						) {

							obj_y = F_ITEM[i].y;
							obj_ID = i;

						}

					}

				}

				// 1 Columnのタッチ処理
				else if (0 < x && display_height - SPACE - fga.I_NEWS < y
						&& ((int) (96 * WIDTH)) > x
						&& display_height - SPACE > y) {

					pos_flag = 0;

					for (int i = 1; i < (F_ITEM.length) && F_ITEM[i] != null; i++) {

						if ((F_ITEM[i].pos == pos_flag
								&& F_ITEM[i].y > obj_y)

								&& (F_ITEM[i].y <= (int) (display_height
										- (SPACE + DANCE) - fga.I_NEWS
										- CHARA - ITEM - ITEM + (130 * HEIGHT)))) {

							obj_y = F_ITEM[i].y;
							obj_ID = i;

						}

					}

				}

			}

			/**
			 * ３－１、ゲームオーバーの場合⇒次の項目へ
			 */
			else if (((display_width / 2) - ((int) (D_TOP_W * WIDTH) / 2)) < x
					&& display_height - fga.I_NEWS - ((int) (D_TOP_H * WIDTH)) < y
					&& (display_width / 2) + ((int) (D_TOP_W * WIDTH) / 2) > x
					&& display_height - fga.I_NEWS > y) {

				// Back to the title: switches the activity's mode and view and resets score, which
				// end() has already saved.
				fga.MODE = fga.TITLE;
				score = 0;

				fga.setContentView(fga.drawView);

			}

			/**
			 * ３－２、ゲームオーバーの場合 次の項目へ
			 */
			else if (((display_width / 2) - (TWIT / 2)) < x
					&& display_height - SPACE - fga.I_NEWS
							- TWIT < y
					&& (display_width / 2) + (TWIT / 2) > x
					&& display_height - SPACE - fga.I_NEWS > y) {
				// Targets the post activity of the Twitter app directly, so startActivity throws
				// when that app is absent; the catch shows a toast instead.
				Intent twitterIntent = new Intent();
				twitterIntent.setClassName("com.twitter.android",
						"com.twitter.android.PostActivity");
				twitterIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"『霊夢と早苗の東方pop』のポイントは  "
										+ score
										+ " pt なう  https://play.google.com/store/apps/details?id=in.Altario  #霊夢と早苗の東方pop");

				try {
					mContext.startActivity(twitterIntent);
				} catch (Exception e) {
					Toast.makeText(getContext(), "Twitter is not installed",
							Toast.LENGTH_LONG).show();
				}

			}

			/**
			 * ３－３、ゲームオーバーの場合 次の項目へ
			 */
			else if (((display_width / 2) - ((int) (240 * WIDTH) / 2)) < x
					&& display_height
							- SPACE
							- fga.I_NEWS
							- (((int) (50 * WIDTH)) + TWIT) < y
					&& (display_width / 2) + ((int) (240 * WIDTH) / 2) > x
					&& display_height - SPACE - fga.I_NEWS
							- TWIT > y) {

				// ACTION_VIEW hands the address to whatever app handles it.
				Uri uri = Uri
						.parse("http://apps.example/list/?id=app26");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);

				mContext.startActivity(i);

			}

			else {

				return super.onDown(event);

			}

			return false;

		}// onDown

		/**
		 * その2 ダブルタップを取得した場合の動作
		 */
		@Override
		public boolean onDoubleTap(MotionEvent event) {

			// With obj_ID 0 and pos_flag -1, the loop finds no target, since slot 0 is never in
			// play.
			pos_flag = -1;
			obj_ID = 0;
			obj_y = 0;

			return super.onDoubleTap(event);
		}

		/**
		 * その3 ダブルタップも取得した場合の動作
		 */
		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {

			return super.onDoubleTapEvent(event);
		}

		/**
		 * その4 長押し動作を取得した場合
		 */
		@Override
		public void onLongPress(MotionEvent event) {
			// Same reset as a double tap: a held press stops targeting.
			pos_flag = -1;
			obj_ID = 0;
			obj_y = 0;

			super.onLongPress(event);
		}

		/**
		 * その5 タッチ時のダウンのイベントを取得 タッチ感触などを設定可能
		 */
		@Override
		public void onShowPress(MotionEvent event) {

			super.onShowPress(event);
		}

		/**
		 * その6 スクロール動作を取得
		 */
		@Override
		public boolean onScroll(MotionEvent event1, MotionEvent event2,
				float distanceX, float distanceY) {

			pos_flag = -1;
			obj_ID = 0;
			obj_y = 0;

			return super.onDoubleTap(event1);
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
				float velocityX, float velocityY) {

			pos_flag = -1;
			obj_ID = 0;
			obj_y = 0;

			return super.onFling(event1, event2, velocityY, velocityY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			pos_flag = -1;
			obj_ID = 0;
			obj_y = 0;

			return super.onSingleTapConfirmed(event);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// Called when a quick tap is lifted, so a target chosen in onDown stays set only until
			// the finger rises; the loop must judge it in frames drawn before then.
			pos_flag = -1;
			obj_ID = 0;
			obj_y = 0;

			return super.onSingleTapUp(event);
		}

	};

	/**
	 * One pooled falling item: flag 0 free, 1 falling, 2 finished; pos is the column 0 to 4, type
	 * picks the image and the reacting character, and y is the top edge in screen pixels.
	 */
	class Data {

		public Data(int flag2, int randomPos, int itemType, int itemstart) {

			flag = flag2;
			pos = randomPos;
			type = itemType;
			y = itemstart;

		}

		public int flag;
		public int type;
		public int pos;
		public int y;

	}
}
