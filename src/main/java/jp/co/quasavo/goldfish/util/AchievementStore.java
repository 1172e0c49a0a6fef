/*
 * Reads and writes the game's persistent values in the app's default SharedPreferences: play
 * counters, per-pack fish and enemy totals, settings, best and registered scores and times,
 * per-level flags, achievement lists and an account name. Each key comes from a string resource,
 * and per-level keys are a prefix resource with the level name appended. Every method reaches the
 * store through getPreferences, which caches the instance in a static field on first use. Every
 * write uses commit, so the value is saved before the method returns.
 */
package jp.co.quasavo.goldfish.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import jp.co.quasavo.goldfish.R;

/**
 * ゲーム設定値の保持クラス。
 *
 */
public class AchievementStore {

    /**
     * Set on the first getPreferences call and reused by every method after that.
     */
    private static SharedPreferences preferences;

    /**
     * The increment and add methods all go through addToIntPreference and return the new total,
     * e.g. a stored launch count of 4 is written and returned as 5.
     */
    public static int incrementLaunchCount(Context context) {
        return addToIntPreference(context, 1, R.string.key_launch_count);
    }

    public static int incrementPlayCount(Context context) {
        return addToIntPreference(context, 1, R.string.key_play_count);
    }

    /**
     * Each pack keeps separate low, middle, high and enemy totals under its own key; count is
     * added without a check, so a negative count lowers the total.
     */
    public static int addHighFishPack1(Context context, int count) {
        return addToIntPreference(context, count, R.string.key_total_high_pack1);
    }

    public static int addEnemiesPack1(Context context, int count) {
        return addToIntPreference(context, count, R.string.key_total_enemy_pack1);
    }

    public static int addEnemiesPack2(Context context, int count) {
        return addToIntPreference(context, count, R.string.key_total_enemy_pack2);
    }

    public static int addLowFishPack2(Context context, int count) {
        return addToIntPreference(context, count, R.string.key_total_low_pack2);
    }

    public static int addMiddleFishPack2(Context context, int count) {
        return addToIntPreference(context, count, R.string.key_total_mid_pack2);
    }

    public static int addHighFishPack2(Context context, int count) {
        return addToIntPreference(context, count, R.string.key_total_high_pack2);
    }

    public static int addLowFishPack1(Context context, int count) {
        return addToIntPreference(context, count, R.string.key_total_low_pack1);
    }

    public static int addMiddleFishPack1(Context context, int count) {
        return addToIntPreference(context, count, R.string.key_total_mid_pack1);
    }

    /**
     * Adds amount to the stored int, treating an unset key as 0, and returns the sum; e.g. stored
     * 7 with amount 3 writes and returns 10. Int addition wraps on overflow, so the stored total
     * can turn negative.
     */
    private static int addToIntPreference(Context context, int amount, int resId) {
        int value;
        String key = context.getString(resId);
        // This local shadows the static field but holds the same cached instance.
        SharedPreferences preferences = getPreferences(context);
        value = preferences.getInt(key, 0) + amount;
        preferences.edit().putInt(key, value).commit();
        return value;
    }

    /**
     * Reads as 50 when unset; setPageSize stores any int without a range check.
     */
    public static int getPageSize(Context context) {
        String key = context.getString(R.string.key_page_size);
        int defaultSize = 50;
        return getPreferences(context).getInt(key, defaultSize);
    }

    public static void setPageSize(Context context, int pageSize) {
        String key = context.getString(R.string.key_page_size);
        getPreferences(context).edit().putInt(key, pageSize).commit();
    }

    /**
     * The music, effects and vibration flags all read as true until something else is stored.
     */
    public static boolean isMusicOn(Context context) {
        String key = context.getString(R.string.key_music);
        return getPreferences(context).getBoolean(key, true);
    }

    public static boolean isEffectsOn(Context context) {
        String key = context.getString(R.string.key_effects);
        return getPreferences(context).getBoolean(key, true);
    }

    public static boolean isVibrationOn(Context context) {
        String key = context.getString(R.string.key_vibration);
        return getPreferences(context).getBoolean(key, true);
    }

    /**
     * An unset or empty stored value falls back to the first pack resource; getTheme does the same
     * with the first theme resource.
     */
    public static String getCreaturesPack(Context context) {
        String key = context.getString(R.string.key_creatures_pack);
        String pack = getPreferences(context).getString(key, null);
        return TextUtils.isEmpty(pack) ? context.getString(R.string.creatures_pack_value_01) : pack;
    }

    public static String getTheme(Context context) {
        String key = context.getString(R.string.key_theme);
        String theme = getPreferences(context).getString(key, null);
        return TextUtils.isEmpty(theme) ? context.getString(R.string.theme_value_01) : theme;
    }

    /**
     * Returns null when unset, unlike the creatures pack and theme getters.
     */
    public static String getPlayerName(Context context) {
        String key = context.getString(R.string.key_name);
        return getPreferences(context).getString(key, null);
    }

    /**
     * Level, welcome state, score and registered score each read as 0 when unset.
     */
    public static void setStoredLevel(Context context, int level) {
        String key = context.getString(R.string.key_best_level);
        getPreferences(context).edit().putInt(key, level).commit();
    }

    public static int getStoredLevel(Context context) {
        String key = context.getString(R.string.key_best_level);
        return getPreferences(context).getInt(key, 0);
    }

    /**
     * Writes the given value under the welcome key.
     */
    public static void setWelcomeState(Context context, int state) {
        String key = context.getString(R.string.key_welcome_shown);
        getPreferences(context).edit().putInt(key, state).commit();
    }

    public static int getWelcomeState(Context context) {
        String key = context.getString(R.string.key_welcome_shown);
        return getPreferences(context).getInt(key, 0);
    }

    /**
     * Stores score as given without comparing it to the current best, so the caller decides
     * whether it is higher.
     */
    public static void setStoredScore(Context context, int score) {
        String key = context.getString(R.string.key_best_score);
        getPreferences(context).edit().putInt(key, score).commit();
    }

    public static int getStoredScore(Context context) {
        String key = context.getString(R.string.key_best_score);
        return getPreferences(context).getInt(key, 0);
    }

    /**
     * The registered score lives under its own key, separate from the best score, so the two can
     * differ.
     */
    public static void setRegisteredScore(Context context, int score) {
        String key = context.getString(R.string.key_registered_score);
        getPreferences(context).edit().putInt(key, score).commit();
    }

    public static int getRegisteredScore(Context context) {
        String key = context.getString(R.string.key_registered_score);
        return getPreferences(context).getInt(key, 0);
    }

    /**
     * The account name survives resetPreferencesKeepAccount; getAccountName reads null when none
     * is stored.
     */
    public static void setAccountName(Context context, String accountName) {
        String key = context.getString(R.string.key_account_name);
        getPreferences(context).edit().putString(key, accountName).commit();
    }

    public static String getAccountName(Context context) {
        String key = context.getString(R.string.key_account_name);
        return getPreferences(context).getString(key, null);
    }

    /**
     * Record times are stored per level under the record-time prefix plus the level name, e.g.
     * level "T2" uses the prefix followed by "T2".
     */
    public static void setRecordTime(Context context, String levelName, float time) {

        String key = new StringBuilder()
                .append(context.getString(R.string.key_record_time_prefix))
                .append(levelName)
                .toString();
        // A second call for the same level overwrites the earlier time; nothing here compares it
        // with the stored value.
        getPreferences(context).edit().putFloat(key, time).commit();
    }

    /**
     * Builds the same key as setRecordTime, so the level name must match exactly; "t1" and "T1"
     * are different keys.
     */
    public static float getRecordTime(Context context, String levelName) {

        String key = new StringBuilder()
                .append(context.getString(R.string.key_record_time_prefix))
                .append(levelName)
                .toString();
        // An unset level reads as 9999.99, the same default getRegisteredTime uses.
        return getPreferences(context).getFloat(key, 9999.99f);
    }

    /**
     * Uses its own prefix, so registered and record times never share a key. Values are stored as
     * floats.
     */
    public static void setRegisteredTime(Context context, String levelName, float time) {
        String key = new StringBuilder()
                .append(context.getString(R.string.key_registered_time_prefix))
                .append(levelName)
                .toString();
        getPreferences(context).edit().putFloat(key, time).commit();
    }

    public static float getRegisteredTime(Context context, String levelName) {

        String key = new StringBuilder()
                .append(context.getString(R.string.key_registered_time_prefix))
                .append(levelName)
                .toString();
        return getPreferences(context).getFloat(key, 9999.99f);
    }

    /**
     * Per-level flags use the flag prefix plus the level name; setFlag stores true, resetFlag
     * stores false instead of removing the key, and isFlagSet reads false for an unset level.
     */
    public static void setFlag(Context context, String levelName) {

        String key = new StringBuilder()
                .append(context.getString(R.string.key_flag_prefix))
                .append(levelName)
                .toString();
        getPreferences(context).edit().putBoolean(key, true).commit();
    }

    public static boolean isFlagSet(Context context, String levelName) {

        String key = new StringBuilder()
                .append(context.getString(R.string.key_flag_prefix))
                .append(levelName)
                .toString();
        return getPreferences(context).getBoolean(key, false);
    }

    public static void resetFlag(Context context, String levelName) {

        String key = new StringBuilder()
                .append(context.getString(R.string.key_flag_prefix))
                .append(levelName)
                .toString();
        getPreferences(context).edit().putBoolean(key, false).commit();
    }

    /**
     * Appends keys to the comma-joined shown list without checking for duplicates, so adding "a"
     * twice leaves "a,a"; keys may itself hold several comma-separated names.
     */
    public static void addToShownList(Context context, String keys) {
        String current = getShownList(context);
        String value;
        // An empty list takes keys as it is, so no leading comma is added.
        if (!TextUtils.isEmpty(current)) {
            value = new StringBuilder()
                    .append(current)
                    .append(",")
                    .append(keys)
                    .toString();
        } else {
            value = keys;
        }
        String key = context.getString(R.string.key_shown_achievements);
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getShownList(Context context) {
        String key = context.getString(R.string.key_shown_achievements);
        // Returns "" rather than null when nothing has been stored.
        return getPreferences(context).getString(key, "");
    }

    /**
     * Uses the same comma-joined format as the shown list.
     */
    public static void appendToRegisteredList(Context context, String keys) {
        String current = getRegisteredList(context);
        String value;
        if (!TextUtils.isEmpty(current)) {
            value = new StringBuilder()
                    .append(current)
                    .append(",")
                    .append(keys)
                    .toString();
        } else {
            value = keys;
        }
        String key = context.getString(R.string.key_registered_achievements);
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getRegisteredList(Context context) {
        String key = context.getString(R.string.key_registered_achievements);
        return getPreferences(context).getString(key, "");
    }

    /**
     * Removes the key, so getRegisteredList returns "" again.
     */
    public static void clearRegisteredList(Context context) {
        String key = context.getString(R.string.key_registered_achievements);
        getPreferences(context).edit().remove(key).commit();
    }

    /**
     * Clears every stored value except the account name. The name is read before the clear and
     * written back after it; reading it afterwards would only see null.
     */
    public static void resetPreferencesKeepAccount(Context context) {

        String accountName = getAccountName(context);

        getPreferences(context).edit().clear().commit();

        // When no name was stored this writes null, which SharedPreferences treats as removing the
        // key, so the store ends up empty.
        setAccountName(context, accountName);

    }

    /**
     * Dumps every stored key and value through DialogUtil.logInfo; copying into a TreeMap makes
     * the entries print sorted by key.
     */
    public static void logAllPreferences(Context context) {
        DialogUtil.logInfo(AchievementStore.class.getSimpleName(), "*** logOutPreferences ***");
        SharedPreferences preferences = getPreferences(context);
        Map<String, ?> entries = new TreeMap(preferences.getAll());
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            DialogUtil.logInfo(AchievementStore.class.getSimpleName(), new StringBuilder()
                    .append(entry.getKey())
                    .append(" => ")
                    .append(entry.getValue())
                    .toString());
        }
    }

    /**
     * Only the first call's context is used to look up the preferences; later calls return the
     * cached instance whatever context they pass.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences;
    }

}
