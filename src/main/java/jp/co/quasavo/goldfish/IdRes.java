package jp.co.quasavo.goldfish;

/**
 * View ids, under the names the screens look them up by.
 */
public final class IdRes {

    public static final int WEBVIEW = R.id.WEBVIEW;
    public static final int achievement_1a = R.id.achievement_1a;
    public static final int achievement_1b = R.id.achievement_1b;
    public static final int achievement_1c = R.id.achievement_1c;
    public static final int achievement_2a = R.id.achievement_2a;
    public static final int achievement_2b = R.id.achievement_2b;
    public static final int achievement_2c = R.id.achievement_2c;
    public static final int achievement_3a = R.id.achievement_3a;
    public static final int achievement_3b = R.id.achievement_3b;
    public static final int achievement_3c = R.id.achievement_3c;
    public static final int achievement_4a = R.id.achievement_4a;
    public static final int achievement_4b = R.id.achievement_4b;
    public static final int achievement_4c = R.id.achievement_4c;
    public static final int achievement_4d = R.id.achievement_4d;
    public static final int achievement_4e = R.id.achievement_4e;
    public static final int achievement_5a = R.id.achievement_5a;
    public static final int achievement_5b = R.id.achievement_5b;
    public static final int achievement_5c = R.id.achievement_5c;
    public static final int achievement_6a = R.id.achievement_6a;
    public static final int achievement_6b = R.id.achievement_6b;
    public static final int achievement_6c = R.id.achievement_6c;
    public static final int achievement_6d = R.id.achievement_6d;
    public static final int achievement_6e = R.id.achievement_6e;
    public static final int achievement_6f = R.id.achievement_6f;
    public static final int achievement_6g = R.id.achievement_6g;
    public static final int achievement_6h = R.id.achievement_6h;
    public static final int achievement_7a = R.id.achievement_7a;
    public static final int achievement_8a = R.id.achievement_8a;
    public static final int achievement_8b = R.id.achievement_8b;
    public static final int achievement_8c = R.id.achievement_8c;
    public static final int achievement_8d = R.id.achievement_8d;
    public static final int achievement_8e = R.id.achievement_8e;
    public static final int achievement_8f = R.id.achievement_8f;
    public static final int achievement_icon = R.id.achievement_icon;
    public static final int achievement_mark = R.id.achievement_mark;
    public static final int achievement_table = R.id.achievement_table;
    public static final int actionButton = R.id.actionButton;
    public static final int bestLabel = R.id.bestLabel;
    public static final int bestValue = R.id.bestValue;
    public static final int button_layout = R.id.button_layout;
    public static final int country = R.id.country;
    public static final int entry_name = R.id.entry_name;
    public static final int load_button = R.id.load_button;
    public static final int modeSpinner = R.id.modeSpinner;
    public static final int newRecordMark = R.id.newRecordMark;
    public static final int new_achievement_icon = R.id.new_achievement_icon;
    public static final int playerName = R.id.playerName;
    public static final int rank = R.id.rank;
    public static final int rankingIndex = R.id.rankingIndex;
    public static final int rankingList = R.id.rankingList;
    public static final int rankingSubtitle = R.id.rankingSubtitle;
    public static final int rankingTitle = R.id.rankingTitle;
    public static final int refreshButton = R.id.refreshButton;
    public static final int refresh_button = R.id.refresh_button;
    public static final int reloadButton = R.id.reloadButton;
    public static final int remarks = R.id.remarks;
    public static final int sortButton = R.id.sortButton;
    public static final int statusText = R.id.statusText;

}
