/*
 * Opens a full-screen help page without a title bar and loads a local HTML asset into a WebView,
 * choosing the Japanese page only when the default locale is Japanese.
 */
package jp.co.quasavo.goldfish.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.Locale;

import jp.co.quasavo.goldfish.R;

/**
 *
 *
 * 遊び方画面
 *
 */
public class How extends Activity {

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// フルスクリーン表示に進む
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// タイトルを非表示
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		// ヘルプ画面を開く
		setContentView(R.layout.help);

		// WebViewクラスの取得
		WebView webView = (WebView) findViewById(R.id.WEBVIEW);

		// HTMLファイルの読み込み
		if (Locale.JAPAN.equals(Locale.getDefault())) {
			// Locale.JAPAN is ja_JP, so any other locale, including plain Japanese with no
			// country, loads the default page.
			webView.loadUrl("file:///android_asset/how_ja.html");
		} else {
			webView.loadUrl("file:///android_asset/how.html");
		}
	}
}
