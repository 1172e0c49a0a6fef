/*
 * Shows the achievement icons in a table of five per row, built from the fixed list that onCreate
 * fills. In the normal mode, icons whose flag is not set are tinted and each icon gets a click
 * listener; flagged icons whose keys are not yet in the shown list use the NEW layout once, and
 * their keys are then added to that list. When the launching intent carries a comma-separated
 * keyword extra, only the listed keys keep their colors and the button bar is hidden. Static
 * helpers that take the activity as an argument share its progressDialog, saveTask and loadTask
 * fields: they start a task behind a progress dialog, close the dialog, and rebuild the table by
 * clearing it first. When DialogUtil.isDebuggable is true, the options menu gets three items that
 * set all flags, reset all flags, or clear the registered list.
 */
package jp.co.quasavo.goldfish.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jp.co.quasavo.goldfish.R;
import jp.co.quasavo.goldfish.util.AchievementStore;
import jp.co.quasavo.goldfish.util.DialogUtil;

/**
 * 実績画面<br>
 * <br>
 */
public class Achievement extends Activity {

	/** プログレス・ダイアログ */
	ProgressDialog progressDialog;

	/** 実績保存タスク */
	SaveItemTask saveTask;

	/** 実績読み込みタスク */
	AchievementDialogTask loadTask;

	/** メニュー・ラベルの配列 */
	final String[] menuLabels = {"enableAllAchievement", "disableAllAchievement", "clearRegisterd"};

	/** メニューの先頭アイテムIDのオフセット */
	int menuOffset;

	/** ハンドラ */
	final Handler handler = new AchievementHandler(this);


	/**
	 * 当画面のアイコン画像を変更する
	 *
	 */
	private void updateIcons() {

		// This passes true, so NEW marks can appear. The table must be empty first, because
		// populateTable only appends rows; refreshAchievements clears it before calling here.
		populateTable((TableLayout) findViewById(R.id.achievement_table), true);

		for (AchievementItem item : achievements) {
			// The lookup by item.resourceId works only because populateTable gave each inflated
			// icon that id.
			ImageView imageView = (ImageView) findViewById(item.resourceId);
			imageView.setOnClickListener(new AchievementItemClickListener (this, item.achievementKey));

			// Only icons whose flag is not set are changed here; the click listener above is
			// attached to every icon.
			if (!AchievementStore.isFlagSet(this, item.achievementKey))
			{
				// SRC_IN keeps the icon's shape but replaces its pixels with the filter color.
				imageView.setColorFilter(0x88888888, PorterDuff.Mode.SRC_IN);
				if (!DialogUtil.isDefaultAppLabel(this)) {
					// The item's own message id is overwritten, so this change stays on the shared
					// item object for later rebuilds.
					item.messageResId = R.string.achievement_hidden;
				}
			}
		}
	}

	/**
	 * 表にセルを展開する<br>
	 * <br>
	 *
	 * @param pTable テーブル
	 * @param pAppearsNewItem まだ登録していない実績に"NEW"マークを表示するかどうか
	 */
	private void populateTable(final TableLayout pTable, final boolean pAppearsNewItem) {
		// The array is sorted so that Arrays.binarySearch below gives correct results; a negative
		// result means the key is absent.
		String[] shown = AchievementStore.getShownList(this).split(",");
		Arrays.sort(shown);
		StringBuilder newAchievement = new StringBuilder();

		int size = achievements.size();
		TableRow tableRow = null;
		for (int i = 0; i < size; ++i) {
			// A new row starts at i = 0, 5, 10 and so on. With the 32 items added in onCreate,
			// this gives six full rows and a seventh row holding two icons.
			if (i % 5 == 0) {
				tableRow = new TableRow(getApplicationContext());
				tableRow.setGravity(Gravity.CENTER);
				pTable.addView(tableRow);
			}

			AchievementItem item = achievements.get(i);
			// The NEW layout is used only when NEW marks are asked for, the flag is set, and the
			// key is not yet in the shown list.
			if (pAppearsNewItem
					&& AchievementStore.isFlagSet(this, item.achievementKey)
					&& Arrays.binarySearch(shown, item.achievementKey) < 0)
			{
				// Because a root is passed, inflate attaches the layout to the row and returns the
				// row itself. view.findViewById therefore searches the whole row, not just the new
				// item.
				View view = getLayoutInflater().inflate(R.layout.achievement_item_new, tableRow);
				ImageView imageView = (ImageView) view.findViewById(R.id.new_achievement_icon);
				// Giving the icon its item's id replaces the shared layout id. The next lookup in
				// this row then finds only the freshly inflated icon, and later
				// findViewById(item.resourceId) calls can reach each icon.
				imageView.setId(item.resourceId);
				imageView.setImageResource(item.imageResId);

				if (newAchievement.length() > 0)
				{
					newAchievement.append(",");
				}

				// Keys are trimmed before they are joined, so the stored list holds plain
				// comma-separated keys.
				newAchievement.append(item.achievementKey.trim());
			}
			else
			{
				View view = getLayoutInflater().inflate(R.layout.achievement_item, tableRow);
				ImageView imageView = (ImageView) view.findViewById(R.id.achievement_icon);
				imageView.setId(item.resourceId);
				imageView.setImageResource(item.imageResId);
			}
		}

		// addToShownList is called only when at least one NEW icon was shown in this pass.
		if (newAchievement.length() > 0)
		{
			// Once these keys are stored, the next rebuild finds them in the shown list and uses
			// the plain layout, so each NEW mark appears only once.
			AchievementStore.addToShownList(this, newAchievement.toString());
		}
	}

	/**
	 * 表示中のプログレス・ダイアログを閉じる
	 *
	 * @param achievement 実績画面
	 */
	static void dismissProgressDialog(final Achievement achievement) {
		// This is a no-op when no dialog exists or when it is already hidden. Clearing the field
		// lets a later start store a new dialog.
		if (achievement.progressDialog != null && achievement.progressDialog.isShowing())
		{
			achievement.progressDialog.dismiss();
			achievement.progressDialog = null;
		}
	}

	/**
	 * 進捗ダイアログを閉じ、表を作り直す
	 *
	 * @param achievement 実績画面
	 */
	static void updateIcons(final Achievement achievement) {
		// The dialog is closed before the table is rebuilt.
		dismissProgressDialog(achievement);
		refreshAchievements(achievement);
	}

	/**
	 * 表を空にしてから作り直す（populateTable は呼ぶたびに行を足すため）
	 *
	 * @param achievement 実績画面
	 */
	static void refreshAchievements(final Achievement achievement) {
		((TableLayout) achievement.findViewById(R.id.achievement_table)).removeAllViews();
		// The instance updateIcons repopulates the table and attaches fresh click listeners to the
		// new icons.
		achievement.updateIcons();
	}

	/**
	 * 実績保存タスクを開始する
	 *
	 * @param achievement 実績画面
	 * @param achievementKeys カンマ区切りの実績キー
	 */
	static void startSaveTask(final Achievement achievement, final String achievementKeys) {
		// A new task is made on every call, because an AsyncTask instance can be executed only
		// once.
		achievement.saveTask = new SaveItemTask(achievement);
		// The dialog is kept in the field so that dismissProgressDialog can close it later.
		achievement.progressDialog = DialogUtil.showProgressDialog(achievement,
				achievement.getString(R.string.progress_title),
				achievement.getString(R.string.progress_register));
		// The task receives two strings: first the stored account name, then the comma-separated
		// keys.
		achievement.saveTask.execute(new String[] {AchievementStore.getAccountName(achievement), achievementKeys});
	}

	/**
	 * 実績読み込みタスクを開始する
	 *
	 * @param achievement 実績画面
	 * @param params タスクに渡すパラメータ
	 */
	static void startLoadTask(final Achievement achievement, final HashMap params) {
		// A new task object is made each time, for the same single-execution reason as
		// startSaveTask.
		achievement.loadTask = new AchievementDialogTask(achievement);
		achievement.progressDialog = DialogUtil.showProgressDialog(achievement,
				achievement.getString(R.string.progress_title),
				achievement.getString(R.string.progress_send));
		// The whole params map is passed as the only element of the task's argument array.
		achievement.loadTask.execute(new HashMap[] {params});
	}

	/**
	 * 未登録の達成済み実績を登録するか確認する
	 *
	 * @param achievement 実績画面
	 */
	static void registerNewAchievements(final Achievement achievement) {
		// 保存タスクの実行中は何もしない
		if (achievement.saveTask != null && achievement.saveTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			return;
		}

		// Registration needs an account name; without one, only a toast is shown.
		if (TextUtils.isEmpty(AchievementStore.getAccountName(achievement)))
		{
			Toast.makeText(achievement, R.string.name_not_set, Toast.LENGTH_SHORT).show();
			return;
		}

		// The registered list is sorted for binarySearch. For example, if flags are set for 1a and
		// 1b and the registered list is "1a", the loop collects "1b".
		String[] registered = AchievementStore.getRegisteredList(achievement).split(",");
		Arrays.sort(registered);
		StringBuilder newAchievement = new StringBuilder();

		for (AchievementItem item : achievement.achievements)
		{
			if (AchievementStore.isFlagSet(achievement, item.achievementKey)
					&& Arrays.binarySearch(registered, item.achievementKey) < 0)
			{
				if (newAchievement.length() > 0)
				{
					newAchievement.append(",");
				}

				newAchievement.append(item.achievementKey.trim());
			}
		}

		// With nothing new to register, no dialog is shown; a toast reports this instead.
		if (newAchievement.length() == 0)
		{
			Toast.makeText(achievement, R.string.no_new_achievement, Toast.LENGTH_SHORT).show();
			return;
		}

		// The listener holds the collected keys; the confirmation dialog is shown with it.
		AchievementMessageDialogListener listener = new AchievementMessageDialogListener(achievement, newAchievement.toString());
		DialogUtil.showMessageDialog(achievement, R.string.confirm_register, listener);
	}

	/**
	 * エラー・メッセージを表示する
	 *
	 * @param achievement 実績画面
	 */
	static void showErrorMessage(final Achievement achievement) {
		// The same fixed error string is shown whatever the failure.
		DialogUtil.showSimpleDialog(achievement, achievement.getString(R.string.error_message));
	}


	/** 実績アイテムのリスト */
	final ArrayList<AchievementItem> achievements = new ArrayList<AchievementItem>();

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window is made full screen before its content is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// ソフト・キーボードを常に非表示にする
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// タイトルを非表示
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		// レイアウトの設定
		setContentView(R.layout.achievement);

		//実績アイテムの追加
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_1a,
				"1a",
				R.drawable.icon_1a,
				R.string.achievement_1a_title,
				R.string.achievement_1a_message));
		// The order of these adds sets each icon's place in the table: index i goes to row i / 5
		// and column i % 5. For example, 4e is index 13, so it lands in the third row, fourth
		// column.
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_1b,
				"1b",
				R.drawable.icon_1b,
				R.string.achievement_1b_title,
				R.string.achievement_1b_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_1c,
				"1c",
				R.drawable.icon_1c,
				R.string.achievement_1c_title,
				R.string.achievement_1c_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_2a,
				"2a",
				R.drawable.icon_2a,
				R.string.achievement_2a_title,
				R.string.achievement_2a_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_2b,
				"2b",
				R.drawable.icon_2b,
				R.string.achievement_2b_title,
				R.string.achievement_2b_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_2c,
				"2c",
				R.drawable.icon_2c,
				R.string.achievement_2c_title,
				R.string.achievement_2c_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_3a,
				"3a",
				R.drawable.icon_3a,
				R.string.achievement_3a_title,
				R.string.achievement_3a_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_3b,
				"3b",
				R.drawable.icon_3b,
				R.string.achievement_3b_title,
				R.string.achievement_3b_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_3c,
				"3c",
				R.drawable.icon_3c,
				R.string.achievement_3c_title,
				R.string.achievement_3c_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_4a,
				"4a",
				R.drawable.icon_4a,
				R.string.achievement_4a_title,
				R.string.achievement_4a_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_4b,
				"4b",
				R.drawable.icon_4b,
				R.string.achievement_4b_title,
				R.string.achievement_4b_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_4c,
				"4c",
				R.drawable.icon_4c,
				R.string.achievement_4c_title,
				R.string.achievement_4c_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_4d,
				"4d",
				R.drawable.icon_4d,
				R.string.achievement_4d_title,
				R.string.achievement_4d_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_4e,
				"4e",
				R.drawable.icon_4e,
				R.string.achievement_4e_title,
				R.string.achievement_4e_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_5a,
				"5a",
				R.drawable.icon_5a,
				R.string.achievement_5a_title,
				R.string.achievement_5a_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_5b,
				"5b",
				R.drawable.icon_5b,
				R.string.achievement_5b_title,
				R.string.achievement_5b_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_5c,
				"5c",
				R.drawable.icon_5c,
				R.string.achievement_5c_title,
				R.string.achievement_5c_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_6a,
				"6a",
				R.drawable.icon_6a,
				R.string.achievement_6a_title,
				R.string.achievement_6a_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_6b,
				"6b",
				R.drawable.icon_6b,
				R.string.achievement_6b_title,
				R.string.achievement_6b_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_6c,
				"6c",
				R.drawable.icon_6c,
				R.string.achievement_6c_title,
				R.string.achievement_6c_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_6d,
				"6d",
				R.drawable.icon_6d,
				R.string.achievement_6d_title,
				R.string.achievement_6d_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_6e,
				"6e",
				R.drawable.icon_6e,
				R.string.achievement_6e_title,
				R.string.achievement_6e_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_6f,
				"6f",
				R.drawable.icon_6f,
				R.string.achievement_6f_title,
				R.string.achievement_6f_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_6g,
				"6g",
				R.drawable.icon_6g,
				R.string.achievement_6g_title,
				R.string.achievement_6g_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_6h,
				"6h",
				R.drawable.icon_6h,
				R.string.achievement_6h_title,
				R.string.achievement_6h_message));

		achievements.add(new AchievementItem (
				this,
				R.id.achievement_7a,
				"7a",
				R.drawable.icon_7a,
				R.string.achievement_7a_title,
				R.string.achievement_7a_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_8a,
				"8a",
				R.drawable.icon_8a,
				R.string.achievement_8a_title,
				R.string.achievement_8a_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_8b,
				"8b",
				R.drawable.icon_8b,
				R.string.achievement_8b_title,
				R.string.achievement_8b_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_8c,
				"8c",
				R.drawable.icon_8c,
				R.string.achievement_8c_title,
				R.string.achievement_8c_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_8d,
				"8d",
				R.drawable.icon_8d,
				R.string.achievement_8d_title,
				R.string.achievement_8d_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_8e,
				"8e",
				R.drawable.icon_8e,
				R.string.achievement_8e_title,
				R.string.achievement_8e_message));
		achievements.add(new AchievementItem (
				this,
				R.id.achievement_8f,
				"8f",
				R.drawable.icon_8f,
				R.string.achievement_8f_title,
				R.string.achievement_8f_message));

		// キー・ワードが指定された場合
		// キー・ワードと一致する実績マークのみを強調表示する
		// それ以外は通常のアイテムリストを表示する
		String keywords = getIntent().getStringExtra(getString(R.string.extra_achievements));
		// A present keyword extra switches the screen to a read-only highlight mode.
		if (keywords != null)
		{
			// With keywords present, no NEW marks are shown, the shown list is left alone, and
			// icons get no click listeners.
			populateTable((TableLayout) findViewById(R.id.achievement_table), false);
			// The map is used as a set. Keys are not trimmed, so "1a, 2b" stores " 2b", which
			// matches no achievement key.
			HashMap<String, Boolean> reachedAchievements = new HashMap<String, Boolean> ();
			for (String string : keywords.split(","))
			{
				reachedAchievements.put(string, true);
			}

			for (AchievementItem item : achievements)
			{
				// This lookup depends on populateTable having set each icon's id to resourceId; no
				// click listener is attached in this mode.
				ImageView imageView = (ImageView) findViewById(item.resourceId);
				if (!reachedAchievements.containsKey(item.achievementKey))
				{
					// Icons whose keys are not in the extra get the same tint used for unset flags
					// in updateIcons.
					imageView.setColorFilter(0x88888888, PorterDuff.Mode.SRC_IN);
				}
			}

			// Hiding the button bar keeps the load and refresh buttons unreachable in this mode.
			findViewById(R.id.button_layout).setVisibility(View.GONE);
		}
		else
		{
			// In the normal mode, the table is built with NEW marks and each icon gets its click
			// listener.
			updateIcons();

			// 実績読み込みボタン
			Button loadButton = (Button) findViewById(R.id.load_button);

			// 実績表更新ボタン
			Button refreshButton  = (Button) findViewById(R.id.refresh_button);

			// 実績読み込みボタンにリスナーを登録
			loadButton.setOnClickListener(new AchievementReloadListener(this));

			// The refresh button gets its own listener; the load button's listener is registered
			// just above.
			refreshButton.setOnClickListener(new AchievementRefreshListener(this));
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// menuOffset is set only inside the branch below; otherwise it keeps its default of zero.
		super.onCreateOptionsMenu(menu);

		// デバッグ可能な場合のみデバッグ・メニューを追加する
		if (DialogUtil.isDebuggable(this)) {

			// 追加する前のサイズを保存する
			menuOffset = menu.size();

			// メニュー・アイテムIDのオフセットを計算する
			int itemId = menuOffset + 1;

			// Each label becomes an item id counted up from menuOffset + 1. For example, if the
			// menu held two items, the labels get ids 3, 4 and 5.
			for (String label : menuLabels)
			{
				menu.add(Menu.NONE, itemId, Menu.NONE, label);
				++itemId;
			}
		}

		return true;
	}


	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Subtracting the offset maps the debug items back to 1, 2 and 3, in the same order as
		// menuLabels.
		switch (item.getItemId() - menuOffset)
		{
		// すべての達成状況フラグを立てる
		case 1:

			for (AchievementItem items : achievements)
			{
				// Only the stored flags change here; the table already shown is not rebuilt.
				AchievementStore.setFlag(this, items.achievementKey);
			}

			break;

		// すべての達成状況フラグを折る
		case 2:

			for (AchievementItem items : achievements)
			{
				AchievementStore.resetFlag(this, items.achievementKey);
			}

			break;

		// NEWマークの削除
		case 3:

			// This clears the registered list that registerNewAchievements compares against; the
			// shown list used for NEW marks is not touched here.
			AchievementStore.clearRegisteredList(this);

			break;

		default:
		}
		// Every selection, including the three debug items, is also passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
