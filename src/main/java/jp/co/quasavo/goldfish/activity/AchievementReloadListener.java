package jp.co.quasavo.goldfish.activity;

import android.view.View;

/**
 * Button listener that asks the owning screen to register new achievements.
 */
final class AchievementReloadListener implements View.OnClickListener {
    final Achievement achievement;

    AchievementReloadListener(Achievement a) {
        achievement = a;
    }

    public final void onClick(View v) {
        Achievement.registerNewAchievements(achievement);
    }
}
