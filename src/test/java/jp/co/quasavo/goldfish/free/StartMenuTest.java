/*
 * Opens each remaining Start menu path from Start itself: the name and list preferences in Setting
 * and how they reach a game, the How page chosen by locale, the developer link falling back from
 * the market to the web to a toast, the back confirmation that ends the banner, a game's banner
 * ending with the game, and the debug menus. setUp builds a fresh Start for each test. tearDown
 * puts back the default Locale, which is JVM-wide and is changed by the How test.
 */
package jp.co.quasavo.goldfish.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.ad_stir.AdstirView;

import jp.co.quasavo.goldfish.Difficulty;
import jp.co.quasavo.goldfish.Host;
import jp.co.quasavo.goldfish.ModeDispatcher;
import jp.co.quasavo.goldfish.activity.How;
import jp.co.quasavo.goldfish.activity.Setting;
import jp.co.quasavo.goldfish.util.AchievementStore;

/** Jobs 11 to 15 and 17, each from Start. */
@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Saved at construction so tearDown can restore it.
     */
    private final Locale locale = Locale.getDefault();
    private Start start;

    @Before
    public void setUp() {
        Host.start();
        start = Robolectric.buildActivity(Start.class).setup().get();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private Intent click(int id) {
        start.findViewById(id).performClick();
        // Returns the intent Start fired on the click, or null when none was started.
        return shadowOf(start).getNextStartedActivity();
    }

    private Setting openSettings() {
        return Robolectric.buildActivity(Setting.class, click(R.id.btn_setting)).setup().get();
    }

    @SuppressWarnings("deprecation")
    private static <T> T preference(Setting setting, int key) {
        // The cast is unchecked: the caller's variable type decides T, and a mismatch surfaces as
        // a ClassCastException there.
        return (T) setting.findPreference(setting.getString(key));
    }

    @Test
    public void theNameIsTrimmedToTenUnitsAndBlankBecomesEmpty() {
        Setting setting = openSettings();
        EditTextPreference name = preference(setting, R.string.key_name);
        // A blank name is stored as empty, and the summary shows NO NAME.
        name.setText("   ");
        assertEquals("", AchievementStore.getPlayerName(context));
        assertEquals("NO NAME (up to 10 characters)", name.getSummary().toString());
        // Twelve ASCII characters are cut to the first ten.
        name.setText("abcdefghijkl");
        assertEquals("abcdefghij", AchievementStore.getPlayerName(context));
        // Each of these kana counts as two of the ten units, so six are cut to five.
        name.setText("あいうえおか");
        assertEquals("あいうえお", AchievementStore.getPlayerName(context));
        assertEquals("あいうえお (up to 10 characters)", name.getSummary().toString());
    }

    @Test
    public void theListsUnlockAtTheirScoresAndWhatIsChosenReachesTheGame() {
        Setting setting = openSettings();
        ListPreference theme = preference(setting, R.string.key_theme);
        ListPreference pack = preference(setting, R.string.key_creatures_pack);
        // With no stored score, both lists are disabled and the theme shows its locked summary.
        assertFalse(theme.isEnabled());
        assertFalse(pack.isEnabled());
        assertEquals(context.getString(R.string.theme_locked_summary), theme.getSummary().toString());

        // A score of 10000 unlocks the theme but not the creatures pack; the pack needs 30000.
        // Setting is reopened after each change.
        AchievementStore.setStoredScore(context, 10000);
        setting = openSettings();
        assertTrue(((ListPreference) preference(setting, R.string.key_theme)).isEnabled());
        assertFalse(((ListPreference) preference(setting, R.string.key_creatures_pack)).isEnabled());

        AchievementStore.setStoredScore(context, 30000);
        setting = openSettings();
        theme = preference(setting, R.string.key_theme);
        pack = preference(setting, R.string.key_creatures_pack);
        assertTrue(pack.isEnabled());
        theme.setValue(context.getString(R.string.theme_value_03));
        pack.setValue(context.getString(R.string.creatures_pack_value_02));
        assertEquals("Night pond", theme.getSummary().toString());
        ((CheckBoxPreference) preference(setting, R.string.key_music)).setChecked(false);

        // The game is built from Start's own start intent, so it reads the theme, pack and music
        // choices just saved. With music off, no bgmPlayer is created, while sound effects stay
        // on.
        GameNormal game = Robolectric.buildActivity(GameNormal.class, click(R.id.btn_start)).setup().get();
        assertEquals(jp.co.quasavo.goldfish.R.drawable.background_3, Host.<Difficulty>get(game.model, "theme").getBackground());
        assertEquals(jp.co.quasavo.goldfish.R.drawable.fish_2, Host.<ModeDispatcher>get(game.model, "spawnManager").getKind());
        assertFalse(game.model.bgmEnabled);
        assertNull(Host.get(game.model, "bgmPlayer"));
        assertTrue(game.model.sfxEnabled);
    }

    @Test
    public void howToPlayLoadsTheJapanesePageOnlyForJapan() {
        // Under Locale.JAPAN the Japanese asset loads; under Locale.US the default one does. The
        // second How is built without an intent.
        Locale.setDefault(Locale.JAPAN);
        How how = Robolectric.buildActivity(How.class, click(R.id.btn_how)).setup().get();
        assertEquals("file:///android_asset/how_ja.html", shadowOf((WebView) how.findViewById(R.id.WEBVIEW)).getLastLoadedUrl());
        Locale.setDefault(Locale.US);
        how = Robolectric.buildActivity(How.class).setup().get();
        assertEquals("file:///android_asset/how.html", shadowOf((WebView) how.findViewById(R.id.WEBVIEW)).getLastLoadedUrl());
    }

    @Test
    public void developersAppsFallBackToTheWebThenToAToast() {
        // With checkActivities(true), Robolectric's startActivity throws when no activity resolves
        // the intent. Here the market and web intents both fail, so nothing starts and only the
        // toast shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = click(R.id.btn_developer);
        assertNull(market);
        assertEquals("Android Marketへアクセスできません", ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/search?q=pub:%22Examplesoft%22"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Once a browser resolves the web search intent, the second click starts it with that same
        // URI.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getData(), click(R.id.btn_developer).getData());
    }

    @Test
    public void backAsksAndOkEndsTheAdsAndMovesTheTaskBack() {
        AdstirView banner = (AdstirView) ((LinearLayout) start.findViewById(R.id.ad_container)).getChildAt(0);
        start.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the back dialog closes it and leaves the banner running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.await(() -> !dialog.isShowing());
        assertFalse(banner.isTerminated());

        start.onBackPressed();
        // Confirming ends the banner and moves the task to the back instead of finishing Start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(banner::isTerminated);
        assertTrue(shadowOf(start).isTaskMovedToBack());
    }

    @Test
    public void aGamesBannerEndsWithTheGame() {
        ActivityController<GameNormal> controller = Robolectric.buildActivity(GameNormal.class).setup();
        AdstirView banner = (AdstirView) ((LinearLayout) controller.get().findViewById(R.id.ad_container)).getChildAt(0);
        Host.surface(controller.get().model, 320, 480);
        // Destroying the game through the full lifecycle terminates its banner; the surface is
        // given first so the game has started.
        controller.pause().stop().destroy();
        assertTrue(banner.isTerminated());
    }

    @Test
    public void debugMenusShowOnlyInADebuggableBuild() {
        // A normal build has no menu; Host.debuggable() brings Start's menu to seven items.
        assertEquals(0, Host.menu(start).size());
        Host.debuggable();
        assertEquals(7, Host.menu(start).size());
        // Item id 6 sets the stored score to 30000, id 2 sets it back to 0 but keeps the account,
        // id 4 clears the account, and id 1 resets record times to 9999.99.
        shadowOf(start).clickMenuItem(6);
        assertEquals(30000, AchievementStore.getStoredScore(context));
        AchievementStore.setAccountName(context, "me");
        AchievementStore.setWelcomeState(context, 1);
        shadowOf(start).clickMenuItem(2);
        assertEquals(0, AchievementStore.getStoredScore(context));
        assertEquals("me", AchievementStore.getAccountName(context));
        shadowOf(start).clickMenuItem(4);
        assertNull(AchievementStore.getAccountName(context));
        AchievementStore.setRecordTime(context, "T2", 3.0F);
        shadowOf(start).clickMenuItem(1);
        assertEquals(9999.99F, AchievementStore.getRecordTime(context, "T2"), 0.0F);

        GameNormal game = Robolectric.buildActivity(GameNormal.class).setup().get();
        // The game's debug menu has 11 items. Id 9 jumps to level 9 with a score of 44999, id 8
        // sets the clock to 3.0, id 11 gives 99 items, and id 5 sets the stored score to 10000.
        assertEquals(11, Host.menu(game).size());
        shadowOf(game).clickMenuItem(9);
        assertEquals(9, game.model.level.frame);
        assertEquals(44999, game.model.score.frame);
        shadowOf(game).clickMenuItem(8);
        assertEquals(3.0F, game.model.timer.value, 0.0F);
        shadowOf(game).clickMenuItem(11);
        assertEquals(99, game.model.itemCount);
        shadowOf(game).clickMenuItem(5);
        assertEquals(10000, AchievementStore.getStoredScore(context));
    }
}
