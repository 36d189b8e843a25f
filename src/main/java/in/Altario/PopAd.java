/*
 * Fetches a pop-up ad for one app number, made of an image and three text files, on a background
 * thread. It then shows an AlertDialog through a Handler on the thread that built the object. The
 * worker thread fills the adBitmap, message, title and onoff fields, and the posted Runnable reads
 * them afterwards. The dialog appears only when the fetched onoff text is longer than one
 * character. Any failed fetch leaves that field at its previous value.
 */
package in.Altario;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class PopAd{

	/**
	 * Index 0 is the image, 1 the message, 2 the title and 3 the on/off text, all under a path
	 * built from apps.
	 */
	private String[] ad_url;
	/**
	 * A no-argument Handler binds to the Looper of the constructing thread. The constructor
	 * therefore has to run on a thread that has one, such as the main thread.
	 */
	private Handler mHandler = new Handler();
	private Context mContext;
	private String message = new String();
	private String title = new String();
	private String apps;
	/**
	 * conect_text appends to the text it is given, so these starting values prefix the fetched
	 * text. An empty onoff that stays empty keeps the dialog from showing.
	 */
	private String onoff = "";
	private Bitmap adBitmap;
	public PopAd(Context context,String app_no){
		
		mContext = context;
		apps = app_no;
		//広告のurl
		ad_url = new String[]{"http://ads.example/touhou/ad_popup1/"+apps+"/img/icon.png","http://ads.example/touhou/ad_popup1/"+apps+"/message.txt","http://ads.example/touhou/ad_popup1/"+apps+"/title.txt","http://ads.example/touhou/ad_popup1/"+apps+"/onoff.txt"};
 		
	}

	
	/**
	 * dx and dy are the image size in a 480x800 reference layout and are scaled by the real
	 * display. For example, dx = 300 on a 720-pixel-wide display gives w_p = 1.5 and a width of
	 * 450. The act argument supplies only the display metrics.
	 */
	public void add_ad(final int dx,final int dy,final Activity act){
		
		new Thread(new Runnable(){
			public void run(){
				
				// The fetches run on this new thread. mHandler is bound to the thread that created
				// this object, so the dialog is shown there.
				((Activity)mContext).getResources();
				// The four fetches run one after another. An image that fails keeps adBitmap at
				// its old value, which is null on the first call.
				adBitmap = conect_bitmap(adBitmap,ad_url[0]);
				message = conect_text(message,ad_url[1]);
				title = conect_text(title,ad_url[2]);
				onoff = conect_text(onoff,ad_url[3]);
				mHandler.post(new Runnable(){
					public void run(){
						
						
						
						 // The length is measured after trimming, so an empty reply or a single
						 // character shows no dialog.
						 if(onoff.length()>1){
							float width_p = act.getResources().getDisplayMetrics().widthPixels;
							float height_p = act.getResources().getDisplayMetrics().heightPixels;
							//これで割れば倍率が出てくる
							float w_p = width_p/480;
							float h_p = height_p/800;
							// With no image, the dialog still shows the title and message, and the
							// ImageView stays empty.
							if(adBitmap!=null){
								
								adBitmap=Bitmap.createScaledBitmap(adBitmap, (int)(dx*w_p), (int)(dy*h_p),true);
							}
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
							
							Bitmap image = adBitmap;
							ImageView iv = new ImageView(mContext);
							iv.setImageBitmap(image);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							iv.setAdjustViewBounds(true);
							Dialog dialog = new Dialog(mContext);
							dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
							alertDialog.setView(iv);
							
							
							//title
							alertDialog.setTitle(title);
							//message
							alertDialog.setMessage(message);
					         
					         alertDialog.setPositiveButton("インストールする", new DialogInterface.OnClickListener() {
					             public void onClick(DialogInterface dialog, int which) {
					                 Log.d("AlertDialog", "Positive which :" + which); 
					                 // The positive button opens a link built from apps with
					                 // ACTION_VIEW, which the system hands to an app that can view
					                 // the URI.
					                 Uri uri = Uri.parse("http://ads.example/touhou/ad_popup1/"+apps+"/url/ctcount/?id=ad"); 
					      				
					                 Intent i = new Intent(Intent.ACTION_VIEW, uri); 
					                 mContext.startActivity(i); 
					             } 
					         }); 
					         
					         // The negative button only logs, and the AlertDialog closes itself
					         // after any button press.
					         alertDialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
					             public void onClick(DialogInterface dialog, int which) {
					                 Log.d("AlertDialog", "Negative which :" + which); 
					             } 
					         });
		
					         alertDialog.show();
				
						 }
					}
		        		

				});
			}
		}).start();
		//Thread終わり
	
	}
	
	
	/**
	 * Uses a 1000 ms connect timeout. On IOException it returns the bitmap it was passed.
	 * decodeStream returns null for data it cannot decode, and that null replaces the passed
	 * bitmap.
	 */
	public  Bitmap conect_bitmap(Bitmap bitmap,String ad_url){
    	
	    try{
	    	URL url = new URL(ad_url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		    connection.setDoInput(true);
		    connection.setConnectTimeout(1000);
		    connection.connect();
		    InputStream input= connection.getInputStream();
		       
		    bitmap= BitmapFactory.decodeStream(input);
	    }catch(IOException e){

	    }
		return bitmap;
        
	}
	/**
	 * Uses a 500 ms connect timeout and reads in 512-character chunks. On IOException, any text
	 * already appended is kept but not trimmed.
	 */
	public  String conect_text(String text,String ad_url){
    	
	    try{
	    	URL url = new URL(ad_url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		    connection.setDoInput(true);
		    connection.setConnectTimeout(500);
		    connection.connect();
		    InputStream input= connection.getInputStream();
		    // The reader decodes across chunks, so a character split between two reads stays whole.
		    InputStreamReader reader = new InputStreamReader(input);
		    char[] buf = new char[512];
		    int len;

		    // read fills at most 512 characters and returns -1 at the end of the stream, which
		    // ends the loop.
		    while((len = reader.read(buf)) > 0){
		    	text = text + (new String(buf, 0, len));
		    }
		    // Trimming drops surrounding whitespace such as a trailing newline, which would
		    // otherwise count toward the onoff length check.
		    text = text.trim();
	    }catch(IOException e){

	    }
		return text;
        
	}
}
