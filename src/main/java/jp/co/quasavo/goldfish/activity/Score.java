/*
 * Shows the online ranking for the selected group and level, shows the player's own best value,
 * and lets the player submit it. Loads and achievement lookups start as ScoreHandler messages, and
 * registrations start as AsyncTasks built here. GameSettings.selectedGroup picks the mode
 * throughout: 0 is a score ranking and 1 is a per-level time ranking, and any other value is
 * logged and handled as 0. Time values travel in ranking records as whole hundredths of a second.
 * Most static helpers take the activity as their first argument and read or change its fields,
 * which are shared paging, ranking and dialog state.
 */
package jp.co.quasavo.goldfish.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

import jp.co.quasavo.goldfish.R;
import jp.co.quasavo.goldfish.util.AchievementStore;
import jp.co.quasavo.goldfish.util.DialogUtil;
import jp.co.quasavo.goldfish.util.GameSettings;
import jp.co.quasavo.goldfish.ranking.PageResult;
import jp.co.quasavo.goldfish.ranking.RankingEntry;
import jp.co.quasavo.goldfish.ranking.RankingManager;
import jp.co.quasavo.goldfish.ranking.ScoreRecord;

import org.apache.commons.lang.RandomStringUtils;

public class Score extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * The one progress dialog this screen tracks. startLoad and onItemClick dismiss any earlier
     * one before they replace it.
     */
    ProgressDialog progressDialog;
    /**
     * Kept so that startLoad can refuse a new load while one is RUNNING, and so that onDestroy can
     * cancel it.
     */
    LoadPageTask rankingLoadTask;
    /**
     * Plays the same role for the achievement lookup: onItemClick checks its status,
     * openAchievements replaces it, and onDestroy cancels it.
     */
    OpenAchievementTask detailTask;
    private Spinner modeSpinner;
    ListView listView;
    View footerView;
    TextView statusView;
    /**
     * Starts as an empty PageResult. onItemClick indexes its entries by list position, and
     * onScroll compares their count with getMax().
     */
    PageResult rankingList = new PageResult();
    /**
     * Page number sent to LoadPageTask. loadRanking sets it back to 1 on a reset and otherwise
     * sends it unchanged.
     */
    int page = 1;
    /**
     * Rows per page. onCreate reads it from the stored page size and also uses it to preselect the
     * spinner.
     */
    int limit;
    /**
     * SIM country ISO code, or "wi-fi" when that code is empty. registerRanking puts it into each
     * ScoreRecord it sends.
     */
    String countryCode = null;
    /**
     * Holds the score of the last ranked row. -1 is the reset value, so the first row
     * always starts a new rank.
     */
    int lastScore = -1;
    /**
     * Rank that getRank returns for the current run of equal scores. resetRankCounter sets it back
     * to 1.
     */
    int rankCounter = 1;
    /**
     * Set by startLoad and cleared by finishLoading, so that onScroll does not request another
     * page while one is pending.
     */
    boolean loading;

    /**
     * Receives the message codes posted from this class: 100 from startLoad with the sort flag,
     * and 110 from onItemClick with a user id.
     */
    final Handler handler = new ScoreHandler(this);

    /**
     * 進捗ダイアログを消す。
     */
    final void dismissProgress() {
        // The null check lets this run when no dialog exists. The field is cleared only if the
        // dialog was still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * ランキングのロードを開始する。
     */
    final void startLoad(Boolean sort) {
        // When a load is already RUNNING the call does nothing, not even show a dialog. loading is
        // set before the message is queued, so that onScroll stops asking for pages at once.
        if (rankingLoadTask == null || rankingLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loading = true;
            dismissProgress();
            progressDialog = DialogUtil.showProgressDialog(this,
                    getString(R.string.ranking_progress_title),
                    getString(R.string.loading_ranking_message));
            Message message = new Message();
            message.obj = sort;
            message.what = 100;
            handler.sendMessage(message);
        }
    }

    /**
     * ようこそダイアログを表示します。
     */
    final void showWelcomeDialog() {
        // show() returns at once, so the welcome state below is saved whether or not the player
        // ever presses the button.
        new AlertDialog.Builder(Score.this)
        .setMessage(R.string.welcome_message)
        .setPositiveButton(R.string.positive_button, new DismissListener(this)).create().show();

        // State 1 makes the state == 0 check in onCreate fail, so the welcome dialog is shown only
        // once.
        AchievementStore.setWelcomeState(Score.this, 1);
    }

    /**
     * 統計情報を更新した記録を表示します。
     */
    final void setInfoViews() {

        // The group decides which labels and stored values fill the header. selectedLevel is read
        // only for time rankings.
        int rankingClass = GameSettings.selectedGroup;
        String timeOrString;
        String title;
        String description;
        int rank;
        int middleText;
        boolean levelComplete;

        // 条件 #############################
        // 基本となる文字列を決定。
        switch (rankingClass) {
        // Unknown groups log an error and fall through into case 0, so they get the score header.
        default:
          DialogUtil.logError(Score.class.getSimpleName(), "setInfoViews() : RANKING_CLASS is INVALID", new IllegalStateException());
            // 不正な値の場合はスコアランキングとして扱う
        case 0:
            title = getString(R.string.score_ranking_title);
            // The rank shown is getIndex() plus one, so an index of 0 shows as 1.
            rank = ScoreIndexHelper.getIndex() + 1;
            middleText = R.string.best_score_label;

            int score = AchievementStore.getStoredScore(Score.this);
            // A stored score of 0 shows as "--". Any other score is zero-padded to eight digits,
            // so 1234 reads "00001234".
            if (score == 0) {
                timeOrString = "--";
            } else {
                timeOrString = String.format("%1$08d", score);

            }
            levelComplete = false;
            // The registered score is the last one sent (storeRegisteredRecord sets it). The star
            // marks a score above it.
            if (score > AchievementStore.getRegisteredScore(Score.this)) {
                levelComplete = true;
            }
            // Score rankings have no subtitle, and setText(null) leaves the subtitle view empty.
            description = null;
            break;
        case 1:

            int level = GameSettings.selectedLevel;

            // The level name is the key for both the stored record time and the registered time
            // read below.
            String levelName = GameSettings.levelNames[rankingClass][level];

            title = getString(R.string.time_ranking_title);
            // Only index 0 of the middle dimension is read, both here and in
            // showRankingSelectDialog.
            description = GameSettings.descriptions[rankingClass][0][level]
                    .toString();
            rank = ScoreIndexHelper.getIndex() + 1;
            middleText = R.string.best_time_label;

            float recordScore = AchievementStore.getRecordTime(Score.this, levelName);
            // A stored time exactly equal to 9999.99F shows as "--". Other times print with two
            // decimals in a width of 8, so 12.5 reads "   12.50 sec".
            if (recordScore == 9999.99F) {
                timeOrString = "--";
            } else {
                timeOrString = String.format("%8.2f sec", recordScore);
            }
            levelComplete = false;
            // 記録時間が登録済みの時間より短い場合は 星マークを表示します。
            float timeScore = AchievementStore.getRegisteredTime(Score.this, levelName);
            // Lower times are better. getRegisteredTime holds the last registered time, which
            // storeRegisteredRecord stores.
            if (recordScore < timeScore) {
                levelComplete = true;
            }
            break;
        }

        // 表示 #############################
        TextView titleView = (TextView) findViewById(R.id.rankingTitle);
        TextView subtitleView = (TextView) findViewById(R.id.rankingSubtitle);
        TextView indexView = (TextView) findViewById(R.id.rankingIndex);
        TextView timeText = (TextView) findViewById(R.id.bestValue);
        TextView bestLabelView = (TextView) findViewById(R.id.bestLabel);
        ImageView starView = (ImageView) findViewById(R.id.newRecordMark);
        titleView.setText(title);
        subtitleView.setText(description);
        // Fills ranking_index_format with two arguments: the rank and GameSettings.totalLevels.
        indexView.setText(getString(R.string.ranking_index_format, rank,
                GameSettings.totalLevels));
        timeText.setText(timeOrString);
        bestLabelView.setText(middleText);

        // TOPスコアの場合は、星マークを表示します。
        if (levelComplete) {
            // INVISIBLE rather than GONE keeps the star's space, so the header does not shift when
            // the star appears.
            starView.setVisibility(View.VISIBLE);
        } else {
            starView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 同じスコアが続く場合は同じ順位を返します。
     */
    static int getRank(Score score, RankingEntry entry, int position) {
        // Rows must be fed in list order, after resetLastScore and resetRankCounter. Example:
        // scores 500, 500, 400 at positions 0, 1, 2 give ranks 1, 1, 3.
        int value = entry.getScore();
        if (value != score.lastScore) {
            score.lastScore = value;
            score.rankCounter = position + 1;
        }
        return score.rankCounter;
    }

    /**
     * Formats a ranking row's value for the current group. A score row shows its remarks in
     * brackets before the eight-digit score, so remarks "Lv.3" with 1500 give "[Lv.3] 00001500". A
     * time row divides the stored hundredths by 100, so 1234 gives "   12.34 sec".
     */
    static String getDisplayScore(RankingEntry entry) {
        String label = entry.getRemarks();
        int value = entry.getScore();
        String result;
        switch (GameSettings.selectedGroup) {
        // Unknown groups log an error and fall through to the score format.
        default:
            DialogUtil.logError(Score.class.getSimpleName(), "getDisplayScore() : RANKING_CLASS is INVALID",
                    new IllegalStateException());
        case 0:
            result = "[" + label + "] " + String.format("%1$08d", value);
            break;
        case 1:
            result = String.format("%8.2f sec", value / 100.0F);
            break;
        }
        return result;
    }

    /**
     * 自分の記録をランキングに登録します。
     */
    static void registerRanking(Score score) {
        // Sends the player's current best for the selected group and level. A registered score of
        // 0, or a registered time equal to 9999.99F, counts as a first entry and uses
        // AddRecordTask. Anything else goes to DeleteRecordTask with the same record.
        String userId = AchievementStore.getAccountName(score);
        int rankingClass = GameSettings.selectedGroup;
        boolean firstEntry;
        switch (rankingClass) {
        default:
            DialogUtil.logError(Score.class.getSimpleName(), "isFirstEntry() : RANKING_CLASS is INVALID",
                    new IllegalStateException());
        case 0:
            firstEntry = AchievementStore.getRegisteredScore(score) == 0;
            break;
        case 1:
            int level = GameSettings.selectedLevel;
            firstEntry = AchievementStore.getRegisteredTime(score,
                    GameSettings.levelNames[rankingClass][level]) == 9999.99F;
            break;
        }
        AsyncTask task;
        if (firstEntry) {
            // Only a first entry with no account name gets a new random 20-character alphanumeric
            // id. Later entries send the account name as it was read.
            userId = TextUtils.isEmpty(userId) ? RandomStringUtils.randomAlphanumeric(20) : userId;
            task = new AddRecordTask(score);
        } else {
            task = new DeleteRecordTask(score);
        }
        // The group is read again here, and the record's value and label follow the same
        // fall-through rule as above.
        int entryClass = GameSettings.selectedGroup;
        int value;
        String label;
        switch (entryClass) {
        default:
            DialogUtil.logError(Score.class.getSimpleName(), "getRankingEntry() : RANKING_CLASS is INVALID",
                    new IllegalStateException());
        case 0:
            value = AchievementStore.getStoredScore(score);
            // Score records carry "Lv." followed by the stored level as their label, for example
            // "Lv.3".
            label = "Lv." + Integer.toString(AchievementStore.getStoredLevel(score));
            break;
        case 1:
            int level = GameSettings.selectedLevel;
            // The time is sent as whole hundredths, and the int cast truncates it: 12.345 seconds
            // becomes 1234.
            value = (int) (AchievementStore.getRecordTime(score, GameSettings.levelNames[entryClass][level]) * 100.0F);
            label = GameSettings.levelNames[entryClass][level];
            break;
        }
        ScoreRecord record = new ScoreRecord(userId, AchievementStore.getPlayerName(score), value,
                score.countryCode, label);
        // The dialog is shown before execute, so it covers the whole request. The field keeps it
        // so that dismissProgress can close it.
        score.progressDialog = DialogUtil.showProgressDialog(score,
                score.getString(R.string.ranking_progress_title),
                score.getString(R.string.registering_message));
        task.execute(new ScoreRecord[]{record});
    }

    /**
     * Checks whether there is anything new to send and, if there is, asks for confirmation. Only
     * the confirmation dialog is shown here, with a HideKeyboardListener built from the given
     * view.
     */
    static void doSubmit(Score score, View view) {
        boolean updated = false;
        // Without a player name nothing else is checked, and only a toast appears.
        if (TextUtils.isEmpty(AchievementStore.getPlayerName(score))) {
            Toast.makeText(score, R.string.name_not_set_message, Toast.LENGTH_SHORT).show();
        } else {
            int rankingClass = GameSettings.selectedGroup;
            switch (rankingClass) {
            // Unknown groups log an error and are checked as scores.
            default:
                DialogUtil.logError(Score.class.getSimpleName(), "doSubmit() : RANKING_CLASS is INVALID",
                        new IllegalStateException());
            case 0: {
                int value = AchievementStore.getStoredScore(score);
                // A score is refused when it is not above the registered one and it is either 0 or
                // an account name exists. With no account name, any non-zero score passes: a
                // stored 500 against a registered 800 still reaches the dialog, while a stored 0
                // against a registered 0 does not.
                if (value <= AchievementStore.getRegisteredScore(score)
                        && (value == 0 || !TextUtils.isEmpty(AchievementStore.getAccountName(score)))) {
                    Toast.makeText(score, R.string.score_not_updated_message, Toast.LENGTH_SHORT).show();
                } else {
                    updated = true;
                }
                break;
            }
            case 1: {
                int level = GameSettings.selectedLevel;
                // A time passes only when the stored time for that level is strictly lower than
                // the registered one. An equal time falls through to the toast.
                if (AchievementStore.getRecordTime(score, GameSettings.levelNames[rankingClass][level])
                        < AchievementStore.getRegisteredTime(score, GameSettings.levelNames[rankingClass][level])) {
                    updated = true;
                    break;
                }
                Toast.makeText(score, R.string.time_not_updated_message, Toast.LENGTH_SHORT).show();
                break;
            }
            }
            if (updated) {
                HideKeyboardListener listener = new HideKeyboardListener(score, view);
                DialogUtil.showMessageDialog(score, R.string.submit_confirm_message, listener);
            }
        }
    }

    static void openAchievements(Score score, String userId) {
        // Each call builds a new task because an AsyncTask can be executed only once. Any earlier
        // reference is simply replaced.
        score.detailTask = new OpenAchievementTask(score);
        score.detailTask.execute(new String[]{userId});
    }

    /**
     * Saves the value just sent as the registered value that setInfoViews and doSubmit compare
     * against. A time record is turned back from hundredths, so 1234 is stored as 12.34.
     */
    static void storeRegisteredRecord(Score score, ScoreRecord record) {
        int rankingClass = GameSettings.selectedGroup;
        switch (rankingClass) {
        default:
            DialogUtil.logError(Score.class.getSimpleName(), "storeRegisteredRecord() : RANKING_CLASS is INVALID",
                    new IllegalStateException());
        case 0:
            AchievementStore.setRegisteredScore(score, record.getScore());
            break;
        case 1:
            int level = GameSettings.selectedLevel;
            AchievementStore.setRegisteredTime(score, GameSettings.levelNames[rankingClass][level],
                    record.getScore() / 100.0F);
            break;
        }
    }

    /**
     * A reset starts again from page 1; otherwise the current page is sent unchanged. The task
     * receives page, limit and account name as three arguments in that order, plus the reset flag
     * in its constructor.
     */
    static void loadRanking(Score score, boolean reset) {
        if (reset) {
            score.page = 1;
        }
        score.rankingLoadTask = new LoadPageTask(score, reset);
        score.rankingLoadTask.execute(Integer.valueOf(score.page), Integer.valueOf(score.limit),
                AchievementStore.getAccountName(score));
    }

    /**
     * Clears the flag that startLoad sets, which lets onScroll ask for the next page again.
     */
    static void finishLoading(Score score) {
        score.loading = false;
    }

    static RankingManager getRankingManager(Score score) {
        // Score rankings use a manager built for the whole group. Time rankings pass the selected
        // level's name to the manager. Unknown groups fall through to the score case.
        int rankingClass = GameSettings.selectedGroup;
        RankingManager manager;
        switch (rankingClass) {
        default:
            DialogUtil.logError(Score.class.getSimpleName(),
                    "getRankingManager() : RANKING_CLASS is INVALID", new IllegalStateException());
        case 0:
            manager = new RankingManager(score);
            break;
        case 1:
            int level = GameSettings.selectedLevel;
            manager = new RankingManager(score, GameSettings.levelNames[rankingClass][level]);
            break;
        }
        return manager;
    }

    /**
     * Call this together with resetRankCounter before ranking a list from its first row, so that
     * getRank starts fresh.
     */
    static void resetLastScore(Score score) {
        score.lastScore = -1;
    }

    static void resetRankCounter(Score score) {
        score.rankCounter = 1;
    }

    /**
     * Detaches the footer view that onCreate inflated.
     */
    static void removeFooter(Score score) {
        score.listView.removeFooterView(score.footerView);
    }

    static void showChoiceDialog(Score score) {
        // The positive button goes to RefreshConfirmListener and the negative button to
        // CancelDialogListener. Each listener gets this screen.
        new AlertDialog.Builder(score).setMessage(R.string.choice_message)
        .setPositiveButton(R.string.positive_button, new RefreshConfirmListener(score))
        .setNegativeButton(R.string.negative_button, new CancelDialogListener(score)).create().show();
    }

    /**
     * ランキングの種類を選ぶダイアログを表示します。
     */
    static void showRankingSelectDialog(Score score) {
        // The array is sized by totalLevels, while the loops fill one slot per level name across
        // the first unlockFlags.length groups. The two counts must match, or the loop runs past
        // the end or leaves null slots. Items are listed group by group, with each group's levels
        // in order.
        CharSequence[] items = new CharSequence[GameSettings.totalLevels];
        int index = 0;
        for (int group = 0; group < GameSettings.unlockFlags.length; group++) {
            for (int level = 0; level < GameSettings.levelNames[group].length; level++) {
                // A level with an empty description shows only its group's name; otherwise the
                // label reads "group name / description".
                if ("".equals(GameSettings.descriptions[group][0][level])) {
                    items[index++] = score.getString(GameSettings.levelNameIds[group]);
                } else {
                    items[index++] = score.getString(GameSettings.levelNameIds[group]) + " / "
                            + GameSettings.descriptions[group][0][level];
                }
            }
        }
        DialogUtil.showListDialog(score, R.string.ranking_select_title, items, true, new IndexSelectListener(score));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and requestWindowFeature come before setContentView, because Android
        // rejects a feature request made after the content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.score);
        // limit is read before the spinner is set up, so that the matching page-size entry can be
        // selected.
        limit = AchievementStore.getPageSize(this);
        TextView title = (TextView) findViewById(R.id.playerName);
        statusView = (TextView) findViewById(R.id.statusText);
        Button reloadButton = (Button) findViewById(R.id.reloadButton);
        Button sortButton = (Button) findViewById(R.id.sortButton);
        Button actionButton = (Button) findViewById(R.id.actionButton);
        Button refreshButton = (Button) findViewById(R.id.refreshButton);
        modeSpinner = (Spinner) findViewById(R.id.modeSpinner);
        String playerName = AchievementStore.getPlayerName(this);
        title.setText(TextUtils.isEmpty(playerName) ? getString(R.string.default_name)
                : playerName);
        // Needs the layout set above, because it looks up the header views by id.
        setInfoViews();
        String[] strings = getResources()
                .getStringArray(R.array.page_sizes);
        // binarySearch assumes page_sizes is sorted as strings. A found limit gives its index, so
        // "20" in {"10", "20", "50"} gives 1. A miss gives a negative value, which is reset to 0
        // so that the first entry is selected.
        int value = Arrays.binarySearch(strings, Integer.toString(limit));
        if (value <= 0) {
            value = 0;
        }
        modeSpinner.setSelection(value);
        modeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
        reloadButton.setOnClickListener(new ViewClickListener(this));
        sortButton.setOnClickListener(new ReloadClickListener(this));
        actionButton.setOnClickListener(new ActionClickListener(this));
        refreshButton.setOnClickListener(new SortClickListener(this));
        // startLoad only shows the progress dialog and queues message 100 with sort set to false.
        startLoad(false);
        // With no SIM the ISO code is empty, and "wi-fi" is sent as the country.
        countryCode = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                .getSimCountryIso();
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "wi-fi";
        }
        ScoreListAdapter listAdapter = new ScoreListAdapter(this, this);
        listView = (ListView) findViewById(R.id.rankingList);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with no parent and kept for removeFooter. It is not added to the list here.
        footerView = layoutInflater.inflate(R.layout.list_footer, null);

        // State 0 means the welcome dialog has not been shown yet.
        if (AchievementStore.getWelcomeState(this) == 0) {
            this.showWelcomeDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen that goes away takes its progress dialog and its loads with it.
        dismissProgress();
        // cancel(true) may interrupt a task's background thread. A task that has already finished
        // is not affected.
        if (rankingLoadTask != null) {
            rankingLoadTask.cancel(true);
        }
        if (detailTask != null) {
            detailTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int position, long arg3) {
        // Only rows with at least one achievement respond. If a lookup is already RUNNING the tap
        // does nothing; otherwise the progress dialog is replaced and message 110 goes to the
        // handler with the row's user id.
        if (((RankingEntry) rankingList.getEntries().get(position))
                .getAchievementCount() > 0) {
            String userId = ((RankingEntry) rankingList.getEntries().get(position)).getUserId();
            if (detailTask == null || detailTask.getStatus() != AsyncTask.Status.RUNNING) {
                dismissProgress();
                progressDialog = DialogUtil.showProgressDialog(this,
                        getString(R.string.achievement_progress_title),
                        getString(R.string.loading_achievement_message));
                Message message = new Message();
                message.obj = userId;
                message.what = 110;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Asks for more rows when three conditions hold: the last row is visible, fewer entries
        // are loaded than the ranking's max, and no load is pending. For example, 10 as the first
        // visible row with 5 visible gives 15, which matches a total of 15, so a load starts if
        // the other two conditions hold.
        if (totalItemCount == firstVisibleItem + visibleItemCount
                && rankingList.getEntries().size() < rankingList.getMax()
                && !loading) {
            startLoad(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
