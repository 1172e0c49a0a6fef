/*
 * Plays normal games in GameNormal under Robolectric: scooping a fish by touch, the end-of-game
 * screen and the saved best score, retry through Start's activity result, state that survives
 * recreation, a pause before the surface exists, and the background music. play() builds the
 * activity and then gives its surface size to Host.surface; the tests that drive the clock or
 * touches depend on that step. Private model fields are read by name through Host.get, so renaming
 * those fields breaks these tests.
 */
package jp.co.quasavo.goldfish.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import jp.co.quasavo.goldfish.BgmPlayer;
import jp.co.quasavo.goldfish.GoldfishRenderer;
import jp.co.quasavo.goldfish.Host;
import jp.co.quasavo.goldfish.MySurfaceView;
import jp.co.quasavo.goldfish.entity.Bubble;
import jp.co.quasavo.goldfish.entity.Fish;
import jp.co.quasavo.goldfish.util.AchievementStore;

/** Jobs 2, 3, 4, 6 and 16: a normal game from Start, as Game.onCreate joins it. */
@RunWith(RobolectricTestRunner.class)
public class GameNormalTest {

    private ActivityController<GameNormal> controller;
    private GameNormal game;

    @Before
    public void setUp() {
        Host.start();
    }

    private void play() {
        // setup() runs create, start and resume; the controller is kept so a test can recreate the
        // activity later.
        controller = Robolectric.buildActivity(GameNormal.class).setup();
        game = controller.get();
        View view = game.findViewById(R.id.mysurfaceview);
        Host.surface(game.model, view.getWidth(), view.getHeight());
    }

    private void endGame() {
        // A clock left at 0.05 runs out almost at once, and the end screen is added on the UI
        // thread, so the retry button's appearance is awaited.
        game.model.timer.value = 0.05F;
        Host.await(() -> game.findViewById(R.id.btn_retry) != null);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return game.findViewById(id).getVisibility();
    }

    @Test
    public void holdingAndReleasingOverAFishScoopsIt() {
        play();
        ArrayList<Fish> low = Host.get(game.model, "fishLow");
        // The same setLifetime(100, 100) is applied to every fish in the three fish lists, the
        // enemies and the hook.
        for (String list : new String[] {"fishLow", "fishMid", "fishHigh", "enemies"}) {
            for (Fish f : Host.<ArrayList<Fish>>get(game.model, list)) {
                f.setLifetime(100, 100);
            }
        }
        Host.<Fish>get(game.model, "hook").setLifetime(100, 100);
        Fish fish = low.get(0);
        fish.reset();
        MySurfaceView view = game.findViewById(R.id.mysurfaceview);
        Bubble bubble = Host.get(game.model, "touch");
        // Press on the fish, keep moving over it until the touch bubble grows past 0.3, then
        // release over it, which scoops the fish.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fish));
        Host.await(() -> {
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, fish));
            return bubble.size > 0.3F;
        });
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, fish));
        // One low fish scooped scores 100, gives a combo of 1 and counts one low fish.
        assertEquals(100, game.model.score.frame);
        assertEquals(1, game.model.maxCombo);
        assertEquals(1, game.model.fishLowCount);
        assertFalse(fish.finished);
    }

    private MotionEvent event(int action, Fish fish) {
        // Converts model coordinates to screen pixels: x from -1 to 1 spans the width and y from
        // 1.5 at the top to -1.5 at the bottom spans the height. With w=320 and h=480, x=0 and y=0
        // map to vx+160 and vy+240, the centre.
        int vx = Host.get(game.model, "viewportX");
        int vy = Host.get(game.model, "viewportY");
        int w = Host.get(game.model, "surfaceWidth");
        int h = Host.get(game.model, "surfaceHeight");
        return MotionEvent.obtain(0, 0, action, vx + (fish.x + 1) / 2 * w, vy + (1.5F - fish.y) / 3 * h, 0);
    }

    @Test
    public void theEndShowsTheResultStoresTheBestAndUnlocksOnce() {
        play();
        // A score of 1234 with a combo of 10 is the first result stored, so the best-score note,
        // the submit button and the unlock of "1a" all show.
        game.model.score.frame = 1234;
        game.model.maxCombo = 10;
        endGame();
        assertEquals("LEVEL 1", text(R.id.txt_fin_level));
        assertEquals("SCORE : 1234", text(R.id.txt_fin_score));
        assertEquals(View.VISIBLE, visibility(R.id.txt_best_score_update));
        assertEquals(View.VISIBLE, visibility(R.id.btn_submit_ranking));
        assertEquals(View.VISIBLE, visibility(R.id.txt_achievement_unlock));
        assertEquals(View.VISIBLE, visibility(R.id.btn_check_achievement));
        assertEquals(1234, AchievementStore.getStoredScore(game));
        assertTrue(AchievementStore.isFlagSet(game, "1a"));
        assertFalse(AchievementStore.isFlagSet(game, "1b"));

        play();
        // A lower 1000 leaves the best at 1234 and hides the submit button. Flag "1a" is already
        // set, so the unlock lines stay hidden as well.
        game.model.score.frame = 1000;
        game.model.maxCombo = 10;
        endGame();
        assertEquals(View.INVISIBLE, visibility(R.id.txt_best_score_update));
        assertEquals(View.GONE, visibility(R.id.btn_submit_ranking));
        assertEquals(View.GONE, visibility(R.id.txt_achievement_unlock));
        assertEquals(View.GONE, visibility(R.id.btn_check_achievement));
        assertEquals(1234, AchievementStore.getStoredScore(game));
    }

    @Test
    public void retryRelaunchesTheGameThroughStart() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.btn_start).performClick();
        // Start launches the game for a result. Retry finishes the game with result code 1, and
        // handing that result back to Start launches GameNormal again.
        ShadowActivity.IntentForResult launched = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(GameNormal.class.getName(), launched.intent.getComponent().getClassName());
        play();
        endGame();
        game.findViewById(R.id.btn_retry).performClick();
        assertTrue(game.isFinishing());
        assertEquals(1, shadowOf(game).getResultCode());
        shadowOf(start).receiveResult(launched.intent, 1, null);
        Intent again = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(GameNormal.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void aRecreatedGameGetsItsScoreAndTimeBack() {
        play();
        game.model.score.frame = 2500;
        game.model.timer.value = 33.5F;
        ArrayList<Fish> enemies = Host.get(game.model, "enemies");
        ArrayList<Fish> high = Host.get(game.model, "fishHigh");
        // The lists are changed while holding the model's monitor, so the change does not
        // interleave with code that holds the same lock.
        synchronized (game.model) {
            // a higher level's enemy and a frenzy's high fish
            enemies.add(new Fish(new PointF(1.0F, 1.5F), new PointF(-1.0F, -1.5F), 0.16F, 0.16F, 0.06F));
            high.add(new Fish(new PointF(1.0F, 1.5F), new PointF(-1.0F, -1.5F), 0.08F, 0.16F, 0.015F));
        }
        // The recreated activity gets back the score, the time and the fish lists, including the
        // fish added above.
        controller.recreate();
        GameNormal recreated = controller.get();
        assertEquals(2500, recreated.model.score.frame);
        // The clock runs on until the pause stops the update thread.
        assertEquals(33.5F, recreated.model.timer.value, 0.5F);
        assertEquals(3, Host.<ArrayList<Fish>>get(recreated.model, "enemies").size());
        assertEquals(2, Host.<ArrayList<Fish>>get(recreated.model, "fishHigh").size());
    }

    @Test
    public void aGamePausedBeforeItsSurfaceExistsRunsAfterTheResume() {
        // Pausing and resuming before any surface exists must not stop the clock: once a surface
        // is given, the time falls by more than 0.1.
        controller = Robolectric.buildActivity(GameNormal.class).setup().pause().resume();
        game = controller.get();
        Host.surface(game.model, 320, 480);
        float time = game.model.timer.value;
        Host.await(() -> game.model.timer.value < time - 0.1F);
    }

    @Test
    public void theMusicLoopsInPlayAndPausesAtTheEnd() {
        play();
        // The MediaPlayer is read from the bgmPlayer's private "player" field.
        MediaPlayer music = Host.get(Host.get(game.model, "bgmPlayer"), "player");
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        BgmPlayer bgm = Host.get(game.model, "bgmPlayer");
        bgm.stop();
        bgm.play();
        // Idling the main looper runs whatever play() posted, after which the music is playing
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(music.isPlaying());
        endGame();
        // At the end of the game the music is paused.
        assertFalse(music.isPlaying());
    }
}
