/*
 * Opens Start and checks that each of its seven buttons is visible and has a click listener and
 * that the ad container's first child is the AdstirView banner, printing each button's text and
 * the banner's text to standard output.
 */
package jp.co.quasavo.goldfish.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ad_stir.AdstirView;

/** Job 1: Start shows its seven buttons and the banner; the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startShowsItsButtonsAndTheBanner() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        int[] ids = {R.id.btn_start, R.id.btn_start_time_attack, R.id.btn_how, R.id.btn_developer,
                R.id.btn_score, R.id.btn_setting, R.id.btn_achievement};
        for (int id : ids) {
            Button button = start.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.hasOnClickListeners());
            // The printed lines are output only; no assertion depends on them.
            System.out.println("Start shows button: " + button.getText());
        }
        LinearLayout ads = start.findViewById(R.id.ad_container);
        assertTrue(ads.getChildAt(0) instanceof AdstirView);
        System.out.println("Start shows banner: " + ((AdstirView) ads.getChildAt(0)).getText());
    }
}
