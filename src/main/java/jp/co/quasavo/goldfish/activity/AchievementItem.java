package jp.co.quasavo.goldfish.activity;

/**
 * 実績アイテム<br>
 * resourceId is both the icon view's id and the key of the count dialog; messageResId is the
 * message shown with the count, achievement_hidden for an unachieved one.
 */
final class AchievementItem {

	final int resourceId;
	final String achievementKey;
	final int imageResId;
	final int titleId;
	int messageResId;

	AchievementItem(Achievement achievement, int viewId, String key, int icon, int title, int message) {
		resourceId = viewId;
		achievementKey = key;
		imageResId = icon;
		titleId = title;
		messageResId = message;
	}
}
