package jp.co.quasavo.goldfish;

/**
 * Layout ids of the ranking, achievement and help screens, and the preference screen.
 */
public final class LayoutRes {

    public static final int achievement = R.layout.achievement;
    public static final int achievement_item = R.layout.achievement_item;
    public static final int achievement_item_new = R.layout.achievement_item_new;
    public static final int help = R.layout.help;
    public static final int listFooter = R.layout.list_footer;
    public static final int score = R.layout.score;
    public static final int score_row = R.layout.score_row;
    public static final int settings = R.xml.settings;

}
