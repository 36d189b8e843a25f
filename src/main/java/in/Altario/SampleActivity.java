/*
 * Connects an Activity to the Metaps reward SDK, acting as the SDK's Receiver. Each onResume
 * starts the reward session and confirms pending offer results. The SDK then calls retrieve with
 * earned currency, which is added to a point total kept in SharedPreferences and shown in a
 * TextView. finalizeOnError only logs the failed tap.
 */
package in.Altario;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import net.metaps.sdk.MetapsFactory;
import net.metaps.sdk.Receiver;
import net.metaps.sdk.TapHistory;

public class SampleActivity extends Activity implements Receiver {
	/**
	 * These name the SharedPreferences file and the key under which the point total is stored.
	 */
	public static final String PREFS_NAME = "MetapsSampleApp";
	public static final String POINTS_PARAM = "testPointsAmount";

	/**
	 * Metapsシステムで発行されたユーザID
	 */
	private String endUserId = null;

	/**
	 * MetapsSDK使用するシナリオ名
	 */
	private String scenario = null;

	/**
	 * This in-memory total is loaded in onCreate and changed only through updatePointsCount, which
	 * keeps it equal to the saved value.
	 */
	private int points = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, otherwise the platform rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//endUserIdは各自システム側で発行したユーザID
		endUserId = "USER0000";
		//scenarioはアプリ内CP管理で作成するSDK使用シナリオ
		scenario = "REWARD01";
		setContentView(R.layout.activity_main);
		// The total defaults to 0 when nothing has been saved yet.
		points = getSharedPreferences(PREFS_NAME, 0).getInt(POINTS_PARAM, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			//TestScenarioは任意のScenario name
			MetapsFactory.startReward(this, this, endUserId, "TestScenario", true, 30000L);
			MetapsFactory.confirmOfferResultAll();
		} catch (Exception e) {
			Log.e("SampleActivity", "Exception : " + e.getClass().getName() + " " + e.getMessage());
			Toast toast = Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		showPointsCount();
	}
	public void goMetapsOfferWall(View v) {
		try {
			//個人情報セットをし、SDKリストへ移動するIntentを取得する
			Intent intent = MetapsFactory.getIntent(this, endUserId, scenario);
			 startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	public void confirmOfferResultAll(View v) {
		try {
			MetapsFactory.confirmOfferResultAll();
		} catch (Exception e) {
			Toast toast = Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Log.e("SampleActivity", "Exception : " + e.getClass().getName() + " " + e.getMessage());
		}
	}
	
	/**
	 *通信障害時を記録。
	 */
	@Override
	public boolean finalizeOnError(TapHistory tapHistory) {
		StringBuffer buf = new StringBuffer();
		// Null fields become empty strings, so the log holds the app id, app name, status and
		// error code on four lines.
		String appName = (tapHistory.getAppName() == null) ? "" : tapHistory.getAppName().trim();
		String appId = tapHistory.getAppId() == null ? "" : tapHistory.getAppId().trim();
		String status = String.valueOf(tapHistory.getStatus());
		String errorCode = tapHistory.getErrorCode() == null ? "" : tapHistory.getErrorCode().trim();
		buf.append(appId) .append("\n") .append(appName).append("\n") .append(status) .append("\n") .append(errorCode);
		Log.e("SampleActivity", buf.toString());
		// The method returns true after logging.
		return true;
	}
	
	@Override
	public boolean retrieve(int currencyAmount, TapHistory tapHistory) {

		// The method returns false only when saving fails. A failure while showing the points is
		// logged, and the reward still counts as received.
		try {
			//報酬料を加えてセーブ
			updatePointsCount(currencyAmount);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		try {
			showPointsCount();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	private void showPointsCount() {
		// The update is posted with runOnUiThread so the TextView is changed on the UI thread,
		// whichever thread calls this.
		runOnUiThread(new Runnable() {
			public void run() {
				TextView txt = findViewById(R.id.pointsCount);
				// At 50 or more points the text changes to a message instead of the bare number.
				// For example, 48 plus a reward of 5 gives 53, which shows the message.
				if (points >= 50) {
					txt.setText(points + "ポイント貯まりました！\n広告が外れました！");
				} else {
					txt.setText(""+points);
				}
			}
		});
	}

	private void updatePointsCount(int addedPoints) {

		// The amount is added to the in-memory total, and the new total is written with a blocking
		// commit. A failed commit takes the amount back and throws, so retrieve returns false.
		points += addedPoints;
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt(POINTS_PARAM, points);
		if (!edit.commit()) {
			points -= addedPoints;
			throw new IllegalStateException("The points were not saved");
		}
	}
}
