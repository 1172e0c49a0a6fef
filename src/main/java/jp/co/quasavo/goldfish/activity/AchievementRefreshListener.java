/*
 * Click listener that passes every tap straight to the owning screen's static refreshAchievements
 * call.
 */
package jp.co.quasavo.goldfish.activity;

import android.view.View;

final class AchievementRefreshListener implements View.OnClickListener {
    final Achievement achievement;

    AchievementRefreshListener(Achievement a) {
        achievement = a;
    }

    public final void onClick(View v) {
        Achievement.refreshAchievements(achievement);
    }
}
