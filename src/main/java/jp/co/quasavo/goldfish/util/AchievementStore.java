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
     * Taken from the first context passed in and reused for every later call.
     */
    private static SharedPreferences preferences;

    /**
     * Each counter below goes through addToIntPreference and returns the new total.
     */
    public static int incrementLaunchCount(Context context) {
        return addToIntPreference(context, 1, R.string.key_launch_count);
    }

    public static int incrementPlayCount(Context context) {
        return addToIntPreference(context, 1, R.string.key_play_count);
    }

    public static int addExperience(Context context, int experience) {
        return addToIntPreference(context, experience, R.string.key_experience);
    }

    public static int addGold(Context context, int gold) {
        return addToIntPreference(context, gold, R.string.key_gold);
    }

    public static int addMoves(Context context, int moves) {
        return addToIntPreference(context, moves, R.string.key_moves);
    }

    public static int addTicket(Context context, int tickets) {
        return addToIntPreference(context, tickets, R.string.key_tickets);
    }

    public static int addMisses(Context context, int misses) {
        return addToIntPreference(context, misses, R.string.key_misses);
    }

    public static int addKeys(Context context, int keys) {
        return addToIntPreference(context, keys, R.string.key_keys);
    }

    public static int addPoints(Context context, int points) {
        return addToIntPreference(context, points, R.string.key_points);
    }

    public static int addBonus(Context context, int bonus) {
        return addToIntPreference(context, bonus, R.string.key_bonus);
    }

    /**
     * Reads, adds and commits. An unset key counts as 0, negative amounts subtract, and int
     * overflow wraps with no clamp. commit writes synchronously before returning.
     */
    private static int addToIntPreference(Context context, int amount, int resId) {
        int value;
        String key = context.getString(resId);
        SharedPreferences preferences = getPreferences(context);
        value = preferences.getInt(key, 0) + amount;
        preferences.edit().putInt(key, value).commit();
        return value;
    }

    /**
     * Reads as 50 when unset; setVolume stores any int without a range check.
     */
    public static int getVolume(Context context) {
        String key = context.getString(R.string.key_page_size);
        int defaultPercent = 50;
        return getPreferences(context).getInt(key, defaultPercent);
    }

    public static void setVolume(Context context, int volume) {
        String key = context.getString(R.string.key_page_size);
        getPreferences(context).edit().putInt(key, volume).commit();
    }

    /**
     * The sound, music and hint flags all read as true until something else is stored.
     */
    public static boolean isSoundOn(Context context) {
        String key = context.getString(R.string.key_music);
        return getPreferences(context).getBoolean(key, true);
    }

    public static boolean isMusicOn(Context context) {
        String key = context.getString(R.string.key_effects);
        return getPreferences(context).getBoolean(key, true);
    }

    public static boolean isHintShown(Context context) {
        String key = context.getString(R.string.key_vibration);
        return getPreferences(context).getBoolean(key, true);
    }

    /**
     * An unset or empty value falls back to the default resource string.
     */
    public static String getThemeName(Context context) {
        String key = context.getString(R.string.key_creatures_pack);
        String themeName = getPreferences(context).getString(key, null);
        return TextUtils.isEmpty(themeName) ? context.getString(R.string.creatures_pack_value_01) : themeName;
    }

    public static String getLanguageCode(Context context) {
        String key = context.getString(R.string.key_theme);
        String code = getPreferences(context).getString(key, null);
        return TextUtils.isEmpty(code) ? context.getString(R.string.theme_value_01) : code;
    }

    /**
     * Returns null when unset, unlike the theme and language getters.
     */
    public static String getLastSession(Context context) {
        String key = context.getString(R.string.key_name);
        return getPreferences(context).getString(key, null);
    }

    /**
     * Level, stage, score and combo each read as 0 when unset.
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
     * Writes the given value under the stage key.
     */
    public static void setStoredStage(Context context, int score) {
        String key = context.getString(R.string.key_welcome_shown);
        getPreferences(context).edit().putInt(key, score).commit();
    }

    public static int getStoredStage(Context context) {
        String key = context.getString(R.string.key_welcome_shown);
        return getPreferences(context).getInt(key, 0);
    }

    public static void setStoredScore(Context context, int score) {
        String key = context.getString(R.string.key_best_score);
        getPreferences(context).edit().putInt(key, score).commit();
    }

    public static int getStoredScore(Context context) {
        String key = context.getString(R.string.key_best_score);
        return getPreferences(context).getInt(key, 0);
    }

    public static void setStoredCombo(Context context, int combo) {
        String key = context.getString(R.string.key_registered_score);
        getPreferences(context).edit().putInt(key, combo).commit();
    }

    public static int getStoredCombo(Context context) {
        String key = context.getString(R.string.key_registered_score);
        return getPreferences(context).getInt(key, 0);
    }

    public static void setAccountName(Context context, String accountName) {
        String key = context.getString(R.string.key_account_name);
        getPreferences(context).edit().putString(key, accountName).commit();
    }

    public static String getAccountName(Context context) {
        String key = context.getString(R.string.key_account_name);
        return getPreferences(context).getString(key, null);
    }

    /**
     * The key is the time prefix plus levelName, so each level keeps its own record.
     */
    public static void setRecordTime(Context context, String levelName, float time) {

        String key = new StringBuilder()
                .append(context.getString(R.string.key_record_time_prefix))
                .append(levelName)
                .toString();
        getPreferences(context).edit().putFloat(key, time).commit();
    }

    /**
     * Returns 9999.99 when the level has no stored time.
     */
    public static float getRecordTime(Context context, String levelName) {

        String key = new StringBuilder()
                .append(context.getString(R.string.key_record_time_prefix))
                .append(levelName)
                .toString();
        return getPreferences(context).getFloat(key, 9999.99f);
    }

    /**
     * Uses its own prefix, so a level's score and time never share a key. Values are stored as
     * floats.
     */
    public static void setRecordScore(Context context, String levelName, float time) {
        String key = new StringBuilder()
                .append(context.getString(R.string.key_registered_time_prefix))
                .append(levelName)
                .toString();
        getPreferences(context).edit().putFloat(key, time).commit();
    }

    /**
     * Uses the same 9999.99 default as getRecordTime when nothing is stored.
     */
    public static float getRecordScore(Context context, String levelName) {

        String key = new StringBuilder()
                .append(context.getString(R.string.key_registered_time_prefix))
                .append(levelName)
                .toString();
        return getPreferences(context).getFloat(key, 9999.99f);
    }

    /**
     * A per-level flag, keyed by prefix plus levelName.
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

    /**
     * Writes false rather than removing the key; isFlagSet reads both cases the same.
     */
    public static void resetFlag(Context context, String levelName) {

        String key = new StringBuilder()
                .append(context.getString(R.string.key_flag_prefix))
                .append(levelName)
                .toString();
        getPreferences(context).edit().putBoolean(key, false).commit();
    }

    /**
     * Joins with a comma, with none before the first entry. Each value must contain no comma, or
     * it cannot be told apart from two entries.
     */
    public static void addToRankingList(Context context, String ranking) {
        String current = getRankingList(context);
        String value;
        if (!TextUtils.isEmpty(current)) {
            value = new StringBuilder()
                    .append(current)
                    .append(",")
                    .append(ranking)
                    .toString();
        } else {
            value = ranking;
        }
        String key = context.getString(R.string.key_shown_achievements);
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns "" when unset.
     */
    public static String getRankingList(Context context) {
        String key = context.getString(R.string.key_shown_achievements);
        return getPreferences(context).getString(key, "");
    }

    /**
     * Uses the same comma-joined format as the ranking list.
     */
    public static void appendNameToList(Context context, String name) {
        String current = getNameList(context);
        String value;
        if (!TextUtils.isEmpty(current)) {
            value = new StringBuilder()
                    .append(current)
                    .append(",")
                    .append(name)
                    .toString();
        } else {
            value = name;
        }
        String key = context.getString(R.string.key_registered_achievements);
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getNameList(Context context) {
        String key = context.getString(R.string.key_registered_achievements);
        return getPreferences(context).getString(key, "");
    }

    /**
     * Removes the key, so getNameList returns "" again.
     */
    public static void clearNameList(Context context) {
        String key = context.getString(R.string.key_registered_achievements);
        getPreferences(context).edit().remove(key).commit();
    }

    /**
     * The account name is read before clear wipes every key, then written back.
     */
    public static void resetPreferencesKeepAccount(Context context) {

        String accountName = getAccountName(context);

        getPreferences(context).edit().clear().commit();

        setAccountName(context, accountName);

    }

    public static void logAllPreferences(Context context) {
        DialogUtil.logInfo(AchievementStore.class.getSimpleName(), "*** logOutPreferences ***");
        SharedPreferences preferences = getPreferences(context);
        // TreeMap sorts by key, which gives a stable log order.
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
     * Created lazily on the first call.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences;
    }

}
