/*
 * Runs the game's menu activity: a title screen, a gallery of three lockable images and a full
 * view of one image, switched by MODE and by which view is set as content. Touches go through
 * onTouchEvent to top_touch or gallery_touch, which turn scaled hit boxes into screen coordinates;
 * a locked image asks for confirmation in yesno, and open then spends points. Points live as
 * "score" in the "DATA" preferences, shared by the launch bonus in onCreate, the install bonus
 * checked in onCreate and onResume, and open. The music player is made in onCreate, paused in
 * onStop while music is set, and released in onDestroy.
 */
package in.Altario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import java.util.List;

import jp.co.cayto.appc.sdk.android.WebViewActivity;
import jp.co.imobile.android.AdView;

import net.nend.android.NendAdView;

public class Toho_fallgame extends Activity implements OnCompletionListener {
	DrawView drawView;
	GalleryView galleryView;
	SurfaceViewView surfaceView;
	SharedPreferences pref;
	SharedPreferences.Editor pref_e;
	
	float x,y;
	int display_width, display_height;
	MediaPlayer mp;
	Boolean music = false;
	/**
	 * Holds TITLE, GALLERY or VIEW and picks the handler onTouchEvent calls; each switch of MODE
	 * in the touch handlers comes with a setContentView, so the shown view and the mode agree.
	 */
	int MODE;
	int TITLE = 1;
	int GALLERY = 2;
	int VIEW = 3;
	public final int point = 100;
	/**
	 * Hit boxes are {left, top, right, bottom} in base coordinates. gallery_touch scales them by
	 * drawView.title_view and moves them past the black margin.
	 */
	int[] gallery1 = {30, 294, 150, 506};
	int I_NEWS;
	int[] gallery2 = {180, 294, 300, 506};
	int[] gallery3 = {330, 294, 450, 506};
	int[] space = {30, 528, 450, 728};
	int[] top = {120, 750, 360, 800};
	/**
	 * Index, 0 to 2, of the gallery chosen in gallery_touch; it has to be set before yesno,
	 * because open reads it only later, when the yes button is pressed, to pick the price in
	 * g_point and the flag key.
	 */
	int g_num;
	/**
	 * Prices of gallery1 to gallery3, indexed by g_num.
	 */
	int[] g_point = {10000, 50000, 100000};
	Typeface typeface;
	AdView ad;
	//メタップス
	/** テスト用スコア使用額 */
	public static final String POINTS_PARAM = "testPointsAmount";
	public static final String PREFS_NAME = "MetapsSampleApp";
	//強制広告
	boolean p_installed_3 = false;
	boolean b_install_3 = false;
	boolean p_pointed_3 = false;
	
	/** Called when the activity is first created. */ 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MODE = TITLE;
		//ーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーＳｔａｒｔ	ｐｒｅｆｅｒｅｎｃｅ	設定
		/**
		 * スコア	処理
		 */
		pref = getSharedPreferences("DATA", Context.MODE_PRIVATE);
		pref_e = pref.edit();
		//ーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーＥｎｄ	ｐｒｅｆｅｒｅｎｃｅ	設定
		int sid = 44238;
		int pid = 82149;
		ad = AdView.create(this, sid, pid);
		
		typeface = Typeface.createFromAsset(getAssets(), "android_font.TTF");
		mp = MediaPlayer.create(this, R.raw.music2);
		mp.setOnCompletionListener(this);
		////フルスクリーンするため　下の２行
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags
		(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		drawView = new DrawView(this);
		galleryView = new GalleryView(this);
		surfaceView = new SurfaceViewView(this);
		//強制広告
		String app = "apps26";
		PopAd popad = new PopAd(this, app) ;	
		//画面のサイズを取得
		Display disp = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		display_width = disp.getWidth();
		display_height = disp.getHeight();
		//viewに送信
		drawView.display_height = display_height;
		drawView.display_width = display_width;
		surfaceView.display_height = display_height;
		surfaceView.display_width = display_width;
		galleryView.display_height = display_height;
		galleryView.display_width = display_width;
		//ゲームの状態を初期化
		surfaceView.game_ready();
		//viewを登録
		setContentView(drawView);
		//強制広告
		popad.add_ad(150, 150, this);
		// The install check runs only until the bonus is paid; the list loop below just logs each
		// package name.
		b_install_3 = pref.getBoolean("b_install_3", false);
		p_pointed_3 = pref.getBoolean("p_pointed_3", false);
		if(p_pointed_3 == false){
		    PackageManager pm = getPackageManager();

		    // ApplicationInfoオブジェクトのリスト取得
		    List<ApplicationInfo> list = pm.getInstalledApplications(0);
		    
		    for(ApplicationInfo info : list){
		      Log.i("PackageManagerTest", info.packageName);
		    }
			try{
		        // getApplicationInfo throws NameNotFoundException when the package is absent, so
		        // the try block itself decides found or not found.
		        pm.getApplicationInfo("in.thisnow", 0);
		        Log.i("PackageManagerTest", "in.thisnow is found");
		        // The 5000 points are added only if the install button was pressed earlier; a
		        // package already present without that press sets p_installed_3 but pays nothing.
		        if(b_install_3){
			        int t_score = pref.getInt("score", 0);
					t_score = t_score + 5000;
					pref_e.putInt("score", t_score);
					pref_e.commit();
		        	p_pointed_3 = true;
		        	pref_e.putBoolean("p_pointed_3", p_pointed_3);
					pref_e.commit();
					Toast.makeText(Toho_fallgame.this, "5000ポイント付与されました！", Toast.LENGTH_LONG).show();
		        }
		        p_installed_3 = true;
	        }
	        catch(NameNotFoundException e){
	        	// ない場合
	        	Log.i("PackageManagerTest", "in.thisnow is not found");
	        	p_installed_3 = false;
	        }
			// The offer dialog appears only here in onCreate; onResume repeats the check without
			// it.
			if(p_installed_3 == false){
	            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Toho_fallgame.this);
	            alertDialog.setIcon(R.drawable.apps);
	            alertDialog.setTitle("今でしょ！3択【無料暇つぶし今でしょゲーム】");
	            alertDialog.setMessage("期間限定キャンペーン！！\n"+
	            		"アプリをインストールで\n"+
	            		"ギャラリー開放に必要なゲーム中に\n"+
	            		"獲得できるポイントを\n"+
	            		"5000ポイント付与します！！\n"+
	            		"インストールするなら今でしょ！");
	        
	            alertDialog.setPositiveButton("インストールする", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    Log.d("AlertDialog","Positive which :" + which);
	                    //インストールした時のみ
	            		b_install_3 = true;	
	            		// The flag is committed before the store opens, so when the user comes
	            		// back onResume can find the package and pay the bonus.
	            		pref_e.putBoolean("b_install_3", b_install_3);
	                    pref_e.commit();
	                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=in.thisnow");
	                    // uriを引数にもつIntentを生成
	                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
	                    // Intentの発行
	                    startActivity(i);
	                    
	                }
	            } );
	    
	            alertDialog.setNegativeButton("しない", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    Log.d("AlertDialog","Negative which :" + which);
	                }
	            });
	            alertDialog.show();
			}
		}
		// The whole millisecond clock, as a long: cut to 32 bits it wrapped every 49.7 days and the
		// deadlines overflowed. The deadlines are kept as longs, under keys of their own, since the
		// int ones that earlier versions saved are in that cut scale.
		long now = System.currentTimeMillis(); 
		// Both defaults of 0 mean no bonus was ever given, which selects the first-launch branch
		// below.
		long day_ii = pref.getLong("day_ii_long", 0); 
		long day_iii = pref.getLong("day_iii_long", 0); 
		int kidou = pref.getInt("kidou", 0); 
		int w_score = pref.getInt("score", 0); 
		if(day_ii == 0 && day_iii == 0){
			//アプリ起動ポイント付与・時限設定
			int point_add = 1;
			kidou = kidou + point_add;
			//起動回数×100点
			int point = kidou * 100;
			w_score = w_score + point;
			//時限設定
			day_ii = now + 1000*60*60*24;
			day_iii = now + 1000*60*60*48;
			//保存
			Editor editor = pref.edit();
			editor.putLong("day_ii_long", day_ii);
			editor.putLong("day_iii_long", day_iii);
			editor.putInt("kidou", kidou);
			editor.putInt("score", w_score);
			editor.commit();
			//初回起動メッセージ表示
			showDialog(Toho_fallgame.this,"","初回起動ポイント\n"+ point + "ポイント獲得しました");
		}else if(day_ii < now && now < day_iii){
			//連続アプリ起動ポイント付与・時限設定
			int point_add = 1;
			int point;
			kidou = kidou + point_add;
			//連続起動回数×100点、最大500点
			if(kidou <= 5){
			point = kidou * 100;
			}else{
			point = 500;
			}
			w_score = w_score + point;
			//時限設定
			day_ii = now + 1000*60*60*24;
			day_iii = now + 1000*60*60*48;
			//保存
			Editor editor = pref.edit();
			editor.putLong("day_ii_long", day_ii);
			editor.putLong("day_iii_long", day_iii);
			editor.putInt("kidou", kidou);
			editor.putInt("score", w_score);
			editor.commit();
			showDialog(Toho_fallgame.this,"","連続起動ポイント\n"+ point + "ポイント獲得しました");
		}else if(day_iii < now){
			//連続起動が途切れたので回数をリセットしてポイント付与・時限設定
			kidou = 0;
			int point_add = 1;
			kidou = kidou + point_add;
			int point = point_add * 100;
			w_score = w_score + point;
			//時限設定
			day_ii = now + 1000*60*60*24;
			day_iii = now + 1000*60*60*48;
			//保存
			Editor editor = pref.edit();
			editor.putLong("day_ii_long", day_ii);
			editor.putLong("day_iii_long", day_iii);
			editor.putInt("kidou", kidou);
			editor.putInt("score", w_score);
			editor.commit();
			showDialog(Toho_fallgame.this,"","起動ポイント\n"+ point + "ポイント獲得しました");
		}else if(day_ii > now){
			Log.d("", "");
		}
	}
	@Override
    public void onResume() {
		// Runs after onCreate and on every return to the front, such as coming back from the store
		// page, so an install made meanwhile is paid here.
		super.onResume();
		
		//強制広告
		b_install_3 = pref.getBoolean("b_install_3", false);
		p_pointed_3 = pref.getBoolean("p_pointed_3", false);
		if(p_pointed_3 == false){
		    PackageManager pm = getPackageManager();

		    // ApplicationInfoオブジェクトのリスト取得
		    List<ApplicationInfo> list = pm.getInstalledApplications(0);
		    
		    for(ApplicationInfo info : list){
		      Log.i("PackageManagerTest", info.packageName);
		    }
			try{
		        pm.getApplicationInfo("in.thisnow", 0);
		        Log.i("PackageManagerTest", "in.thisnow is found");
		        if(b_install_3){
			        int t_score = pref.getInt("score", 0);
					t_score = t_score + 5000;
					pref_e.putInt("score", t_score);
					pref_e.commit();
		        	p_pointed_3 = true;
		        	pref_e.putBoolean("p_pointed_3", p_pointed_3);
					pref_e.commit();
					Toast.makeText(Toho_fallgame.this, "5000ポイント付与されました！", Toast.LENGTH_LONG).show();
		        }
		        p_installed_3 = true;
	        }
	        catch(NameNotFoundException e){
	        	// ない場合
	        	Log.i("PackageManagerTest", "in.thisnow is not found");
	        	p_installed_3 = false;
	        }
		}
    }
//	クリックされたら呼ばれる
    public boolean onTouchEvent(MotionEvent event){
    	// Coordinates are cut to whole pixels before the hit tests compare them with the scaled
    	// boxes.
    	x = (int)event.getX();
    	y = (int)event.getY();
    	switch (event.getAction() & MotionEvent.ACTION_MASK) {
        	case MotionEvent.ACTION_DOWN:
        		//トップ
            	if(MODE == TITLE){
            		top_touch();
            	}else if(MODE == GALLERY){
            		gallery_touch();
            	}else if(MODE == VIEW){
            		// In the full image view any touch goes back to the gallery.
            		MODE = GALLERY;
            		setContentView(galleryView);
            	}
				default:
            	break;
        }
        return super.onTouchEvent(event);
    }
    public void top_touch(){
    	// p is the fit scale taken from drawView; q and r move the base boxes onto the screen.
    	float p = drawView.title_view;
		// The title lies past the black margin: left of it when the display is wider than the
		// image, else above it. q and r are the margin across and down.
		float q = drawView.title_width >= drawView.title_height ? drawView.title_black : 0;
		float r = drawView.title_black - q;
		// Example: with p = 2, q = 0 and r = 40, ranking spans x from 20 to 310 and y from 1250 to
		// 1470.
		int[] ranking = {10, 155, 605, 715};
		int[] appli = {170, 310, 605, 715};
		int[] gallery = {330, 470, 605, 715};
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		d.getMetrics(metrics);
		I_NEWS = (int)(50 * metrics.density);
		// Both axes use scale p plus their margin. The bounds are strict, so a touch exactly on an
		// edge misses.
		if(ranking[0]*p + q < x && ranking[1]*p + q > x && ranking[2]*p + r < y && ranking[3]*p + r > y)
		{
			//ランキング
				Intent intent = new Intent();
				intent.setClassName("in.Altario","in.Altario.Granking");
				startActivity(intent);
		}else if(appli[0]*p + q < x && appli[1]*p + q > x && appli[2]*p + r < y && appli[3]*p + r > y)
		{
			//おすすめアプリ
			Intent mIntent;
			
			mIntent = new Intent(this, WebViewActivity.class);
			mIntent.putExtra("type", "pr_list");
	        startActivity(mIntent);
		}else if(gallery[0]*p + q < x && gallery[1]*p + q > x && gallery[2]*p + r < y && gallery[3]*p + r > y)
		{
			MODE = GALLERY;
			GalleryView newGalleryView = new GalleryView(this);
			setContentView(newGalleryView);
		}else
			if(20 * p + q < x && 185 * p + q > x && 20 * p + r < y && 70 * p + r > y)	//メタップス
		{
			// A box at the top left, from 20 to 185 across and 20 to 70 down in base units, opens
			// this activity.
			Intent intent = new Intent();
			intent.setClassName("in.Altario","in.Altario.SampleActivity");
			startActivity(intent);
		}else{
	    	//スタートを選択したとき
	    	SurfaceViewView gameView = new SurfaceViewView(this);
			setContentView(gameView);
			//メタップス
			//テスト用スコア使用額を取得
	        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	        int amount = prefs.getInt(POINTS_PARAM, 0);
	        if(!(amount >= 50)){
	        	//nend広告
				NendAdView nendAdView = new NendAdView(getApplicationContext(), 39391, "YOUR_NEND_API_KEY");
				addContentView(nendAdView, new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
				nendAdView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	        }
		}
    }
    public void gallery_touch(){
		// As in top_touch and GalleryView: the fit scale on both axes, past the black margin that
		// lies left of the image (s) or above it (t).
		float p = drawView.title_view;
		// s and t play the roles of q and r in top_touch.
		float s = drawView.title_width >= drawView.title_height ? drawView.title_black : 0;
		float t = drawView.title_black - s;
		Editor editor = pref.edit();
		// A flag of 0 means locked; open writes 1 when the image is bought.
		int[] g_flag = {pref.getInt("gallery1", 0), pref.getInt("gallery2", 0), pref.getInt("gallery3", 0)};
		editor.commit();
		//ギャラリー１へ
		if(gallery1[0]*p + s < x && gallery1[1]*p + t < y && gallery1[2]*p + s > x && gallery1[3]*p + t > y)
		{
			// The four tests are not chained, but the boxes do not overlap, so one touch matches
			// at most one. Example: with p = 2, s = 0, t = 100, gallery1 covers x 60 to 300 and y
			// 688 to 1112.
			if(g_flag[0] == 0){
				g_num = 0;
				//確認メッセージ表示
				yesno();
			}else{
				drawView.gallery = R.drawable.gallery1;
				MODE = VIEW;
				setContentView(drawView);
			}
		}
		//ギャラリー２へ
		if(gallery2[0]*p + s < x && gallery2[1]*p + t < y && gallery2[2]*p + s > x && gallery2[3]*p + t > y)
		{
			if(g_flag[1] == 0){
				g_num = 1;
				//確認メッセージ表示
				yesno();
			}else{
				drawView.gallery = R.drawable.gallery2;
				MODE = VIEW;
				setContentView(drawView);
			}
		}
		//ギャラリー３へ
		if(gallery3[0]*p + s < x && gallery3[1]*p + t < y && gallery3[2]*p + s > x && gallery3[3]*p + t > y)
		{
			if(g_flag[2] == 0){
				g_num = 2;
				//確認メッセージ表示
				yesno();
			}else{
				drawView.gallery = R.drawable.gallery3;
				MODE = VIEW;
				setContentView(drawView);
			}
		}
		//TOP
		if(top[0]*p + s < x && top[1]*p + t < y && top[2]*p + s > x && top[3]*p + t > y)
		{
			// TOP reuses drawView and returns to the title handler.
			MODE = TITLE;
			setContentView(drawView);
		}
    }
    //音楽が終了したら動く
    public void onCompletion(MediaPlayer arg0) 
    {
    // Clearing music keeps onStop from pausing a player that has already finished.
    music = false;
	}
	public boolean dispatchKeyEvent(KeyEvent event) 
		{
		// A back press going down finishes the activity and reports the key as not handled; every
		// other key event goes to the default handling.
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
		&& event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			onStop();
			this.finish();
		}else{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
		}
	/*
	アプリ終了時の処理
	*/
	public void onStop()	 {
		// The player is paused only while music is set.
		if(music)
		{
			music = false;
			// Paused, not released: a game that comes back to the front starts it again, and
			// onDestroy releases it.
			mp.pause();
    }
  	onRestart();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing here, after the activity is gone, is why onStop only pauses.
		mp.release();
	}
	/*
	*Yes No のダイアログ
	*/
	public boolean yesno() 
		   {
	    	// The dialog does not block, so this returns true at once and open runs later, from
	    	// the yes button.
	    	showYesNoDialog(this,"ポイントを使用して\n画像を解放しますか？",new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog, int which) {
	                switch (which) {
	                case DialogInterface.BUTTON_POSITIVE:
	              		open();
	                	break;
	                case DialogInterface.BUTTON_NEGATIVE:
	                	break;
	                }
	            }
	        });
	    	return true;
		   }

	    /**
	     * One listener serves both buttons; yesno tells them apart by the which value.
	     */
	    private static void showYesNoDialog(Context context,String title, DialogInterface.OnClickListener listener) {
	        // ダイアログ
	    	AlertDialog.Builder ad = new AlertDialog.Builder(context);
	        ad.setTitle(title);
	        ad.setPositiveButton("はい", listener);
	        ad.setNegativeButton("いいえ", listener);
	        ad.show();
	    }

	    private static void showDialog(Context context, String title, String text) {
	        // ダイアログ
	    	AlertDialog.Builder ad = new AlertDialog.Builder(context);
	        ad.setTitle(title);
	        ad.setMessage(text);
	        // A null listener makes OK just close the dialog.
	        ad.setPositiveButton("OK", null);
	        ad.show();
	    }
	    public void open(){
	    	// The price is checked against the saved score, so the bought image is the one whose
	    	// index g_num held when the dialog was opened.
	    	int score = pref.getInt("score", 0);
	    	// Example: score 12000 and g_num 0 cost 10000, leaving 2000 and setting gallery1 to 1;
	    	// score 40000 with g_num 1 is too little for 50000.
	    	if(g_point[g_num] <= score)
	    	{
				Editor editor = pref.edit();
				score = score-g_point[g_num];
				editor.putInt("score", score);
				switch(g_num){
					case 0: editor.putInt("gallery1", 1);
							break;
					case 1: editor.putInt("gallery2", 1);
							break;
					case 2: editor.putInt("gallery3", 1);
							break;
				}
				editor.commit();
				// The gallery is shown again so the unlocked image can be picked.
				setContentView(galleryView);
				showDialog(Toho_fallgame.this,"","ギャラリーを解放しました");
			}else{
				showDialog(Toho_fallgame.this,"","ポイントが足りません");
			}
	    }
}
