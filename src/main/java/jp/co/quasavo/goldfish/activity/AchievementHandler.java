package jp.co.quasavo.goldfish.activity;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * Sends message codes to the owning screen. 100 registers the confirmed achievement keys, 200
 * fetches one achievement's count, 400 and 500 both close the progress and refresh the icons.
 * Other codes are ignored.
 */
final class AchievementHandler extends Handler {
    final Achievement achievement;

    AchievementHandler(Achievement a) {
        achievement = a;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 100:
            Achievement.startSaveTask(achievement, (String)msg.obj);
            break;
        case 200:
            // obj must be the map built by AchievementItemClickListener.
            Achievement.startLoadTask(achievement, (HashMap<String, Object>)msg.obj);
            break;
        case 400:
            Achievement.updateIcons(achievement);
            break;
        case 500:
            Achievement.updateIcons(achievement);
            break;
        }
    }
}
