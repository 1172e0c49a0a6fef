/*
 * Checks the Achievement screen as Start's achievement button opens it: the table of icons, the
 * per-icon count dialog, registering unlocked flags with the ranking server, and the debug menu
 * items. Before each test, setUp starts Host and the ranking server and sets flags "1a" and "2b"
 * on the device; tearDown stops the server. Data is posted through RankingManager before open(),
 * because the activity reads it when it is set up. Background requests are followed by waiting
 * until the activity's progressDialog field is null.
 */
package jp.co.quasavo.goldfish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.quasavo.goldfish.Host;
import jp.co.quasavo.goldfish.free.R;
import jp.co.quasavo.goldfish.free.Start;
import jp.co.quasavo.goldfish.ranking.RankingManager;
import jp.co.quasavo.goldfish.util.AchievementStore;

/** Job 10, and Achievement's debug items (job 15). */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

    /**
     * The Robolectric application context, the same one the activity uses, so flags and lists
     * written through AchievementStore here are the ones the screen reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Achievement achievement;

    @Before
    public void setUp() {
        Host.start();
        Host.rankingServer();
        // These two flags give the two NEW marks counted in the first test and the "1a,2b" list
        // registered in the second.
        AchievementStore.setFlag(context, "1a");
        AchievementStore.setFlag(context, "2b");
    }

    @After
    public void tearDown() {
        Host.stopRankingServer();
    }

    private void open() {
        // Opening through Start's button, and building Achievement from the intent Start fired,
        // keeps whatever extras Start adds.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.btn_achievement).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        achievement = Robolectric.buildActivity(Achievement.class, intent).setup().get();
    }

    private TableLayout table() {
        return achievement.findViewById(R.id.achievement_table);
    }

    /** How many icons carry the NEW label. */
    private int newMarks() {
        // A row child counts when it is itself a ViewGroup, so a marked icon is taken to be a
        // container holding the icon and its label, while an unmarked icon is a bare view.
        int count = 0;
        for (int r = 0; r < table().getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table().getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                count += row.getChildAt(i) instanceof ViewGroup ? 1 : 0;
            }
        }
        return count;
    }

    private ImageView icon(int id) {
        return achievement.findViewById(id);
    }

    private void awaitProgressClosed() {
        // Host.await polls this until the activity clears progressDialog, which is how the tests
        // know a request has finished.
        Host.await(() -> achievement.progressDialog == null);
    }

    @Test
    public void theTableShowsAchievedIconsBrightWithNewOnceAndCountsOnTap() throws Exception {
        RankingManager manager = new RankingManager(context);
        // Two users hold "1a", so tapping that icon should report a count of 2, shown as the
        // message followed by " : 2".
        manager.createAchievement("u1", "1a");
        manager.createAchievement("u2", "1a,3c");
        open();
        // Seven rows, with only two icons in the last one.
        assertEquals(7, table().getChildCount());
        assertEquals(2, ((ViewGroup) table().getChildAt(6)).getChildCount());
        // An achieved icon is drawn without a color filter, and an unachieved one is tinted.
        assertNull(icon(R.id.achievement_1a).getColorFilter());
        assertNotNull(icon(R.id.achievement_1b).getColorFilter());
        // Both NEW marks come from the flags set in setUp.
        assertEquals(2, newMarks());

        icon(R.id.achievement_1a).performClick();
        // The count is fetched in the background, so the dialog and the progress closing are both
        // awaited before reading.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        awaitProgressClosed();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(context.getString(R.string.achievement_1a_title), dialog.getTitle().toString());
        assertEquals(context.getString(R.string.achievement_1a_message) + " : 2", dialog.getMessage().toString());
        assertEquals(7, table().getChildCount());
        // After the tap the table is rebuilt without any NEW marks, and the refresh below does not
        // bring them back.
        assertEquals(0, newMarks());

        achievement.findViewById(R.id.refresh_button).performClick();
        assertEquals(7, table().getChildCount());
        assertEquals(0, newMarks());
    }

    @Test
    public void registeringNeedsAUserIdAndSomethingNew() throws Exception {
        open();
        View register = achievement.findViewById(R.id.load_button);
        // With no account name, register stops at the name_not_set toast and sends nothing.
        register.performClick();
        assertEquals(context.getString(R.string.name_not_set), ShadowToast.getTextOfLatestToast());

        AchievementStore.setAccountName(context, "me");
        register.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> context.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));
        awaitProgressClosed();
        // After the confirmation, the registered list matches the local flags both on the device
        // and on the server under the account "me".
        assertEquals("1a,2b", AchievementStore.getRegisteredList(context));
        assertEquals("1a,2b", new RankingManager(context).getAchievements("me"));

        // The registered list now equals the flags, so a second press finds nothing new and only
        // shows a toast.
        register.performClick();
        assertEquals(context.getString(R.string.no_new_achievement), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCountShowsTheErrorAndClosesTheProgress() {
        // Stopping the server before open makes the count request fail, which should give
        // load_error, close the progress dialog and leave the seven rows in place.
        Host.stopRankingServer();
        open();
        icon(R.id.achievement_1a).performClick();
        Host.await(() -> context.getString(R.string.load_error).equals(ShadowToast.getTextOfLatestToast()));
        awaitProgressClosed();
        assertEquals(7, table().getChildCount());
    }

    @Test
    public void theDebugItemsSetClearAndForget() {
        // The debug build is switched on before open; one registered entry is added so that
        // clearing it can be seen.
        Host.debuggable();
        AchievementStore.appendToRegisteredList(context, "1a");
        open();
        // The title check reads menu index 2, while clickMenuItem takes item ids 1, 2 and 3: id 1
        // sets flag "8f", id 2 clears flag "1a", and id 3 empties the registered list.
        assertEquals("clearRegisterd", Host.menu(achievement).getItem(2).getTitle().toString());
        shadowOf(achievement).clickMenuItem(1);
        assertTrue(AchievementStore.isFlagSet(context, "8f"));
        shadowOf(achievement).clickMenuItem(2);
        assertFalse(AchievementStore.isFlagSet(context, "1a"));
        shadowOf(achievement).clickMenuItem(3);
        assertEquals("", AchievementStore.getRegisteredList(context));
    }
}
