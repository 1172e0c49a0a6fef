/*
 * Plays GameTimeAttack, where the clock counts up, and checks its end: the help dialog, the
 * EASY/NORMAL/HARD list, a game that ends only once the chosen mode's targets are met, the fastest
 * time kept as that mode's record, and the submit button leading to Score. play(mode) confirms the
 * help dialog, checks the list, picks a mode and expects gameState 1. The tests map mode 0 to
 * record key "T1" and mode 2 to "T3".
 */
package jp.co.quasavo.goldfish.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.quasavo.goldfish.Host;
import jp.co.quasavo.goldfish.activity.Score;
import jp.co.quasavo.goldfish.util.AchievementStore;
import jp.co.quasavo.goldfish.util.GameSettings;

/** Job 5 and its end of game: the mode list, the clock counting up, the record time. */
@RunWith(RobolectricTestRunner.class)
public class GameTimeAttackTest {

    private GameTimeAttack game;

    @Before
    public void setUp() {
        Host.start();
    }

    /** Confirms the help dialog and picks a mode from the list it opens. */
    private void play(int mode) {
        game = Robolectric.buildActivity(GameTimeAttack.class).setup().get();
        View view = game.findViewById(R.id.mysurfaceview);
        Host.surface(game.model, view.getWidth(), view.getHeight());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> true);
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("EASY", "NORMAL", "HARD"),
                Arrays.asList(list.getItems()).stream().map(i -> i.toString().split("\n")[0].replace("◆\t", "")).toList());
        list.clickOnItem(mode);
        assertEquals(1, game.model.gameState);
    }

    private void reachTenCombo() {
        float start = game.model.timer.value;
        // Waiting for the clock to rise first gives a time above zero; the combo of 10 then meets
        // EASY's target and the end screen is awaited.
        Host.await(() -> game.model.timer.value > start + 0.1F);
        game.model.maxCombo = 10;
        Host.await(() -> game.findViewById(R.id.btn_retry) != null);
    }

    @Test
    public void aTenComboEndsEasyAndAFasterTimeIsTheRecord() {
        play(0);
        reachTenCombo();
        float time = game.model.timer.getTime();
        // The shown time, the stored "T1" record and the model's getTime() agree exactly.
        assertEquals("TIME " + time, ((TextView) game.findViewById(R.id.txt_fin_time)).getText().toString());
        assertEquals(time, AchievementStore.getRecordTime(game, "T1"), 0.0F);
        assertEquals(View.VISIBLE, game.findViewById(R.id.txt_best_time_update).getVisibility());
        game.findViewById(R.id.btn_submit_ranking).performClick();
        assertEquals(Score.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Submitting opens Score with group 1 and level 0, the EASY time ranking.
        assertEquals(1, GameSettings.selectedGroup);
        assertEquals(0, GameSettings.selectedLevel);

        // A stored record of 0.01 cannot be beaten, so the record stays, the best-time note is
        // hidden and the submit button is gone.
        AchievementStore.setRecordTime(game, "T1", 0.01F);
        play(0);
        reachTenCombo();
        assertEquals(0.01F, AchievementStore.getRecordTime(game, "T1"), 0.0F);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.txt_best_time_update).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.btn_submit_ranking).getVisibility());
    }

    @Test
    public void aModeEndsOnlyOnceAllItsTargetsAreMet() {
        play(2);
        // HARD with a combo of 50 but a score of 29999 does not end, so gameState stays 1 after
        // the clock moves; a score of 30000 brings state 3.
        game.model.maxCombo = 50;
        game.model.score.frame = 29999;
        float start = game.model.timer.value;
        Host.await(() -> game.model.timer.value > start + 0.1F);
        assertEquals(1, game.model.gameState);
        game.model.score.frame = 30000;
        Host.await(() -> game.model.gameState == 3);
        // The end of the game reaches the UI thread as a message posted after the state is set.
        Host.await(() -> AchievementStore.getRecordTime(game, "T3") < 9999.0F);
    }
}
