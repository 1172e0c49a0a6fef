/*
 * Robolectric tests of the image ad view. Each test creates a TestAdView with a stub ad whose
 * image is a small PNG file, then steps the main looper until the view gains a child. The view is
 * then laid out at 200x100 before taps are dispatched to the ImageView inside it. The tests expect
 * one impression and one shown callback per ad, an ACTION_VIEW intent for the tap URL on a tap
 * inside the image, and none for taps outside the image or flagged as on an edge. They also expect
 * an ad to show at once when its image URL was already loaded through the AdManager singleton's
 * loader.
 */
package jp.zalteren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZalterenImageAdViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Gives the view under test a concrete layout: a RelativeLayout that fills the parent and
	 * holds only the ImageView from createAdImageView, which is why show can take child 0 of child
	 * 0.
	 */
	static class TestAdView extends ZalterenImageAdView {
		TestAdView(Context context) {
			super(context);
		}

		protected RelativeLayout createAdLayout(ZalterenAd ad, Drawable drawable, ZalterenImageAdView.ImageAdCallback cb) {
			RelativeLayout layout = new RelativeLayout(getContext());
			layout.addView(createAdImageView(ad, drawable, cb), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return layout;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Counts shown-callback calls; JUnit makes a new test instance per test method, so the count
	 * starts at 0 in each.
	 */
	private int shown;

	private String pngUrl() throws Exception {
		File file = tmp.newFile("ad.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.toURI().toString();
	}

	/** Creates the ad in a 200x100 view, waits (bounded) for the image, returns its ImageView. */
	private ImageView show(ZalterenAd ad) throws Exception {
		TestAdView view = new TestAdView(app);
		view.create(ad, v -> shown++);
		// Up to 500 passes of 10 ms, about five seconds, because the view is expected to gain its
		// child only after the looper runs work posted once the image has loaded.
		for (int i = 0; i < 500 && view.getChildCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Gives the ImageView the 200x100 bounds that the tap coordinates in the tests are
		// measured against.
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 100);
		return (ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
	}

	private Intent tap(View v, float x, float y, int edgeFlags) {
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
		event.setEdgeFlags(edgeFlags);
		v.dispatchTouchEvent(event);
		event.recycle();
		// getNextStartedActivity removes the intent it returns, so a later tap does not see it
		// again; null means no activity was started.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void showsImageCountsImpressionAndOpensTapUrl() throws Exception {
		ZalterenAd ad = new ZalterenAd(pngUrl(), "https://example.com/tap");
		ImageView image = show(ad);
		assertNotNull(image.getDrawable());
		assertEquals(1, ad.impressions());
		assertEquals(1, shown);
		Intent intent = tap(image, 50, 50, 0);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/tap", intent.getDataString());
	}

	@Test
	public void secondAdWithSameUrlComesFromCache() throws Exception {
		String url = pngUrl();
		show(new ZalterenAd(url, null));
		assertNotNull(AdManager.getInstance().asyncImageLoader().loadDrawable(app, url, null));
		ZalterenAd second = new ZalterenAd(url, null);
		TestAdView view = new TestAdView(app);
		view.create(second, null);
		// A single looper pass with no waiting: the test expects the cached drawable to let the
		// view add its child at once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, view.getChildCount());
		assertEquals(1, second.impressions());
	}

	@Test
	public void tapsOutsideOrOnEdgesOpenNothing() throws Exception {
		ImageView image = show(new ZalterenAd(pngUrl(), "https://example.com/tap"));
		assertNull(tap(image, -1, 50, 0));
		assertNull(tap(image, 50, 101, 0));
		assertNull(tap(image, 50, 50, MotionEvent.EDGE_TOP));
		// (200,100) is the far corner of the 200x100 view and is still expected to open the URL,
		// whereas x=-1 or y=101 is not.
		assertTrue(tap(image, 200, 100, 0) != null);
	}
}
