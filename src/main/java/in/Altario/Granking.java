package in.Altario;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the game's online ranking page with the best score that the game saved.
 */
public class Granking extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.granking);
		int best_score = getSharedPreferences("DATA", MODE_PRIVATE).getInt("best_score", 0);
		WebView webView = findViewById(R.id.webView1);
		webView.loadUrl("http://ads.example/touhou/ranking/apps26/?score=" + best_score);
	}
}
