/*
 * Builds a banner ad view and adds it, centered horizontally, to the ad_container LinearLayout of
 * the given activity's current layout. The static terminate passes an activity to
 * AdstirTerminate.init.
 */
package jp.co.quasavo.goldfish.free;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;

public class Ad {

	private final int wrapSize = LinearLayout.LayoutParams.WRAP_CONTENT;
	private AdstirView adView;
	
	/**
	 * The activity must already have set a layout containing ad_container, otherwise findViewById
	 * returns null and addView fails.
	 */
	public Ad(Activity activity){
		adView = new AdstirView(activity, "YOUR_ADSTIR_MEDIA_ID" ,1);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(wrapSize, wrapSize);	//内容に合わせたサイズのパラメータを作成
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);	//水平方向に揃える
		LinearLayout base = (LinearLayout)activity.findViewById(R.id.ad_container);	//レイアウトリソースから広告の提供先を取得
		base.addView(adView, p);	//バナーのレイアウトを適応
	    Log.d("Examplesoft", "広告初期化完了");
	}
	
	public static void terminate(Activity activity){
		AdstirTerminate.init(activity);
	}
}
