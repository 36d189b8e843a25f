package in.Altario;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

/**
 * Full-screen view that draws either the title image or one gallery image, scaled to fit the
 * display on a black background.
 */
class DrawView extends View{

	Resources r;
	private Toho_fallgame fga;

	private Bitmap bitmap;
	int display_width;//画面幅
	int display_height;//画面高
	double title_width,title_height;//元画像拡大率
	float title_view,title_black;//最終拡大率・黒余白
	Rect src,dst;//描画長方形
	int G_MODE,V_MODE;//モード
	int gallery;//ギャラリー画像

	
	public DrawView(Context context) {

		super(context);
		r = context.getResources();
		fga = (Toho_fallgame)context;
	}
	public void onDraw(Canvas c){
		//背景黒
		c.drawColor(Color.BLACK);
		drawImage(c);
	}
    /**
     * MODE picks the image. If MODE is neither TITLE nor VIEW, the bitmap from the previous draw
     * is drawn again.
     */
    private void drawImage(Canvas c){
    	
    	
    	if(fga.MODE == fga.TITLE){
    		bitmap = BitmapFactory.decodeResource(r,R.drawable.title);
    	}
    	else if(fga.MODE == fga.VIEW){
    		
    		// gallery must hold a drawable resource id before this view is drawn in VIEW mode.
    		bitmap = BitmapFactory.decodeResource(r,gallery);
    	}
    	


	
		int bitmap_width = bitmap.getWidth();
		int bitmap_height = bitmap.getHeight();
		
		// display_width and display_height are set by the owner before drawing. If either is 0,
		// the scale is 0.
		title_width = (double)display_width/bitmap_width;
		title_height = (double)display_height/bitmap_height;
		
		// The smaller ratio is used so the whole image fits, past the black margin on its left or
		// top. Example: a 1080x1920 display and a 480x800 image give ratios 2.25 and 2.4, so 2.25
		// is used, title_black = 1920 - 800*2.25 = 120 and the image spans y 120 to 1920.
		if(title_width>=title_height){
			title_view = (float)title_height;
			title_black = display_width -(bitmap_width * title_view);
			src = new Rect(0,0,bitmap_width,bitmap_height);
			dst = new Rect(0 + (int)title_black,0,(int)title_black + (int)(bitmap_width * title_view),(int)(bitmap_height * title_view));
		}
		else{
			title_view = (float)title_width;
			title_black = display_height -(bitmap_height * title_view);
			src = new Rect(0,0,bitmap_width,bitmap_height);
			dst = new Rect(0,0 + (int)title_black,(int)(bitmap_width * title_view),(int)title_black + (int)(bitmap_height * title_view));
		}
			

		c.drawBitmap(bitmap,src,dst,null);
		


    }
}
