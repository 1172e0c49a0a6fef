/*
 * Robolectric tests that drive GoldfishRenderer directly. setUp builds a renderer with the first
 * theme and creature pack, gives it a stub GL surface, starts a game and reads its private fields
 * through Host reflection. Every creature and the item are then hidden, so each test shows only
 * the fish it needs. release fakes a lifted finger over a grown bubble. Sounds are checked on the
 * shadow of the player's SoundPool. Tests that wait on the update loop first call
 * onSurfaceChanged.
 */
package jp.co.quasavo.goldfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import glstub.StubGL10;
import jp.co.quasavo.goldfish.entity.Bubble;
import jp.co.quasavo.goldfish.entity.Fish;

/** The rules of GoldfishRenderer.onTouch and run(), on a renderer with no update thread. */
@RunWith(RobolectricTestRunner.class)
public class GoldfishRendererTest {

    private GoldfishRenderer renderer;
    private ArrayList<Fish> low;
    private ArrayList<Fish> enemies;
    private Fish hook;
    private int[] textures;

    @Before
    public void setUp() {
        // Statics would otherwise carry over from the previous test in the same JVM.
        Host.start();
        Context context = RuntimeEnvironment.getApplication();
        renderer = new GoldfishRenderer(context, new Handler(Looper.getMainLooper()));
        renderer.loadTheme(context.getString(R.string.theme_value_01));
        renderer.loadSprites(context.getString(R.string.creatures_pack_value_01));
        // Sound effects are turned on so that played can observe them.
        renderer.sfxEnabled = true;
        renderer.onResume();
        renderer.onSurfaceCreated(StubGL10.create(), null);
        renderer.startGame();
        // The clock test compares the timer's texture with entries 0 and 4 of this array.
        textures = Host.get(renderer, "textureIds");
        low = Host.get(renderer, "fishLow");
        enemies = Host.get(renderer, "enemies");
        hook = Host.get(renderer, "hook");
        // A 100 second lifetime hides every creature for the whole test, so randomly placed fish
        // never land in the bubble.
        for (String list : new String[] {"fishLow", "fishMid", "fishHigh", "enemies"}) {
            for (Fish f : Host.<ArrayList<Fish>>get(renderer, list)) {
                f.setLifetime(100, 100);
            }
        }
        hook.setLifetime(100, 100);
    }

    private static void show(Fish fish, float x, float y) {
        // reset shows the fish near the surface (finished and facingLeft) at a random spot, so the
        // position is forced afterwards.
        fish.reset();
        fish.x = x;
        fish.y = y;
    }

    private void release(float x, float y) {
        Bubble touch = Host.get(renderer, "touch");
        touch.spawn(1.0F, x, y, true);
        // size is a diameter, so the reach is 0.2. A fish 0.05 away is inside; one at 0.5, 0.5 is
        // about 0.71 away and outside.
        touch.size = 0.4F;
        renderer.onTouch(x, y, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private boolean played(int sound) {
        // Looks up the private pool of the renderer's sfxPlayer and asks its shadow whether that
        // resource was played.
        return shadowOf(Host.<SoundPool>get(Host.get(renderer, "sfxPlayer"), "pool")).wasResourcePlayed(sound);
    }

    @Test
    public void severalFishAndALongComboRaiseThePoints() {
        show(low.get(0), 0.0F, 0.0F);
        show(low.get(1), 0.05F, 0.0F);
        // Ten before the scoop; the two fish make the combo 12.
        renderer.combo.frame = 10;
        release(0.0F, 0.0F);
        // 200 points, twice the two-fish rate 1.2, and 1.2 for a combo of 12.
        assertEquals(345, renderer.score.frame);
        assertEquals(12, renderer.combo.frame);
        assertEquals(12, renderer.maxCombo);
        assertEquals(2, renderer.maxScoop);
        assertEquals(2, renderer.fishLowCount);
        assertTrue(played(R.raw.se_click));
        assertFalse(low.get(0).finished);
    }

    @Test
    public void aFishOutsideTheBubbleOrDeepDownIsNotScooped() {
        show(low.get(0), 0.5F, 0.5F);
        show(low.get(1), 0.0F, 0.0F);
        // A fish that is not facingLeft lies too deep to scoop, even inside the bubble.
        low.get(1).facingLeft = false;
        release(0.0F, 0.0F);
        assertEquals(0, renderer.score.frame);
        assertEquals(0, renderer.combo.frame);
    }

    @Test
    public void levelUpAddsTimeOnlyTheFirstTime() {
        // Set so that one low fish lifts the level to 2.
        renderer.score.frame = 4900;
        float time = renderer.timer.value;
        show(low.get(0), 0.0F, 0.0F);
        release(0.0F, 0.0F);
        assertEquals(2, renderer.level.frame);
        assertEquals(time + 15.0F, renderer.timer.value, 0.001F);
        assertEquals(3, enemies.size());
        assertEquals(6, low.size());
        assertTrue(played(R.raw.se_die));

        // Catching an enemy drops the level back to 1. Reaching level 2 a second time must not add
        // another 15 seconds.
        show(enemies.get(0), 0.5F, 0.5F);
        release(0.5F, 0.5F);
        assertEquals(1, renderer.level.frame);
        assertEquals(2, enemies.size());
        renderer.score.frame = 4900;
        show(low.get(0), 0.0F, 0.0F);
        release(0.0F, 0.0F);
        assertEquals(2, renderer.level.frame);
        assertEquals(time + 15.0F, renderer.timer.value, 0.001F);
    }

    @Test
    public void anEnemyCostsPointsResetsTheComboAndTheScoreStopsAtZero() {
        // The enemy's cost is more than 100, and the score is expected to stop at 0 instead of
        // going negative.
        renderer.combo.frame = 12;
        renderer.score.frame = 100;
        show(enemies.get(0), 0.0F, 0.0F);
        release(0.0F, 0.0F);
        assertEquals(0, renderer.score.frame);
        assertEquals(0, renderer.combo.frame);
        assertEquals(1, renderer.enemyCount);
        assertEquals(0, renderer.maxScoop);
        assertTrue(played(R.raw.se_eat));
    }

    private void catchItem(int variant) {
        show(hook, 0.0F, 0.0F);
        // Following the tests below, variant 0 adds time, 1 rests the enemies, 2 starts a frenzy
        // and 3 brings fish to the surface.
        hook.variant = variant;
        release(0.0F, 0.0F);
        assertEquals(1, renderer.itemCount);
        assertFalse(hook.finished);
    }

    @Test
    public void theTimeItemAddsTenSeconds() {
        float time = renderer.timer.value;
        catchItem(0);
        assertEquals(time + 10.0F, renderer.timer.value, 0.001F);
        assertTrue(played(R.raw.se_start));
    }

    @Test
    public void theRestItemSendsTheEnemiesAway() {
        show(enemies.get(0), 0.5F, 0.5F);
        catchItem(1);
        assertFalse(enemies.get(0).finished);
        assertTrue(played(R.raw.se_end));
    }

    @Test
    public void theFrenzyAddsSevenHighFishUntilItEnds() {
        show(low.get(0), 0.5F, 0.5F);
        catchItem(2);
        ArrayList<Fish> high = Host.get(renderer, "fishHigh");
        assertEquals(8, high.size());
        assertFalse(low.get(0).finished);
        assertTrue(played(R.raw.se_score));
        // A deadline in the past lets the update loop end the frenzy. await runs the main looper
        // until only one high fish is left.
        Host.set(renderer, "frenzyUntil", System.currentTimeMillis() - 1);
        renderer.onSurfaceChanged(StubGL10.create(), 320, 480);
        Host.await(() -> high.size() == 1);
        assertEquals(0L, (long) Host.<Long>get(renderer, "frenzyUntil"));
    }

    @Test
    public void theSurfaceItemBringsEveryFishUp() {
        catchItem(3);
        for (Fish f : low) {
            // Every low fish, hidden by setUp, is now shown near the surface with its delay still
            // running.
            assertTrue(f.finished && f.facingLeft && !f.isDelayOver());
        }
        assertTrue(played(R.raw.se_bonus));
    }

    @Test
    public void theClockWarnsAtFiveSecondsAndEndsTheGameAtZero() {
        // From 5.03, the first tick leaves the normal texture 0. The second tick crosses five
        // seconds and sets warning texture 4.
        renderer.timer.value = 5.03F;
        renderer.updateTimer();
        assertEquals(textures[0], renderer.timer.textureId);
        renderer.updateTimer();
        assertEquals(textures[4], renderer.timer.textureId);
        assertTrue(played(R.raw.se_jump));
        // From 0.01 one tick reaches zero, and the game moves to state 3.
        renderer.timer.value = 0.01F;
        renderer.updateTimer();
        assertEquals(3, renderer.gameState);
        assertTrue(played(R.raw.se_eat));
    }

    @Test
    public void releasesThatChangeTheLevelLeaveTheUpdateLoopRunning() {
        // 1000 seconds keeps the clock from running out during the second of releases.
        renderer.timer.value = 1000.0F;
        renderer.onSurfaceChanged(StubGL10.create(), 320, 480);
        long end = System.currentTimeMillis() + 1000;
        // Each pass levels up and back down from the test thread while the update thread runs. The
        // await after the loop checks that the clock still falls.
        while (System.currentTimeMillis() < end) {
            renderer.score.frame = 49900;
            show(low.get(0), 0.0F, 0.0F);
            release(0.0F, 0.0F);
            show(enemies.get(0), 0.0F, 0.0F);
            release(0.0F, 0.0F);
        }
        float time = renderer.timer.value;
        Host.await(() -> renderer.timer.value < time - 0.1F);
    }

    @Test
    public void theViewportIsTheLargestTwoByThreeThatFitsEachSurface() {
        GL10 gl = StubGL10.create();
        // At 720 by 1280 the width limits: the viewport is 720 by 1080, with (1280 - 1080) / 2 =
        // 100 above.
        renderer.onSurfaceChanged(gl, 720, 1280);
        assertEquals(720, (int) Host.get(renderer, "surfaceWidth"));
        assertEquals(100, (int) Host.get(renderer, "viewportY"));
        // At 481 by 800, 481 gives no whole 2:3 height, so the viewport is 480 by 720. x is (481 -
        // 480) / 2 = 0 in integers, and y is (800 - 720) / 2 = 40.
        renderer.onSurfaceChanged(gl, 481, 800);
        assertEquals(480, (int) Host.get(renderer, "surfaceWidth"));
        assertEquals(720, (int) Host.get(renderer, "surfaceHeight"));
        assertEquals(0, (int) Host.get(renderer, "viewportX"));
        assertEquals(40, (int) Host.get(renderer, "viewportY"));
    }

    @Test
    public void touchesCountOnlyInPlay() {
        // State 3 is the ended game. The texture check shows the surface was set up, so the zero
        // score comes from the state.
        renderer.gameState = 3;
        show(low.get(0), 0.0F, 0.0F);
        release(0.0F, 0.0F);
        assertEquals(0, renderer.score.frame);
        assertNotEquals(0, textures.length);
    }
}
