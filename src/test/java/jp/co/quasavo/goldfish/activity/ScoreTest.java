/*
 * Checks the Score screen as Start's score button opens it: loading ranking pages from the server,
 * rank and row formatting, page size and mode selection, submitting the stored score or time, and
 * opening another player's achievements from a marked row. Each test starts Host and the ranking
 * server, and tearDown stops the server. Whatever is posted through RankingManager before open()
 * is what the first load returns. Every load runs in the background, so assertions come after
 * awaitEntries, which waits both for the expected entry count and for the progress dialog to
 * close.
 */
package jp.co.quasavo.goldfish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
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
import jp.co.quasavo.goldfish.ranking.RankingEntry;
import jp.co.quasavo.goldfish.ranking.RankingManager;
import jp.co.quasavo.goldfish.ranking.ScoreRecord;
import jp.co.quasavo.goldfish.util.AchievementStore;
import jp.co.quasavo.goldfish.util.GameSettings;

/** Jobs 7, 8 and 9: the Score screen against the ranking server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Score score;

    @Before
    public void setUp() {
        Host.start();
        Host.rankingServer();
    }

    @After
    public void tearDown() {
        Host.stopRankingServer();
    }

    private static void post(RankingManager manager, String userId, String name, int value, String remarks) throws Exception {
        // The country is always "JP", which is why every row's country reads "[JP] ".
        manager.createScore(new ScoreRecord(userId, name, value, "JP", remarks));
    }

    /** Opens Score the way Start's score button does, and waits for the first page. */
    private void open(int entries) {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.btn_score).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        score = Robolectric.buildActivity(Score.class, intent).setup().get();
        // Waits for the first page before a test reads any row.
        awaitEntries(entries);
    }

    private void awaitEntries(int entries) {
        // Both conditions are needed because the count can already match before a reload has
        // finished, for example when a refresh returns the same number of rows.
        Host.await(() -> score.rankingList.getEntries().size() == entries && score.progressDialog == null);
    }

    private View row(int position) {
        ListView list = score.findViewById(R.id.rankingList);
        // Asks the adapter for a fresh view at the position, so the result does not depend on
        // which rows the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String info(int id) {
        // Searches the whole decor view, which reaches the header texts outside the list.
        return text(score.getWindow().getDecorView(), id);
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void setName(String name) {
        // Writes the name under key_name, the key Setting edits; commit() writes synchronously, so
        // the screen's next read sees the name.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.key_name), name).commit();
    }

    @Test
    public void theRankingListsWhatWasPostedWithSharedRanks() throws Exception {
        RankingManager manager = new RankingManager(context);
        // Scores are 500, 400 and 500, so the two 500s share rank "1." and Bob's 400 comes third
        // as "3.", with the tie taking up rank 2.
        post(manager, "u1", "Ann", 500, "Lv.3");
        post(manager, "u2", "Bob", 400, "Lv.2");
        post(manager, "u3", "Cy", 500, "Lv.4");
        manager.createAchievement("u3", "1a,2b");
        open(3);
        assertEquals("1.", text(row(0), R.id.rank));
        assertEquals("1.", text(row(1), R.id.rank));
        assertEquals("3.", text(row(2), R.id.rank));
        assertEquals("[JP] ", text(row(0), R.id.country));
        assertEquals("Bob", text(row(2), R.id.entry_name));
        // The remarks show the posted remarks in brackets, then the score zero-padded to eight
        // digits: 400 becomes 00000400.
        assertEquals("[Lv.2] 00000400", text(row(2), R.id.remarks));
        assertEquals(View.GONE, row(0).findViewById(R.id.achievement_mark).getVisibility());
        // Only u3 has achievements, so the visible mark places Cy in row 1 and Ann in row 0.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.achievement_mark).getVisibility());
        // This device has no entry of its own yet, so its rank reads ??? against the total of 3.
        assertEquals("??? / 3", score.statusView.getText().toString());
        assertEquals("SCORE RANKING", info(R.id.rankingTitle));
        assertEquals("1 / 4", info(R.id.rankingIndex));
        assertEquals("--", info(R.id.bestValue));
        // The first open shows the welcome dialog and records welcome state 1.
        assertEquals(context.getString(R.string.welcome_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, AchievementStore.getWelcomeState(context));
    }

    @Test
    public void scrollingThePageSizeTheSelectDialogAndRefreshReload() throws Exception {
        RankingManager manager = new RankingManager(context);
        // Twelve entries, scored 1000 down to 989, with a page size of 10, so the first load
        // returns 10 rows.
        for (int i = 0; i < 12; i++) {
            post(manager, "u" + i, "P" + i, 1000 - i, "Lv.1");
        }
        // The "T1" manager posts to a separate time ranking, which the score list does not show.
        new RankingManager(context, "T1").createScore(new ScoreRecord("u0", "P0", 1234, "JP", "T1"));
        AchievementStore.setPageSize(context, 10);
        open(10);
        // A scroll showing rows 0 to 9 of 10 reaches the end of the list, which loads the next
        // page and brings the total to 12.
        score.onScroll(score.listView, 0, 10, 10);
        awaitEntries(12);

        ((Spinner) score.findViewById(R.id.modeSpinner)).setSelection(3);
        // Spinner position 3 sets the limit to 50 and reloads; the new size is also saved as the
        // page size.
        Host.await(() -> score.limit == 50);
        awaitEntries(12);
        assertEquals(50, AchievementStore.getPageSize(context));

        score.findViewById(R.id.sortButton).performClick();
        ShadowAlertDialog select = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Time attack / EASY", select.getItems()[1].toString());
        // Item 1 switches to the EASY time-attack ranking, which holds only u0's 1234. That value
        // shows as "12.34 sec", padded on the left.
        select.clickOnItem(1);
        awaitEntries(1);
        assertEquals("   12.34 sec", text(row(0), R.id.remarks));
        assertEquals("TIME ATTACK RANKING", info(R.id.rankingTitle));

        // A lower value, 999, is posted for u1; after the confirmed refresh P1 heads the list,
        // because a shorter time ranks higher.
        new RankingManager(context, "T1").createScore(new ScoreRecord("u1", "P1", 999, "JP", "T1"));
        score.findViewById(R.id.refreshButton).performClick();
        confirm();
        awaitEntries(2);
        assertEquals("P1", text(row(0), R.id.entry_name));
    }

    @Test
    public void aFailedLoadShowsAToast() {
        Host.stopRankingServer();
        // With the server down, open(0) still completes with no entries and a closed dialog, and
        // the failure only shows a toast.
        open(0);
        assertEquals(context.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submittingCreatesThenUpdatesTheOwnEntry() {
        open(0);
        // The submit action sits on the view with id reloadButton; without a name it only shows
        // name_not_set_message.
        View submit = score.findViewById(R.id.reloadButton);
        submit.performClick();
        assertEquals(context.getString(R.string.name_not_set_message), ShadowToast.getTextOfLatestToast());

        setName("Taro");
        AchievementStore.setStoredScore(context, 1500);
        AchievementStore.setStoredLevel(context, 2);
        // setInfoViews re-reads the stored values. A stored 1500 against nothing registered shows
        // the new-record mark.
        score.setInfoViews();
        assertEquals(View.VISIBLE, score.findViewById(R.id.newRecordMark).getVisibility());
        submit.performClick();
        confirm();
        awaitEntries(1);
        String userId = AchievementStore.getAccountName(context);
        // The first successful submit creates the account id, 20 characters long, and the entry is
        // created under it.
        assertEquals(20, userId.length());
        RankingEntry entry = (RankingEntry) score.rankingList.getEntries().get(0);
        assertEquals(userId, entry.getUserId());
        assertEquals("Taro", entry.getEntryName());
        assertEquals("[Lv.2] 00001500", Score.getDisplayScore(entry));
        // Once the score is registered, the new-record mark is hidden again.
        assertEquals(View.INVISIBLE, score.findViewById(R.id.newRecordMark).getVisibility());

        submit.performClick();
        // Resubmitting the same 1500 is refused locally with score_not_updated_message.
        assertEquals(context.getString(R.string.score_not_updated_message), ShadowToast.getTextOfLatestToast());

        AchievementStore.setStoredScore(context, 2000);
        submit.performClick();
        confirm();
        // The list already holds one entry, so waiting only on the count could pass early; the
        // wait is on the score becoming 2000 instead.
        Host.await(() -> ((RankingEntry) score.rankingList.getEntries().get(0)).getScore() == 2000);
        awaitEntries(1);
        // The update reuses the same account id instead of creating a new one.
        assertEquals(userId, AchievementStore.getAccountName(context));
    }

    @Test
    public void aRecordTheServerNeverGotIsNotStoredAsSent() {
        setName("Taro");
        AchievementStore.setStoredScore(context, 1500);
        AchievementStore.setRecordTime(context, "T1", 12.5F);
        // Group 0 submits the score and group 1 submits the time, each against a server that stops
        // after the page has loaded.
        for (int group = 0; group < 2; group++) {
            GameSettings.selectedGroup = group;
            // The server is restarted on each pass because the previous pass stopped it, and
            // open() needs a working first load.
            Host.rankingServer();
            open(0);
            Host.stopRankingServer();
            // The toast count is taken before the click so the wait needs a new toast; an older
            // save_error toast would otherwise match at once.
            int toasts = ShadowToast.shownToastCount();
            score.findViewById(R.id.reloadButton).performClick();
            confirm();
            Host.await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(context.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        }
        // Neither failed send may leave traces: no account id, registered score 0, and registered
        // time still at its unset value of 9999.99.
        assertNull(AchievementStore.getAccountName(context));
        assertEquals(0, AchievementStore.getRegisteredScore(context));
        assertEquals(9999.99F, AchievementStore.getRegisteredTime(context, "T1"), 0.0F);
    }

    @Test
    public void aTimeIsSubmittedOnlyWhenLowerThanTheRegisteredOne() {
        GameSettings.selectedGroup = 1;
        open(0);
        setName("Taro");
        score.findViewById(R.id.reloadButton).performClick();
        // In the time group, with no record time stored, there is nothing lower than the
        // registered time, so only a toast appears.
        assertEquals(context.getString(R.string.time_not_updated_message), ShadowToast.getTextOfLatestToast());
        AchievementStore.setRecordTime(context, "T1", 12.5F);
        score.findViewById(R.id.reloadButton).performClick();
        confirm();
        awaitEntries(1);
        assertEquals("   12.50 sec", text(row(0), R.id.remarks));
        // A record of 12.5 is lower than 9999.99, so it is sent, shown as "12.50 sec" and stored
        // as the registered time.
        assertEquals(12.5F, AchievementStore.getRegisteredTime(context, "T1"), 0.0F);
    }

    @Test
    public void aMarkedRowOpensThatPlayersAchievements() throws Exception {
        RankingManager manager = new RankingManager(context);
        post(manager, "u1", "Ann", 500, "Lv.3");
        manager.createAchievement("u1", "1a,2b");
        open(1);
        // Clicking the marked row fetches that player's achievements in the background, so the
        // started activity is awaited.
        score.onItemClick(score.listView, row(0), 0, 0);
        Host.await(() -> shadowOf(score).peekNextStartedActivity() != null);
        Intent intent = shadowOf(score).getNextStartedActivity();
        assertEquals("1a,2b", intent.getStringExtra(context.getString(R.string.extra_achievements)));

        Achievement achievement = Robolectric.buildActivity(Achievement.class, intent).setup().get();
        assertNull(((ImageView) achievement.findViewById(R.id.achievement_1a)).getColorFilter());
        assertNull(((ImageView) achievement.findViewById(R.id.achievement_2b)).getColorFilter());
        assertNotNull(((ImageView) achievement.findViewById(R.id.achievement_1b)).getColorFilter());
        // Built from that intent, the screen lights exactly the listed icons and hides the button
        // layout used for registering.
        assertEquals(View.GONE, achievement.findViewById(R.id.button_layout).getVisibility());
    }
}
