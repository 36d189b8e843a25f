/*
 * Draws the gallery screen by fitting the gallery background to the display and then drawing three
 * gallery slots, two fixed images and the saved score on top of it. Each redraw reads the slot
 * flags and the score from fga.pref and copies the display size from fga. The slot and image
 * rectangles come from fga in background-image pixels and are scaled and offset to match the
 * fitted background. Every bitmap is decoded again on each draw.
 */
package in.Altario;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Casting the context in the constructor means a GalleryView can only be built from a
 * Toho_fallgame context.
 */
class GalleryView extends View{
	Resources r;
	private Toho_fallgame fga;

	private Bitmap bitmap;
	private Bitmap bitmap2;
	Bitmap space;

	int display_width;
	int display_height;
	double title_width,title_height;
	Rect src;
	Rect dst;
	int score;
	int V_MODE;
	int G_MODE;
	public GalleryView(Context context) {
		
		super(context);
		r = context.getResources();
		fga = (Toho_fallgame)context;
	}
	public void onDraw(Canvas c){
		//背景黒
		c.drawColor(Color.BLACK);
		drawImage(c);
	}
    private void drawImage(Canvas c){
    	SharedPreferences.Editor e = fga.pref.edit();
    	//ギャラリーのフラグ
    	int g_flag[] = {fga.pref.getInt("gallery1",0),fga.pref.getInt("gallery2",0),fga.pref.getInt("gallery3",0)};
    	score = fga.pref.getInt("score",0);
    	e.commit();
    	
		bitmap = BitmapFactory.decodeResource(r,R.drawable.gallery_back);
		int bitmap_width = bitmap.getWidth();
		int bitmap_height = bitmap.getHeight();
		
		
		// The size is taken from fga on every draw, so the fit follows fga's current values.
		display_width = fga.display_width;
		display_height = fga.display_height;
		title_width = (double)display_width/bitmap_width;
		title_height = (double)display_height/bitmap_height;
		
		// The smaller of the two ratios is the scale, so the whole background fits. For example, a
		// 720x1280 display and a 480x800 background give 1.5 and 1.6, so the else branch uses 1.5.
		// That gives title_black = 1280 - 800*1.5 = 80, and the image spans y 80 to 1280.
		if(title_width>=title_height){
			float title_view = (float)title_height;
			float title_black = display_width -(bitmap_width * title_view);
			src = new Rect(0,0,bitmap_width,bitmap_height);
			dst = new Rect(0 + (int)title_black,0,(int)title_black + (int)(bitmap_width * title_view),(int)(bitmap_height * title_view));
		}
		else{
			float title_view = (float)title_width;
			float title_black = display_height -(bitmap_height * title_view);
			src = new Rect(0,0,bitmap_width,bitmap_height);
			dst = new Rect(0,0 + (int)title_black,(int)(bitmap_width * title_view),(int)title_black + (int)(bitmap_height * title_view));
		}
		c.drawBitmap(bitmap,src,dst,null);
		

		

		
		Paint paint = new Paint();
		paint.setARGB(128, 255, 0, 0);
		paint.setStyle(Paint.Style.FILL);
		
		// The layout rectangles in fga are in background-image pixels, so they take the
		// background's fit scale on both axes and its corner (ox, oy) past the black margin.
		// Example: x = 180 at a scale of 2.25 lands 405 right of that corner.
		int ox = dst.left, oy = dst.top;
		float p = (float)Math.min(title_width, title_height);
		//ギャラリー1開放状態
		if(g_flag[0] == 0){
			bitmap2 = BitmapFactory.decodeResource(r,R.drawable.gallery_back_10000);
			
		}
		else if(g_flag[0] == 1){
			bitmap2 = BitmapFactory.decodeResource(r,R.drawable.gallery1);
		}
		src = new Rect(0,0,bitmap_width,bitmap_height);
		// The fga.gallery1 entries are left, top, right and bottom in that order. For example, a
		// left of 40 at p = 1.5 becomes ox + 60.
		dst = new Rect(ox + (int)(fga.gallery1[0]*p),oy + (int)(fga.gallery1[1]*p),ox + (int)(fga.gallery1[2]*p),oy + (int)(fga.gallery1[3]*p));
		c.drawBitmap(bitmap2,src,dst,null);
		
		//ギャラリー2開放状態
		if(g_flag[1] == 0){
			bitmap2 = BitmapFactory.decodeResource(r,R.drawable.gallery_back_50000);
		}
		else if(g_flag[1] == 1){
			bitmap2 = BitmapFactory.decodeResource(r,R.drawable.gallery2);
		}
		src = new Rect(0,0,bitmap_width,bitmap_height);
		dst = new Rect(ox + (int)(fga.gallery2[0]*p),oy + (int)(fga.gallery2[1]*p),ox + (int)(fga.gallery2[2]*p),oy + (int)(fga.gallery2[3]*p));
		c.drawBitmap(bitmap2,src,dst,null);
		//ギャラリー3開放状態
		if(g_flag[2] == 0){
			bitmap2 = BitmapFactory.decodeResource(r,R.drawable.gallery_back_100000);
		}
		else if(g_flag[2] == 1){
			bitmap2 = BitmapFactory.decodeResource(r,R.drawable.gallery3);
		}
		src = new Rect(0,0,bitmap_width,bitmap_height);
		dst = new Rect(ox + (int)(fga.gallery3[0]*p),oy + (int)(fga.gallery3[1]*p),ox + (int)(fga.gallery3[2]*p),oy + (int)(fga.gallery3[3]*p));
		c.drawBitmap(bitmap2,src,dst,null);
		

		//スペース
		bitmap2 = BitmapFactory.decodeResource(r,R.drawable.gallery_space_a);
		// Only the top-left 420x200 pixels of this image are drawn, stretched to the scaled
		// fga.space rectangle.
		src = new Rect(0,0,420,200);
		dst = new Rect(ox + (int)(fga.space[0]*p),oy + (int)(fga.space[1]*p),ox + (int)(fga.space[2]*p),oy + (int)(fga.space[3]*p));
		c.drawBitmap(bitmap2,src,dst,null);
		

		//Topへ戻る画像出力する命令を出す。
		
		
		bitmap2 = BitmapFactory.decodeResource(r,R.drawable.top_return);
		// Only the top-left 240x50 pixels of this image are drawn, into the scaled fga.top
		// rectangle.
		src = new Rect(0,0,240,50);
		dst = new Rect(ox + (int)(fga.top[0]*p),oy + (int)(fga.top[1]*p),ox + (int)(fga.top[2]*p),oy + (int)(fga.top[3]*p));
		c.drawBitmap(bitmap2,src,dst,null);

		Paint point = new Paint();
		// The text size is in raw pixels and is not multiplied by p. The score therefore keeps the
		// same pixel size while its position scales.
		point.setTextSize(30f);
		
		int t_score = fga.pref.getInt("score",0);
		// The score is drawn at (180, 678) in background coordinates, placed like the slots.
		c.drawText(t_score+"",ox + 180*p,oy + 678*p,point);
		
		Paint font = new Paint();
		font.setARGB(255,204,204,204);
		font.setTextSize(25f);
		font.setTypeface(fga.typeface);


    }
}
