package jp.co.quasavo.goldfish;

/**
 * String resource ids used by the ranking and achievement tasks.
 */
public final class Ids {

    public static final int count_separator = R.string.count_separator;
    public static final int dialog_button = R.string.dialog_button;
    public static final int extra_achievement_data = R.string.extra_achievements;
    public static final int load_error = R.string.load_error;
    public static final int save_error = R.string.save_error;
    public static final int saved = R.string.saved;

}
