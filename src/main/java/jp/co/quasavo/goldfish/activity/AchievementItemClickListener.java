/*
 * Turns a tap on an achievement row into message 200 for the owning screen's handler. The message
 * carries a map with the achievement id and the tapped view's id. Taps are ignored while the
 * screen's save task is running.
 */
package jp.co.quasavo.goldfish.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import java.util.HashMap;

final class AchievementItemClickListener implements View.OnClickListener {
    final Achievement achievement;
    private final String achievementId;

    AchievementItemClickListener(Achievement a, String id) {
        achievement = a;
        achievementId = id;
    }

    public final void onClick(View arg0) {
        if (achievement.saveTask == null
                || achievement.saveTask.getStatus() != AsyncTask.Status.RUNNING) {
            Message message = new Message();
            HashMap<String, Object> obj = new HashMap<String, Object>();
            obj.put("achievementId", achievementId);
            obj.put("viewId", arg0.getId());
            message.obj = obj;
            message.what = 200;
            achievement.handler.sendMessage(message);
        }
    }
}
